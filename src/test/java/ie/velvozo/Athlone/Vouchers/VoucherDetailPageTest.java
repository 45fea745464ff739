package ie.velvozo.Athlone.Vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.FaceBook.ShareOnFacebook;
import ie.velvozo.Athlone.More.RegistrationActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

public class VoucherDetailPageTest extends AppTest {
	/**
	 * Kept so that tests which break the detail URL can restore it. Globals is static and outlives
	 * each test.
	 */
	static final String DETAIL_URL = Globals.vouchersDetailURL;

	@After
	public void restore() {
		Globals.vouchersDetailURL = DETAIL_URL;
	}

	/**
	 * The filter flags are static and survive earlier tests. Clearing them lets the Vouchers tab
	 * list every voucher.
	 */
	@Before
	public void settings() {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		VouchersActivity.filterBool = false;
		VouchersActivity.venueVoucher = false;
	}

	/**
	 * Makes the device count as registered: it sets the device id and stores user id "7". commit()
	 * writes at once, so the next read sees it.
	 */
	static void registered(String device) {
		HomeActivity.IMIE = device;
		RuntimeEnvironment.getApplication().getSharedPreferences("LocationFinderPrefs", Context.MODE_PRIVATE).edit()
				.putString("User_id", "7").commit();
	}

	/**
	 * The controller of the last page built here. Tests use it to pause and resume that page. Each
	 * build replaces it.
	 */
	static ActivityController<VoucherDetailPageActivityNew> page;

	/** Opens the voucher at this row of the Vouchers tab, as a tap on the row does. */
	static VoucherDetailPageActivityNew open(int row) throws Exception {
		VouchersActivity list = VouchersActivityTest.list(null);
		((TableLayout) list.findViewById(R.id.tableLayout)).getChildAt(row).performClick();
		return open(shadowOf(list).getNextStartedActivity());
	}

