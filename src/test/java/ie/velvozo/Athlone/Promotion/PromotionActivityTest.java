/*
 * Tests the promotions screen. The first test taps each of the five banner pages through the pager
 * adapter and checks the intent each starts. It then builds the landing page of banner 1 and
 * checks its gallery and venue buttons. The second test points the promotions URL at an
 * unreachable address and expects no banners. Globals.promotionURL is static and shared across
 * tests, so it is captured once and put back after every test.
 */
package ie.velvozo.Athlone.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.ixdavik.Portloaise.R;
import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.Vouchers.VoucherDetailPageActivityNew;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import parsing.WebFunctions;

public class PromotionActivityTest extends AppTest {
	/**
	 * Read when the class loads, before any test changes the URL.
	 */
	static final String PROMOTION_URL = Globals.promotionURL;

	@After
	public void restore() {
		// Without this the failing address from the offline test would stay in place for later
		// tests.
		Globals.promotionURL = PROMOTION_URL;
	}

	/**
	 * Sets the global settings, builds the screen and returns only once the list has loaded and
	 * the progress view is gone. The callers therefore see the final banners or the final empty
	 * state.
	 */
	static PromotionActivity start() throws Exception {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		final PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class).setup().get();
		waitFor(() -> screen.promotionsList != null && screen.progDialog.getVisibility() == View.GONE);
		return screen;
	}

	/** Taps the banner page of promotion i and returns what it started. */
	static Intent tap(PromotionActivity screen, int i) {
		((View) screen.myPager.getAdapter().instantiateItem(screen.myPager, i)).performClick();
		// getNextStartedActivity hands back the oldest intent not yet read, so each tap is checked
		// against its own intent.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void eachBannerOpensWhatItIsLinkedTo() throws Exception {
		PromotionActivity screen = start();
		// One indicator dot per banner, so five dots means five banners loaded.
		assertEquals(5, screen.pageIndicator.getChildCount());
		Intent web = tap(screen, 0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Banner 0 links to a web address and opens it with a view intent.
		assertEquals("https://www.example.com/festival", web.getDataString());

		assertEquals(CategoryDetailActivity.class.getName(), tap(screen, 2).getComponent().getClassName());
		// The venue and its colour are passed to CategoryDetailActivity through static fields, not
		// the intent, so those fields are checked.
		assertTrue(CategoryDetailActivity.singelVenueBool && "104".equals(CategoryDetailActivity.venueID));
		assertEquals("#6C3483", CategoryDetailActivity.colorCode);
		Intent voucher = tap(screen, 3);
		assertEquals(VoucherDetailPageActivityNew.class.getName(), voucher.getComponent().getClassName());
		// The voucher banner marks its intent with frompromotion and sets the voucher id and
		// category statically.
		assertTrue(voucher.getBooleanExtra("frompromotion", false));
		assertEquals("304", VoucherDetailPageActivityNew.VoucherId);
		assertEquals("2", VoucherDetailPageActivityNew.categoryID);
		Intent list = tap(screen, 4);
		assertEquals(VouchersActivity.class.getName(), list.getComponent().getClassName());
		assertTrue(list.getBooleanExtra("frompromotion", false));
		// the landing page: its images, its venue and the venues taking part
		assertEquals(PromotionDetailActivity.class.getName(), tap(screen, 1).getComponent().getClassName());
		// The detail page is built without the tapped intent and is checked once its progress view
		// is gone.
		final PromotionDetailActivity page = Robolectric.buildActivity(PromotionDetailActivity.class).setup().get();
		waitFor(() -> page.progDialog.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.promotionGalleryLLT).getVisibility());
		// Two dots for the two gallery images.
		assertEquals(2, page.pageIndicator.getChildCount());
		Button venue = (Button) page.findViewById(R.id.promotionDetailLinkTo);
		assertEquals("The Market House", venue.getText().toString());
		venue.performClick();
		// The linked-venue button sets venueID to 101; each button in the taking-part list sets
		// its own venue, 102 for the second.
		assertEquals("101", CategoryDetailActivity.venueID);
		LinearLayout taking = (LinearLayout) page.findViewById(R.id.promotion_venue_btn_LLT);
		assertEquals(2, taking.getChildCount());
		taking.getChildAt(1).findViewById(R.id.promotions_venue_bTN).performClick();
		assertEquals("102", CategoryDetailActivity.venueID);
	}

	@Test
	public void withoutAConnectionThereAreNoPromotions() throws Exception {
		// Port 1 on the local host gives a failed load, which leaves no indicator dots and a "No
		// promotions" toast.
		Globals.promotionURL = "http://localhost:1/promotion";
		PromotionActivity screen = start();
		assertEquals(0, screen.pageIndicator.getChildCount());
		assertEquals("No promotions", ShadowToast.getTextOfLatestToast());
	}
}
