/*
 * Checks MapLocationFinderActivity in its two modes, which are chosen by statics set before each
 * build. A single venue gives one marker, a centred camera, and a directions menu whose URL runs
 * from the current position to the venue. A list gives one marker per venue with a position, and a
 * marker's info window opens that venue. The statics are reset after each test so the next build
 * starts clean.
 */
package ie.velvozo.Athlone.Maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.NearBy.NearByActivity;

import java.util.ArrayList;
import java.util.List;

import models.NearByModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

public class MapLocationFinderActivityTest extends AppTest {

	@After
	public void reset() {
		MapLocationFinderActivity.nearBy = false;
		MapLocationFinderActivity.nearbyMapsList = false;
		MapLocationFinderActivity.noPin = false;
		NearByActivity._latitude = null;
		NearByActivity._longitude = null;
	}

	static GoogleMap map(MapLocationFinderActivity activity) {
		// Returns the map of the fragment in R.id.map, which the tests inspect for markers and the
		// camera.
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void oneVenueGivesOneMarkerAndDirectionsFromHere() throws Exception {
		MapLocationFinderActivity.nearBy = true;
		MapLocationFinderActivity.nearByModelObj = WebFunctions.getSingleVenue("101", "53.0344", "-7.2998");
		MapLocationFinderActivity.color = "#A04000";
		MapLocationFinderActivity activity = Robolectric.buildActivity(MapLocationFinderActivity.class).setup().get();
		List<Marker> markers = map(activity).getMarkers();
		assertEquals(1, markers.size());
		assertEquals("The Market House", markers.get(0).getTitle());
		// These are the stub server's coordinates for venue 101.
		assertEquals(53.0349, markers.get(0).getPosition().latitude, 1e-5);
		assertEquals(-7.2991, markers.get(0).getPosition().longitude, 1e-5);
		assertEquals(53.0349, map(activity).getCameraPosition().target.latitude, 1e-5);

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Get Directions", menu.getItem(0).getTitle().toString());
		// Without a current latitude, Get Directions shows a toast instead of starting anything.
		NearByActivity._latitude = null;
		shadowOf(activity).clickMenuItem(0);
		assertEquals("Enable your GPS", ShadowToast.getTextOfLatestToast());
		NearByActivity._latitude = "53.0344";
		NearByActivity._longitude = "-7.2998";
		shadowOf(activity).clickMenuItem(0);
		// saddr is the current position and daddr is the venue's position.
		assertEquals("http://maps.google.com/maps?saddr=53.0344,-7.2998&daddr=53.0349,-7.2991",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// no pin: the map is only centred on the place
		MapLocationFinderActivity.noPin = true;
		// The statics from above stay set, so only noPin differs in this second build.
		assertEquals(0, map(Robolectric.buildActivity(MapLocationFinderActivity.class).setup().get()).getMarkers().size());
	}

	@Test
	public void aListGivesAMarkerPerPlacedVenueAndAMarkerTapOpensIt() throws Exception {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		ArrayList<NearByModel> list = WebFunctions.getNearByList("1", "0/20", "0", "0", "53.0344", "-7.2998");
		// A longitude of "0" makes the first venue count as unplaced, so it gets no marker.
		list.get(0).longitude = "0";
		MapLocationFinderActivity.nearbyMapsList = true;
		MapLocationFinderActivity.nearbyObjMapList = list;
		MapLocationFinderActivity.color = "";
		MapLocationFinderActivity activity = Robolectric.buildActivity(MapLocationFinderActivity.class).setup().get();
		List<Marker> markers = map(activity).getMarkers();
		// One marker fewer than venues. Markers keep list order, offset by the skipped first
		// venue.
		assertEquals(list.size() - 1, markers.size());
		for (int i = 1; i < list.size(); i++) {
			assertEquals(list.get(i).venue_name, markers.get(i - 1).getTitle());
			assertEquals(Double.parseDouble(list.get(i).latitude), markers.get(i - 1).getPosition().latitude, 1e-5);
		}

		// markers.get(1) belongs to list.get(2) because the first venue has no marker.
		map(activity).getOnInfoWindowClickListener().onInfoWindowClick(markers.get(1));
		assertEquals(CategoryDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertSame(list.get(2), CategoryDetailActivity.nearByModelObj);
		// The color static is empty, so "#A04000" does not come from it.
		assertEquals("#A04000", CategoryDetailActivity.colorCode);
	}
}