	static VoucherDetailPageActivityNew open(Intent intent) throws Exception {
		final VoucherDetailPageActivityNew a = build(intent);
		// A hidden progress view alone is not enough. The page counts as loaded only once the
		// availability text is filled too.
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE
				&& text(a, R.id.UseVoucherAvailabilityTV).length() > 0);
		return a;
	}

	static VoucherDetailPageActivityNew build(Intent intent) {
		// As on a phone, the page is laid out before its fetches return: hold them until then, and
		// run them here, where what they throw fails the test.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// visible() attaches the window, as on a phone, before the held fetches run.
		page = Robolectric.buildActivity(VoucherDetailPageActivityNew.class, intent).setup().visible();
		// Later tasks run normally again; only the fetches of this setup are held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable r : held) r.run();
		return page.get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Opens the redeem panel, confirms, and waits for the server's answer.
	 */
	static void claim(final Activity a) throws Exception {
		a.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.voucherredeemRLT).getVisibility());
		a.findViewById(R.id.voucherredeemnowBTN).performClick();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
	}

	@Test
	public void aClaimShowsTheCodeAndCountsDown() throws Exception {
		registered("DEV-CLAIM-NEW");
		VoucherDetailPageActivityNew a = open(4); // Free guided walk, 5 in stock
		assertEquals("FREE GUIDED WALK", text(a, R.id.vouchersubTitle).toUpperCase());
		assertEquals(View.VISIBLE, a.findViewById(R.id.vouchersUseVoucherNowBtn).getVisibility());
		claim(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.useVoucherCode).getVisibility());
		assertEquals("PRK-0305", text(a, R.id.vouchersUseVoucherCode));
		assertEquals("PRESENT THE CODE", text(a, R.id.UseVoucherTitleTV));
		// Two seconds on the main looper let the countdown tick. From 30 minutes that leaves 29m
		// 58s, and the pattern accepts 29m 50s to 29m 59s.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(a, R.id.vouchersUseVoucherTimer), text(a, R.id.vouchersUseVoucherTimer).matches("Time left: 29m 5\\ds"));
	}

	@Test
	public void theServerRefusesAOneTimeVoucherUsedMeanwhile() throws Exception {
		registered("DEV-REFUSED");
		VoucherDetailPageActivityNew.VoucherId = "304"; // 5 euro off, once per customer
		VoucherDetailPageActivityNew.categoryID = "2";
		// An empty intent makes the page go by the static VoucherId and categoryID set above.
		VoucherDetailPageActivityNew a = open(new Intent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.vouchersUseVoucherNowBtn).getVisibility());
		// Using the voucher directly first spends its one use. The claim below must then be
		// refused and leave the button in place.
		assertEquals("ok", WebFunctions.getUseVoucherNow("304")); // used on another screen meanwhile
		claim(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.vouchersUseVoucherNowBtn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.useVoucherCode).getVisibility());
	}

	@Test
	public void registrationFirstWhereTheSettingsRequireIt() throws Exception {
		// This test only means something while the settings require registration.
		assertEquals("1", HomeActivity.globalObj.registration_required_for_vouchers);
		final VoucherDetailPageActivityNew a = open(4);
		a.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.inforVoucherStartupMainRLT).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.voucherredeemRLT).getVisibility());
		Intent reg = click(a, R.id.inforVoucherStartupRegisterBtn);
		assertEquals(RegistrationActivity.class.getName(), reg.getComponent().getClassName());
		assertTrue(reg.getBooleanExtra("FromVouchers", false));
		registered(DEVICE); // what the registration stores before it returns here
		// Pausing and resuming stands for the return from registration. The page must then find
		// the stored registration.
		page.pause().resume();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(View.GONE, a.findViewById(R.id.inforVoucherStartupMainRLT).getVisibility());
		a.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.voucherredeemRLT).getVisibility());
	}

	@Test
	public void offlineTheDetailPageSaysSo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		VoucherDetailPageActivityNew.VoucherId = "305";
		VoucherDetailPageActivityNew.categoryID = "3";
		// No active network is how the app sees being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		final VoucherDetailPageActivityNew a = Robolectric.buildActivity(VoucherDetailPageActivityNew.class).setup().get();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("Internet Unavailable"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.voucherDetailOpeningRLT).getVisibility());
	}

	@Test
	public void aVoucherOfNoLoadedCategoryAndAFailedDetailFetch() throws Exception {
		// The page must cope without a title colour.
		VoucherDetailPageActivityNew.color_title = null; // as on a fresh start
		VoucherDetailPageActivityNew.VoucherId = "305";
		VoucherDetailPageActivityNew.categoryID = "9"; // no loaded category has it
		assertEquals("FREE GUIDED WALK", text(open(new Intent()), R.id.vouchersubTitle).toUpperCase());
		// Broken only for the second page, after the first has loaded. The detail fetch fails, yet
		// the opening panel still shows.
		Globals.vouchersDetailURL = "http://localhost:1/";
		final VoucherDetailPageActivityNew a = build(new Intent());
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.voucherDetailOpeningRLT).getVisibility());
	}

	@Test
	public void onReturnThePageStillShowsItsOwnVoucher() throws Exception {
		final VoucherDetailPageActivityNew a = open(4); // Free guided walk
		String shown = text(a, R.id.UseVoucherAvailabilityTV);
		// Changing the static id stands for another voucher page opened from this one. On return
		// this page must keep its own voucher.
		VoucherDetailPageActivityNew.VoucherId = "304"; // another voucher's page, opened from here
		page.pause().resume();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(shown, text(a, R.id.UseVoucherAvailabilityTV));
	}

	@Test
	public void termsParticipatingVenuesAndHowToUseOfAPromotionsVoucher() throws Exception {
		VoucherDetailPageActivityNew.VoucherId = "304";
		VoucherDetailPageActivityNew.categoryID = "2";
		VoucherDetailPageActivityNew a = open(new Intent().putExtra("frompromotion", true));
		VouchersTermsActivity t = Robolectric.buildActivity(VouchersTermsActivity.class, click(a, R.id.vouchersbtnTerms)).setup().get();
		assertEquals("<p>One per customer.</p>", shadowOf((WebView) t.findViewById(R.id.vouchersTermsWV)).getLastLoadDataWithBaseURL().data);
		VouchersParticipatingActivity p = Robolectric.buildActivity(VouchersParticipatingActivity.class,
				click(a, R.id.vouchersbtnParticipating)).setup().get();
		assertEquals("Hanlon's Boutique", text(p, R.id.vouchersParticipating));
		VoucherHowToUseActivity h = Robolectric.buildActivity(VoucherHowToUseActivity.class,
				click(a, R.id.vouchersHowToUseBTN)).setup().get();
		assertTrue(shadowOf((WebView) h.findViewById(R.id.vouchersHowToUseWV)).getLastLoadDataWithBaseURL().data
				.contains("Use voucher now"));
	}

	@Test
	public void shareAVoucherOnFacebookTwitterAndByEmail() throws Exception {
		VoucherDetailPageActivityNew a = open(1); // Free dessert, with a profile image
		String[] shared = new String[3];
		// Items 0, 1 and 2 of the share dialog are Facebook, Twitter and email. The dialog is
		// opened again for each.
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.btnvoucherDetailontactInformation).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent share = shadowOf(a).getNextStartedActivity();
			shared[i] = i == 0 ? share.getComponent().getClassName() + " " + share.getStringExtra("facebookMessage")
					+ " " + share.getStringExtra("facebooklink") : share.getAction() + " " + share.getData()
					+ " " + share.getStringExtra(Intent.EXTRA_SUBJECT);
		}
		assertTrue(shared[0], shared[0].startsWith(ShareOnFacebook.class.getName() + " Check out Free dessert on "));
		assertTrue(shared[0], shared[0].endsWith(HomeActivity.globalObj.app_download_url_android));
		// %20%20: the tweet text has two spaces before the title.
		assertTrue(shared[1], shared[1].startsWith(Intent.ACTION_VIEW + " https://twitter.com/intent/tweet?&text=Check%20out%20%20Free%20dessert"));
		assertTrue(shared[2], shared[2].startsWith(Intent.ACTION_SENDTO + " mailto: ") && shared[2].endsWith(" - Free dessert"));
	}

	@Test
	public void theOtherDetailPageClaimsAndShares() throws Exception {
		registered("DEV-CLAIM-OLD");
		// The first voucher that the server lists for category 2.
		VouchersDetailPageActivity.voucherObj = WebFunctions.getVouchersList("0", "2").get(0);
		VouchersDetailPageActivity.categoryID = "2";
		final VouchersDetailPageActivity a = Robolectric.buildActivity(VouchersDetailPageActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE
				&& text(a, R.id.useVInvalidHours).length() > 0);
		assertEquals("5 euro off a 30 euro spend", text(a, R.id.vouchersTitle));
		a.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.useVoucherCode).getVisibility());
		assertEquals("HAN-0304", text(a, R.id.vouchersUseVoucherCode));
		// This page counts down from about 15 minutes, so 14m or 15m is accepted.
		assertTrue(text(a, R.id.vouchersUseVoucherTimer), text(a, R.id.vouchersUseVoucherTimer).matches(" 1[45]m and \\d+s remaining."));
		assertEquals(VouchersParticipatingActivity.class.getName(), click(a, R.id.vouchersbtnParticipating).getComponent().getClassName());
		assertEquals("Hanlon's Boutique", VouchersParticipatingActivity.participatingRestaurants);
		a.findViewById(R.id.btnvoucherDetailontactInformation).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent fb = shadowOf(a).getNextStartedActivity();
		assertEquals("5 euro off at Hanlon's Boutique", fb.getStringExtra("facebookMessage"));
		assertEquals("https://www.example.com/hanlons", fb.getStringExtra("facebooklink"));
		a.findViewById(R.id.btnvoucherDetailontactInformation).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals("mailto:", mail.getDataString());
		assertEquals("5 euro off at Hanlon's Boutique https://www.example.com/hanlons", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theOtherDetailPageOfNoLoadedCategoryClaimsThoughADetailFetchFails() throws Exception {
		registered("DEV-CLAIM-FAIL");
		VouchersDetailPageActivity.voucherObj = WebFunctions.getVouchersList("0", "2").get(0);
		VouchersDetailPageActivity.categoryID = "9"; // no loaded category has it
		VouchersDetailPageActivity.color_title = null; // as on a fresh start
		final VouchersDetailPageActivity a = Robolectric.buildActivity(VouchersDetailPageActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE
				&& text(a, R.id.useVInvalidHours).length() > 0);
		// Broken only after the page has loaded, so only the claim's detail fetch fails. The claim
		// must still show the code.
		Globals.vouchersDetailURL = "http://localhost:1/";
		a.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.useVoucherCode).getVisibility());
	}
}
