/*
 * Robolectric tests drive the More screen from its category list down to a sub-category and its
 * app button, then cover the offline case and the county picker. Each helper builds a screen and
 * then polls with waitFor until its progress view is GONE, so assertions read content only after
 * the background load has finished. Navigation is checked by popping the next recorded intent from
 * the shadow activity and then building the target activity separately. Globals.moreURL is shared
 * static state: the offline test overwrites it, and the @After method puts back the value captured
 * when the class loaded.
 */
package ie.velvozo.Athlone.More;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.ixdavik.Portloaise.R;
import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.LiveSearch.LiveSearchActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import parsing.WebFunctions;

public class MoreActivityTest extends AppTest {
	/**
	 * Read once at class initialization, before any test changes the static, so restore() always
	 * has the configured value to put back.
	 */
	static final String MORE_URL = Globals.moreURL;

	@After
	public void restore() {
		Globals.moreURL = MORE_URL;
	}

	static MoreActivity start() throws Exception {
		// Reloads the static settings object on every start, so a test sees the same settings
		// whatever an earlier test left there.
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Reading the content list before the loading view hides would see it still empty.
		waitFor(() -> more.progDialog.getVisibility() == View.GONE);
		return more;
	}

	static String started(Activity a) {
		// Each call consumes one recorded intent. If nothing was started it gets null, and
		// getComponent then throws, which fails the test.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps sub-category i of the category screen and opens what it starts. */
	static MoreSubCategoryDetailActivity openSub(MoreCategoryDetailActivity category, int i) throws Exception {
		((LinearLayout) category.findViewById(R.id.MoreCategoryLLT)).getChildAt(i).findViewById(R.id.promotions_venue_bTN).performClick();
		// The click only records an intent. Building the activity on the next line stands in for
		// the launch.
		assertEquals(MoreSubCategoryDetailActivity.class.getName(), started(category));
		// Built with no intent, so the sub-category screen must take what it shows from state the
		// click left behind, not from extras.
		final MoreSubCategoryDetailActivity sub = Robolectric.buildActivity(MoreSubCategoryDetailActivity.class).setup().get();
		waitFor(() -> sub.progDialog.getVisibility() == View.GONE);
		return sub;
	}

	@Test
	public void moreListsCategoriesDownToASubCategoryWithItsGalleryAndApp() throws Exception {
		MoreActivity more = start();
		assertEquals("Portlaoise App | Version 1.0", text(more, R.id.verionTV));
		LinearLayout content = (LinearLayout) more.findViewById(R.id.moreContentLLT);
		// The fixture returns two top-level categories: index 0 leads to visitor information and
		// index 1 to the one holding an app entry.
		assertEquals(2, content.getChildCount());
		content.getChildAt(0).findViewById(R.id.moreBTN).performClick();
		assertEquals(MoreCategoryDetailActivity.class.getName(), started(more));
		MoreCategoryDetailActivity category = Robolectric.buildActivity(MoreCategoryDetailActivity.class).setup().get();
		assertEquals("Visitor Information", category.getTitle().toString());
		// Sub-category 1 is expected to have a two-image gallery, one indicator dot per image, and
		// no download bar.
		MoreSubCategoryDetailActivity history = openSub(category, 1);
		assertEquals(View.VISIBLE, history.findViewById(R.id.MoreSubCategoryGalleryLLT).getVisibility());
		assertEquals(2, history.pageIndicator.getChildCount());
		assertEquals(View.GONE, history.findViewById(R.id.DownLoadButtonRLT).getVisibility());
		content.getChildAt(1).findViewById(R.id.moreBTN).performClick();
		// Rebuilt after clicking the second category so the new screen reflects that choice.
		category = Robolectric.buildActivity(MoreCategoryDetailActivity.class).setup().get();
		MoreSubCategoryDetailActivity app = openSub(category, 0);
		assertEquals("Install App", text(app, R.id.DownloadButtonTv));
		app.findViewById(R.id.DownloadButtonBtn).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.townparking&hl=en",
				shadowOf(app).getNextStartedActivity().getDataString());
		// once the app is on the device the same button opens it
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Installing the package alone is not enough to open it. The resolve info below lets a
		// launcher lookup for that package find a main activity.
		PackageInfo parking = new PackageInfo();
		parking.packageName = "com.example.townparking";
		pm.installPackage(parking);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = parking.packageName;
		main.activityInfo.name = "com.example.townparking.Main";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(parking.packageName), main);
		// Reopening the screen re-checks what is installed, which switches the label from install
		// to open.
		app = openSub(category, 0);
		assertEquals("OPEN App", text(app, R.id.DownloadButtonTv));
		app.findViewById(R.id.DownloadButtonBtn).performClick();
		assertEquals(main.activityInfo.name, started(app));
		more.findViewById(R.id.searchBTN).performClick();
		assertEquals(LiveSearchActivity.class.getName(), started(more));
		more.findViewById(R.id.moreSettingsBTN).performClick();
		assertEquals(SettingsActivity.class.getName(), started(more));
		more.findViewById(R.id.moreRegistrationBTN).performClick();
		assertEquals(RegistrationActivity.class.getName(), started(more));
		more.findViewById(R.id.moreRateBTN).performClick();
		// Rating uses the market scheme with the app's own package id rather than a web link.
		assertEquals("market://details?id=com.ixdavik.Portloaise", shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutAConnectionMoreSaysSo() throws Exception {
		// Nothing listens on port 1, so the connection is refused at once and the error path runs
		// without a timeout.
		Globals.moreURL = "http://localhost:1/more";
		MoreActivity more = start();
		assertEquals(0, ((LinearLayout) more.findViewById(R.id.moreContentLLT)).getChildCount());
		assertEquals("Unable to connect to internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCountyScreenOpensWithItsCounties() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The county spinner is expected to hold exactly 32 entries.
		assertEquals(32, ((Spinner) search.findViewById(R.id.moreSearchSpinnerCounty)).getAdapter().getCount());
	}
}
