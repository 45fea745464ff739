/*
 * Drives LiveSearchActivity against the stub server. It types a query, waits for the search's
 * progress bar to hide, and checks the result rows, the paging row, the venue opened by a tap, and
 * the empty and no-match states. The global settings and a current position are set in statics
 * before each start and cleared after each test.
 */
package ie.velvozo.Athlone.LiveSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.NearBy.NearByActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import parsing.WebFunctions;

public class LiveSearchActivityTest extends AppTest {
	LiveSearchActivity search;
	TableLayout table;

	@Before
	public void start() {
		// Settings and a position are put in place before setup because the screen reads these
		// statics.
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		NearByActivity._latitude = "53.0344";
		NearByActivity._longitude = "-7.2998";
		search = Robolectric.buildActivity(LiveSearchActivity.class).setup().get();
		table = (TableLayout) search.findViewById(R.id.SearchTL);
	}

	@After
	public void reset() {
		NearByActivity._latitude = null;
		NearByActivity._longitude = null;
	}

	/** Types the text and waits for its search, if one runs, to end. */
	void type(String text) throws Exception {
		((EditText) search.findViewById(R.id.SearchET)).setText(text);
		// Waiting for the progress bar to hide also covers text that starts no search, since the
		// bar then stays hidden.
		waitFor(() -> visibility(R.id.SearchPB) == View.GONE);
	}

	int visibility(int id) {
		return search.findViewById(id).getVisibility();
	}

	@Test
	public void aSearchListsItsVenuesAndARowOpensTheVenue() throws Exception {
		type("market house");
		assertEquals(1, table.getChildCount());
		assertEquals("The Market House",
				((TextView) table.getChildAt(0).findViewById(R.id.tableRowTitle)).getText().toString());
		table.getChildAt(0).performClick();
		assertEquals(CategoryDetailActivity.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		// A tap hands the venue and its colour to the detail screen through CategoryDetailActivity
		// statics.
		assertEquals("101", CategoryDetailActivity.nearByModelObj.venue_id);
		assertEquals("#A04000", CategoryDetailActivity.colorCode);

		search.findViewById(R.id.SearchClearBTN).performClick();
		assertEquals(0, table.getChildCount());
	}

	@Test
	public void aFullPageEndsWithTwentyMoreWhichFetchesTheNextPage() throws Exception {
		type("taxi rank");
		// The 21 rows are 20 results plus a final row that loads the next page.
		assertEquals(21, table.getChildCount());
		table.getChildAt(20).performClick();
		waitFor(() -> visibility(R.id.SearchPB) == View.GONE);
		int rows = table.getChildCount();
		assertTrue(rows > 20);
		// The last row's number equals the row count, which shows the numbering continues across
		// pages.
		assertEquals("" + rows, ((TextView) table.getChildAt(rows - 1).findViewById(R.id.tableRowNumber)).getText().toString());
	}

	@Test
	public void aSearchWithoutMatchesSaysSoAndAnEmptyFieldRunsNone() throws Exception {
		type("zzz");
		assertEquals(View.VISIBLE, visibility(R.id.NoResultTV));
		assertEquals(0, table.getChildCount());
		((EditText) search.findViewById(R.id.SearchET)).setText("   ");
		assertEquals(View.GONE, visibility(R.id.SearchPB));
		assertEquals(View.GONE, visibility(R.id.NoResultTV));
	}
}
