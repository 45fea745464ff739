/*
 * Tests the vouchers list in four modes: all vouchers, filtered by category, one venue's vouchers
 * with the pick of the week, and an empty category or no connection. The list reads static fields
 * on VouchersActivity and VoucherFilterActivity, so settings resets them before each test and
 * restore clears the filter after. list builds a screen and waits for its progress view to hide.
 * titles reads the resulting rows back as one string.
 */
package ie.velvozo.Athlone.Vouchers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

public class VouchersActivityTest extends AppTest {

	@Before
	public void settings() {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		VouchersActivity.filterBool = false;
		VouchersActivity.venueVoucher = false;
		VoucherFilterActivity.IsPickSelected = false;
	}

	@After
	public void restore() {
		VouchersActivity.filterBool = false;
		// "0" is the filter value restored after each test, so a category set by one test does not
		// carry into the next.
		VouchersActivity.filteredCategories = "0";
	}

	static VouchersActivity list(Intent intent) throws Exception {
		final VouchersActivity a = Robolectric.buildActivity(VouchersActivity.class, intent).setup().get();
		// The rows are only complete once the progress view is gone; checking earlier could see a
		// partial table.
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		return a;
	}

	static String titles(VouchersActivity a) {
		TableLayout table = (TableLayout) a.findViewById(R.id.tableLayout);
		// An empty table gives "", which the offline test relies on.
		String s = "";
		for (int i = 0; i < table.getChildCount(); i++)
			s += (i > 0 ? ", " : "") + ((TextView) table.getChildAt(i).findViewById(R.id.trVouchersTitle)).getText();
		return s;
	}

	@Test
	public void theTabListsTheVouchersAndARowOpensItsDetailPage() throws Exception {
		VouchersActivity a = list(null);
		assertEquals("10% off dinner, Free dessert, Two for one pints, 5 euro off a 30 euro spend, Free guided walk", titles(a));
		TableLayout table = (TableLayout) a.findViewById(R.id.tableLayout);
		// Row 2 shows its count as "0 available".
		assertEquals("0 available", ((TextView) table.getChildAt(2).findViewById(R.id.trVouchersAvailable)).getText().toString());
		table.getChildAt(4).performClick();
		assertEquals(VoucherDetailPageActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The tapped row passes its voucher and category through static fields on the detail page,
		// here 305 and 3.
		assertEquals("305", VoucherDetailPageActivityNew.VoucherId);
		assertEquals("3", VoucherDetailPageActivityNew.categoryID);
	}

	@Test
	public void theFiltersDoneListsTheCheckedCategoriesOnly() throws Exception {
		ViewGroup left = (ViewGroup) Robolectric.buildActivity(VoucherFilterActivity.class).setup().get().findViewById(R.id.filterCategoriesLLT);
		left.getChildAt(0).findViewById(R.id.ck1).performClick(); // Food & Drink
		// This first filter screen is left without Done, so its checks must not reach the list.
		left.getChildAt(left.getChildCount() - 1).findViewById(R.id.ck1).performClick(); // pick of the week, then left without Done
		VoucherFilterActivity filter = Robolectric.buildActivity(VoucherFilterActivity.class).setup().get();
		ViewGroup categories = (ViewGroup) filter.findViewById(R.id.filterCategoriesLLT);
		categories.getChildAt(1).findViewById(R.id.ck1).performClick(); // Shopping
		filter.findViewById(R.id.filterBtnDone).performClick();
		Intent next = shadowOf(filter).getNextStartedActivity();
		// Only Shopping's category is stored, showing the abandoned screen's checks were dropped.
		assertEquals("2", VouchersActivity.filteredCategories);
		VouchersActivity a = list(next);
		assertEquals("5 euro off a 30 euro spend", titles(a));
		// A filtered list shows the "Filtered" label.
		assertEquals("Filtered", ((TextView) a.findViewById(R.id.FiltererdTV)).getText().toString());
	}

	@Test
	public void aVenuesVouchersAndThePickOfTheWeek() throws Exception {
		VouchersActivity.venueVoucher = true;
		VouchersActivity.venueVoucherID = "101";
		VouchersActivity.color = "#A04000";
		// With venueVoucher set, only venue 101's two vouchers are listed.
		assertEquals("10% off dinner, Free dessert", titles(list(null)));
		// The frompromotion extra switches the list to the pick of the week, with its own title.
		VouchersActivity pick = list(new Intent().putExtra("frompromotion", true));
		assertEquals("Free dessert, 5 euro off a 30 euro spend", titles(pick));
		assertEquals("Pick of the Week", ((TextView) pick.findViewById(R.id.custom_titleTV)).getText().toString());
	}

	@Test
	public void aCategoryWithoutVouchersAndNoConnection() throws Exception {
		VouchersActivity.filterBool = true;
		VouchersActivity.filteredCategories = "4";
		VouchersActivity none = list(null);
		// Category 4 has no vouchers, so the no-result view is shown instead of rows.
		assertEquals(View.VISIBLE, none.findViewById(R.id.NoResultTV).getVisibility());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the no-connection case: the list toasts and leaves the table
		// empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		VouchersActivity offline = list(null);
		assertEquals("Internet Unavailable", ShadowToast.getTextOfLatestToast());
		assertEquals("", titles(offline));
	}
}
