/*
 * Tests the Nearby pager in four parts: page count and arrows, taking a location fix, opening a
 * category, and a refresh started from outside. It also covers the dialog shown when no location
 * provider is on, and the offline fallback to cached settings. start() waits until the pager has
 * an adapter and at least one page. Globals.globalSettingsURL is static: the offline test points
 * it at a closed port and @After restores it.
 */
package ie.velvozo.Athlone.NearBy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.StorageFuctions;

import java.time.Duration;

import models.GlobalSettingsModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import parsing.WebFunctions;

public class NearByActivityTest extends AppTest {
	static final String SETTINGS_URL = Globals.globalSettingsURL;

	@After
	public void restore() {
		Globals.globalSettingsURL = SETTINGS_URL;
	}

	static NearByActivity start() throws Exception {
		final NearByActivity nearby = Robolectric.buildActivity(NearByActivity.class).setup().get();
		final ViewPager pager = (ViewPager) nearby.findViewById(R.id.nearbyviewpager);
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		return nearby;
	}

	@Test
	public void aFixArrivesAndACategoryOpensItsVenueList() throws Exception {
		// Clearing the static position means only the simulated fix below can set it.
		NearByActivity._latitude = NearByActivity._longitude = null;
		final NearByActivity nearby = start();
		ViewPager pager = (ViewPager) nearby.findViewById(R.id.nearbyviewpager);
		assertEquals(HomeActivity.globalObj.categoriesList.size(), pager.getAdapter().getCount());
		assertEquals(pager.getAdapter().getCount(), ((LinearLayout) nearby.findViewById(R.id.nearbyPageIndicator)).getChildCount());
		// Starting one page before the end and dragging a full width left reaches the last page,
		// where the right arrow must hide and the left arrow show.
		pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth());
		assertEquals(View.GONE, nearby.findViewById(R.id.nearbyArrowRight).getVisibility());
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.nearbyArrowLeft).getVisibility());
		pager.endFakeDrag();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(53.0349);
		fix.setLongitude(-7.2991);
		LocationManager lm = (LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// The fix is stored as strings, so the latitude is compared as text.
		waitFor(() -> "53.0349".equals(NearByActivity._latitude));
		assertEquals("-7.2991", NearByActivity._longitude);

		// Each category on a page is found by a tag equal to its id.
		pager.findViewWithTag(HomeActivity.globalObj.categoriesList.get(0).id).performClick();
		Intent next = shadowOf(nearby).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
		// assertSame shows the list receives the settings object's own category instance.
		assertSame(HomeActivity.globalObj.categoriesList.get(0), CategoryActivity.categoryObj);

		// a refresh called from outside runs on the screen on show
		NearByActivity.callWebServices();
		// The static refresh is expected to reload the screen now showing and leave the page count
		// unchanged.
		waitFor(() -> nearby.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(HomeActivity.globalObj.categoriesList.size(), pager.getAdapter().getCount());
	}

	@Test
	public void noProviderOffersTheLocationSettings() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the screen is expected to show the "GPS unavailable" dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		NearByActivity nearby = start();
		assertEquals("GPS unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// On this dialog the negative button is the one that opens the location settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(nearby).getNextStartedActivity().getAction());
	}

	@Test
	public void offlineTheCachedCategoriesShowAndWithoutAFixTheLastKnownPlaceServes() throws Exception {
		NearByActivity._latitude = NearByActivity._longitude = null;
		GlobalSettingsModel cached = WebFunctions.getGlobalSettings();
		// Removing a category makes the cached count differ from the server's, so the count check
		// proves the cache was used.
		cached.categoriesList.remove(0);
		Globals.globalSettingsURL = "http://localhost:1/globalSettings";
		// nothing cached yet: no categories to show
		final NearByActivity empty = Robolectric.buildActivity(NearByActivity.class).setup().get();
		waitFor(() -> empty.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		// With no cache and no server there is nothing to page through, so no adapter is set.
		assertNull(((ViewPager) empty.findViewById(R.id.nearbyviewpager)).getAdapter());
		// Stored under the key the screen reads its cached settings from.
		new StorageFuctions().putObject(cached, RuntimeEnvironment.getApplication(), "GlobalObject");
		NearByActivity nearby = start();
		assertEquals(cached.categoriesList.size(), ((ViewPager) nearby.findViewById(R.id.nearbyviewpager)).getAdapter().getCount());
		assertEquals(View.GONE, nearby.findViewById(R.id.progressDialog).getVisibility());
		assertNull(NearByActivity._latitude);
		// With no fix after 20 seconds of simulated time, the screen is expected to fall back to
		// the last known place, which gives 53.0344.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("53.0344", NearByActivity._latitude);
	}
}
