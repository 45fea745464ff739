/*
 * Tests the venue list of a nearby category: nearest-first order, paging, filtering, and the lists
 * opened from a venue's detail page. The @Before fixes the static position and clears
 * CategoryActivity.filterBool so one test's filter does not carry into the next. open() picks the
 * category through the static CategoryActivity.categoryObj and builds with an empty intent, while
 * filter() and fromDetail() pass each recorded intent on to the next screen. shown() waits on the
 * progress view in every case.
 */
package ie.velvozo.Athlone.NearBy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import models.CategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

public class CategoryActivityTest extends AppTest {

	@Before
	public void settings() {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		// A fixed position keeps distance ordering the same on every run.
		NearByActivity._latitude = "53.0344";
		NearByActivity._longitude = "-7.2998";
		CategoryActivity.filterBool = false;
	}

	/** Opens a category's list as the Nearby pager does. */
	static CategoryActivity open(String categoryId) throws Exception {
		// There is no break and no reset, so an unknown id leaves categoryObj at whatever an
		// earlier call set.
		for (CategoryModel c : HomeActivity.globalObj.categoriesList)
			if (c.id.equals(categoryId)) CategoryActivity.categoryObj = c;
		return shown(new Intent());
	}

	static CategoryActivity shown(Intent intent) throws Exception {
		final CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		return a;
	}

	/** Row titles of the list, "more" for the paging row. */
	static List<String> rows(Activity a) {
		TableLayout table = (TableLayout) a.findViewById(R.id.tblWithTabbar);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView title = (TextView) table.getChildAt(i).findViewById(R.id.tableRowTitle);
			// The paging row has no title view, so a null lookup marks it as the "more" row.
			rows.add(title == null ? "more" : title.getText().toString());
		}
		return rows;
	}

	static Intent next(Activity a, Class<?> screen) {
		// Consumes the recorded intent and checks its class. The intent is returned so the caller
		// can build that screen with the same extras.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Opens the filter from the list's menu, ticks the boxes whose text starts with one of the labels, and is done. */
	static CategoryActivity filter(CategoryActivity list, String... labels) throws Exception {
		shadowOf(list).clickMenuItem(R.id.menuNearByFilter);
		NearbyFilter f = Robolectric.buildActivity(NearbyFilter.class, next(list, NearbyFilter.class)).setup().get();
		for (String label : labels)
			for (int id : new int[] { R.id.filterWhenLLT, R.id.filterCategoriesLLT }) {
				ViewGroup boxes = (ViewGroup) f.findViewById(id);
				for (int i = 0; i < boxes.getChildCount(); i++)
					if (boxes.getChildAt(i) instanceof CheckBox && ((CheckBox) boxes.getChildAt(i)).getText().toString().startsWith(label))
						((CheckBox) boxes.getChildAt(i)).setChecked(true);
			}
		f.findViewById(R.id.filterBtnDone).performClick();
		// Done starts a fresh list screen, which is built from that intent so the filter it
		// carries applies.
		return shown(next(f, CategoryActivity.class));
	}

	@Test
	public void aCategoryListsItsVenuesNearestFirstAndARowOpensTheVenue() throws Exception {
		CategoryActivity list = open("1");
		// Row 1 is the second-nearest venue, whose id the fixture gives as 102.
		assertEquals(asList("The Market House", "Dunne's Bar", "Corner Cafe"), rows(list));
		((TableLayout) list.findViewById(R.id.tblWithTabbar)).getChildAt(1).performClick();
		next(list, CategoryDetailActivity.class);
		assertEquals("102", CategoryDetailActivity.nearByModelObj.venue_id);
	}

	@Test
	public void aFullPageEndsWithAMoreRowThatLoadsTheNextPage() throws Exception {
		CategoryActivity list = open("5");
		List<String> rows = rows(list);
		// A full page is 20 venues plus the paging row, so 21 rows with "more" at index 20.
		assertEquals(21, rows.size());
		assertEquals("more", rows.get(20));
		TableLayout table = (TableLayout) list.findViewById(R.id.tblWithTabbar);
		table.getChildAt(20).performClick();
		waitFor(() -> list.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		rows = rows(list);
		assertEquals(21, rows.size());
		// After the load, index 20 holds venue number 21 and the count is still 21, so the paging
		// row was replaced by a one-venue second page with no new paging row.
		assertEquals("21", ((TextView) table.getChildAt(20).findViewById(R.id.tableRowNumber)).getText().toString());

		// the screen is left while the next page loads
		CategoryActivity left = open("5");
		List<Runnable> held = new ArrayList<Runnable>();
		// Holding the tasks instead of running them keeps the page load pending while the screen
		// is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		((TableLayout) left.findViewById(R.id.tblWithTabbar)).getChildAt(20).performClick();
		// Resetting to null lets later tasks run normally again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		left.onDestroy();
		// The held load now finishes against the destroyed screen. The test passes as long as
		// nothing throws.
		for (Runnable r : held) r.run();
		waitFor(() -> true);
	}

	@Test
	public void aSubCategoryFilterFetchesTheListAgainFiltered() throws Exception {
		CategoryActivity list = filter(open("1"), "Pubs");
		assertEquals(asList("Dunne's Bar"), rows(list));
		assertEquals("Filtered", ((TextView) list.findViewById(R.id.FiltererdTV)).getText().toString());
	}

	@Test
	public void aDateWithNoEventsGivesNoResult() throws Exception {
		// The date at index 3 of the global date titles has no events in category 4 in the
		// fixture.
		CategoryActivity list = filter(open("4"), HomeActivity.globalObj.datesListTitles.get(3));
		assertEquals(asList(), rows(list));
		assertEquals("No result found", ShadowToast.getTextOfLatestToast());
		assertEquals("Filtered", ((TextView) list.findViewById(R.id.FiltererdTV)).getText().toString());
	}

	/** Opens a venue from its category's list, then one of its list buttons. */
	static CategoryActivity fromDetail(String categoryId, int row, int button) throws Exception {
		CategoryActivity list = open(categoryId);
		((TableLayout) list.findViewById(R.id.tblWithTabbar)).getChildAt(row).performClick();
		final CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class,
				next(list, CategoryDetailActivity.class)).setup().get();
		// Both conditions are needed because the list buttons only get listeners once the venue
		// has loaded.
		waitFor(() -> detail.findViewById(R.id.progressDialog).getVisibility() == View.GONE
				&& detail.findViewById(button).hasOnClickListeners());
		detail.findViewById(button).performClick();
		return shown(next(detail, CategoryActivity.class));
	}

	@Test
	public void aVenuesEventsOrganiserOfAndRelatedListsOpenFromItsDetailPage() throws Exception {
		CategoryActivity events = fromDetail("3", 0, R.id.btnFnDEvents);
		assertEquals(asList("Summer Jazz Night"), rows(events));
		shadowOf(events).clickMenuItem(R.id.menuNearByFilter);
		// Lists opened from a detail page offer no filter.
		assertEquals("No filter available", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Summer Jazz Night"), rows(fromDetail("3", 0, R.id.btnFndOrganiserOf)));
		assertEquals(asList("Dunne's Bar", "Hanlon's Boutique"), rows(fromDetail("1", 0, R.id.btnFnDRelatedBusinesses)));
	}
}
