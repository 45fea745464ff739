/*
 * Checks FavouritesActivity against favourites saved through StorageFuctions. Each favourite is an
 * id in the favourite list plus the venue's object stored under that id. The tests check the rows,
 * the venue opened from a row and its colour, and deletion, both online and offline. With the
 * network off, the rows must come from the stored copies.
 */
package ie.velvozo.Athlone.Maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.StorageFuctions;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import parsing.WebFunctions;

public class FavouritesActivityTest extends AppTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	FavouritesActivity fav;
	TableLayout table;

	/** Saves a venue as the venue detail does. */
	void save(String... ids) {
		for (String id : ids) {
			new StorageFuctions().addToFavouriteList(ctx, id);
			new StorageFuctions().putObject(WebFunctions.getSingleVenue(id, "53.0344", "-7.2998"), ctx, id);
		}
	}

	void start(int rows) throws Exception {
		fav = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
		table = (TableLayout) fav.findViewById(R.id.tblGeneral);
		// Rows are built asynchronously, so the helper waits until the table holds the expected
		// count.
		waitFor(() -> table.getChildCount() == rows);
	}

	String title(int row) {
		return ((TextView) table.getChildAt(row).findViewById(R.id.trFavoriteTitle)).getText().toString();
	}

	/** A tap opens the stored venue in the detail, as a favourite in the favourites tab. */
	void assertOpens(int row, String venueId, String colour) {
		table.getChildAt(row).performClick();
		assertEquals(CategoryDetailActivity.class.getName(),
				shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		assertEquals(venueId, CategoryDetailActivity.nearByModelObj.venue_id);
		// Opening from this screen sets both the favourite and the favourites-tab flags.
		assertTrue(CategoryDetailActivity.favouriteVenueBool && CategoryDetailActivity.tabbarFavBG);
		assertEquals(colour, CategoryDetailActivity.colorCode);
	}

	@Test
	public void listsOpensAndDeletesTheSavedVenues() throws Exception {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		save("101", "104");
		start(2);
		assertEquals("The Market House", title(0));
		assertEquals("Hanlon's Boutique", title(1));
		assertOpens(1, "104", "#6C3483");
		table.getChildAt(0).findViewById(R.id.trFavoriteDelete).performClick();
		waitFor(() -> table.getChildCount() == 1);
		assertEquals("Hanlon's Boutique", title(0));
		// Deleting removes the id from the stored list and also deletes the venue's stored object.
		assertEquals(Arrays.asList("104"), new StorageFuctions().getFavouriteList(ctx));
		assertNull(new StorageFuctions().getObject(ctx, "101"));
	}

	@Test
	public void offlineTheStoredCopyListsOpensAndDeletesToTheEmptyState() throws Exception {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		save("106");
		// A null active network makes the app see no connection, so the rows come from the stored
		// copies.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(1);
		assertEquals("Town Park", title(0));
		assertOpens(0, "106", "#1E8449");
		table.getChildAt(0).findViewById(R.id.trFavoriteDelete).performClick();
		waitFor(() -> table.getChildCount() == 0);
		// Deleting the last favourite shows the no-records view.
		assertEquals(View.VISIBLE, fav.findViewById(R.id.fav_NoRecordRLT).getVisibility());
	}
}
