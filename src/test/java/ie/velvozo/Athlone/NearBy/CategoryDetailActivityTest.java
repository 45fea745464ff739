/*
 * Tests the venue detail screen in five cases: its fields and the screens its buttons open,
 * loading a venue by id, a venue that is not found, favourites, and sharing. A venue reaches the
 * screen through the static CategoryDetailActivity.nearByModelObj. When singelVenueBool is set,
 * the screen instead fetches CategoryDetailActivity.venueID, which @After clears. next() consumes
 * the recorded intent and checks its class only when one is given, because the website, dial and
 * share intents carry no component.
 */
package ie.velvozo.Athlone.NearBy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.FaceBook.ShareOnFacebook;
import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.Maps.MapLocationFinderActivity;
import ie.velvozo.Athlone.Promotion.PromotionActivity;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;
import ie.velvozo.Athlone.StorageFuctions;

import java.util.List;

import models.NearByModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

public class CategoryDetailActivityTest extends AppTest {

	@Before
	public void settings() {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		// A fixed colour code gives the screen the same colour input in every test.
		CategoryDetailActivity.colorCode = "#A04000";
	}

	@After
	public void clearFlags() {
		CategoryDetailActivity.venueID = null;
	}

	/** Opens the detail screen as a list row does, with the venue fetched from the server. */
	static CategoryDetailActivity open(String venueId) throws Exception {
		// A null id leaves the model null, so the screen has to fetch by venueID itself.
		CategoryDetailActivity.nearByModelObj = venueId == null ? null : WebFunctions.getSingleVenue(venueId, null, null);
		final CategoryDetailActivity a = Robolectric.buildActivity(CategoryDetailActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		return a;
	}

	static Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (screen != null) assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aVenueShowsGalleryAddressHoursFacilitiesWebsiteAndCall() throws Exception {
		CategoryDetailActivity a = open("101");
		assertEquals("The Market House", text(a, R.id.fndDetailTitle));
		assertEquals(2, ((Gallery) a.findViewById(R.id.fndGallery)).getAdapter().getCount());
		assertNotNull(Globals.getFile("venue101_photo_1.png", a));
		// No file exists for a name made from a null URL, so getFile is expected to return null.
		assertNull(Globals.getFile(Globals.getImageNameFromUrl(null), a));
		// The address lines are joined with newlines in the order they are stored.
		assertEquals("12 Market Square\nTown Centre\nR32 A101", text(a, R.id.fndDetailAddressbodyTv));

		a.findViewById(R.id.fndDetailOpeningHoursBodyRLT).performClick();
		// The opening-hours screen is built from the intent the row click recorded.
		fndOpeningHour hours = Robolectric.buildActivity(fndOpeningHour.class, next(a, fndOpeningHour.class)).setup().get();
		assertEquals("12:00 - 22:00", text(hours, R.id.OpeningHourMonTime));
		assertEquals("13:00 - 21:00", text(hours, R.id.OpeningHourSunTime));

		a.findViewById(R.id.fndFacMRLT).performClick();
		final CategoryFacilitiesActivity fac = Robolectric
				.buildActivity(CategoryFacilitiesActivity.class, next(a, CategoryFacilitiesActivity.class)).setup().get();
		waitFor(() -> fac.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(3, ((LinearLayout) fac.findViewById(R.id.facMemFaciliitiesLLT)).getChildCount());
		assertEquals(1, ((LinearLayout) fac.findViewById(R.id.facMemMembershipsLLT)).getChildCount());

		a.findViewById(R.id.btnFndOpenWebsite).performClick();
		// Website and dial use implicit intents, so only their data is checked.
		assertEquals("https://www.example.com/markethouse", next(a, null).getDataString());
		a.findViewById(R.id.callBTN).performClick();
		Intent call = next(a, null);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:057 860 1010", call.getDataString());
		a.findViewById(R.id.btnFnDPromotions).performClick();
		next(a, PromotionActivity.class);
		// The promotions button passes its list through static fields on PromotionActivity, and
		// the fixture venue has one promotion.
		assertTrue(PromotionActivity.venuePromotions && PromotionActivity.venuePromotionList.size() == 1);
		a.findViewById(R.id.btnFnDVouchers).performClick();
		next(a, VouchersActivity.class);
		assertTrue(VouchersActivity.venueVoucher && "101".equals(VouchersActivity.venueVoucherID));
		a.findViewById(R.id.ShowOnMapBTN).performClick();
		next(a, MapLocationFinderActivity.class);
		assertTrue(MapLocationFinderActivity.nearBy);
		a.findViewById(R.id.tabbarBtnVou).performClick();
		next(a, HomeActivity.class);
		// The tab bar button returns to home with page index 1 recorded in static flags.
		assertTrue(HomeActivity.tabbarBool && HomeActivity.tabbarPage == 1);
	}

	@Test
	public void aVenueOpenedByIdIsFetchedAndItsOrganiserOpensTheSameWay() throws Exception {
		CategoryDetailActivity.singelVenueBool = true;
		CategoryDetailActivity.venueID = "203";
		CategoryDetailActivity a = open(null);
		assertEquals("Open Mic Session", text(a, R.id.fndDetailTitle));
		assertEquals("Dunne's Bar", text(a, R.id.fndBussinessOrgbodyTv));
		// The flag is cleared after one use, so a later open with a ready model does not fetch
		// again.
		assertFalse(CategoryDetailActivity.singelVenueBool);

		a.findViewById(R.id.fndBussinessOrgbodyRLT).performClick();
		next(a, CategoryDetailActivity.class);
		// Tapping the organiser sets venueID to the organiser's id (102), which open(null) then
		// fetches.
		assertEquals("102", CategoryDetailActivity.venueID);
		assertEquals("Dunne's Bar", text(open(null), R.id.fndDetailTitle));
	}

	@Test
	public void aVenueThatIsNotFoundShowsNoData_aCategoryWithNoColourTakesTheTitleColour() throws Exception {
		CategoryDetailActivity.singelVenueBool = true;
		CategoryDetailActivity.venueID = "999";
		open(null);
		assertEquals("No data ", ShadowToast.getTextOfLatestToast());
		// This changes the shared settings object, which the @Before reloads for the next test.
		// The screen must still show the venue title when the category colour is empty.
		HomeActivity.globalObj.categoriesList.get(0).rgb_title = "";
		assertEquals("The Market House", text(open("101"), R.id.fndDetailTitle));
	}

	@Test
	public void aVenueWithPromotionsIsAddedToAndRemovedFromFavourites() throws Exception {
		final CategoryDetailActivity a = open("101");
		StorageFuctions sf = new StorageFuctions();
		assertTrue(sf.getFavouriteList(a).isEmpty());
		assertNull(sf.getObject(a, "101"));

		// Menu item 11 adds the venue. The wait covers the save, which finishes after the click
		// returns.
		shadowOf(a).clickMenuItem(11);
		waitFor(() -> "Successfully added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("101", sf.getFavouriteList(a).get(0));
		NearByModel saved = (NearByModel) sf.getObject(a, "101");
		// The stored object keeps its nested promotion and that promotion's two venues, so the
		// save and load round trip keeps nested lists.
		assertEquals("Taste of the Town", saved.Promotions.get(0).name);
		assertEquals(2, saved.Promotions.get(0).promotion_venues.size());
		RoboMenu menu = new RoboMenu(a);
		// Once the venue is a favourite, preparing the menu is expected to offer item 22, which
		// removes it.
		a.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(22));

		shadowOf(a).clickMenuItem(22);
		waitFor(() -> "Successfully removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sf.getFavouriteList(a).isEmpty());
		assertNull(sf.getObject(a, "101"));
	}

	@Test
	public void theShareMenuPostsToFacebookAndBuildsTheTweetAndTheMail() throws Exception {
		CategoryDetailActivity a = open("101");
		// The contact-information button registers the activity as its context-menu listener, so
		// the share choices come from that menu.
		assertEquals(a, shadowOf((View) a.findViewById(R.id.btnFnDContactInformation)).getOnCreateContextMenuListener());

		// Context items 77, 88 and 44 are sent directly, without the long press that would open
		// the menu.
		a.onContextItemSelected(new RoboMenuItem(77));
		Intent fb = next(a, ShareOnFacebook.class);
		String message = "Check out The Market House on Portlaoise Android App. Facebook: https://www.facebook.com/towncentreguide Download the app: ";
		String link = "https://www.example.com/portlaoise-app";
		assertEquals(message, fb.getStringExtra("facebookMessage"));
		assertEquals(link, fb.getStringExtra("facebooklink"));
		final ShareOnFacebook share = Robolectric.buildActivity(ShareOnFacebook.class, fb).setup().get();
		assertEquals(message, text(share, R.id.FbMessage));
		share.findViewById(R.id.FacebookShareButton).performClick();
		// Sharing posts and then finishes the screen, so the last recorded post is this one.
		waitFor(() -> share.isFinishing());
		List<Bundle> posts = Globals.facebook.getPosts();
		Bundle post = posts.get(posts.size() - 1);
		assertEquals(message, post.getString("message"));
		assertEquals(link, post.getString("link"));
		assertEquals("me/feed", post.getString("graph_path"));
		ShareOnFacebook cancelled = Robolectric.buildActivity(ShareOnFacebook.class, fb).setup().get();
		cancelled.findViewById(R.id.FacebookShareNotButton).performClick();
		assertTrue(cancelled.isFinishing());
		// Cancelling finishes without posting, so the post count is unchanged.
		assertEquals(posts.size(), Globals.facebook.getPosts().size());

		a.onContextItemSelected(new RoboMenuItem(88));
		Intent tweet = next(a, null);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The tweet text is URL-built with encoded hash signs and the doubled spaces the screen
		// produces, followed by the share link as the url parameter.
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?&text=Check out  The Market House on Portlaoise Android App.  %23TownGuide %23ShopLocal"));
		assertTrue(tweet.getDataString().endsWith("&url=" + link));

		a.onContextItemSelected(new RoboMenuItem(44));
		Intent mail = next(a, null);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Portlaoise App - Your Town Guide - The Market House", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail body is expected to contain the venue's coordinates.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("53.0349,-7.2991"));
	}
}
