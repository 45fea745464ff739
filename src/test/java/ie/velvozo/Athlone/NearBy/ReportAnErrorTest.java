/*
 * Tests the report-an-error screen reached from a venue page. It opens venue 101, taps its report
 * button and builds ReportAnError from the intent that tap started. It then checks two refusals,
 * no option chosen and empty free text, before a filled-in report closes the screen with a
 * thank-you toast.
 */
package ie.velvozo.Athlone.NearBy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.ixdavik.Portloaise.R;

import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

public class ReportAnErrorTest extends AppTest {

	@Test
	public void aReportIsSentAndTheRepliedMessageShown_anEmptyOneIsRefused() throws Exception {
		// Both values are static fields, so they are set before the venue screen is built.
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		CategoryDetailActivity.colorCode = "#A04000";
		CategoryDetailActivity venue = CategoryDetailActivityTest.open("101");
		venue.findViewById(R.id.btnFndReportError).performClick();
		// Built from the intent the venue tap started, so the screen gets the venue it reports on;
		// the title check shows venue 101 arrived as The Market House.
		final ReportAnError report = Robolectric
				.buildActivity(ReportAnError.class, CategoryDetailActivityTest.next(venue, ReportAnError.class)).setup().get();
		assertEquals("The Market House", CategoryDetailActivityTest.text(report, R.id.reportErrorTitle));

		report.findViewById(R.id.reportErrorButtonDone).performClick();
		assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.reportErrorRadioButtonFreeText).performClick();
		EditText freeText = (EditText) report.findViewById(R.id.reportErrorEditTextFreeText);
		// Typing then clearing leaves the field empty after an edit rather than never touched.
		freeText.setText("x");
		freeText.setText("");
		report.findViewById(R.id.reportErrorButtonDone).performClick();
		assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
		// A refusal only shows a toast; the screen stays open.
		assertFalse(report.isFinishing());

		freeText.setText("Menu is out of date, prices are up 10%");
		report.findViewById(R.id.reportErrorButtonDone).performClick();
		// The send completes later, so the test polls for the thank-you toast before checking that
		// the screen is finishing.
		waitFor(() -> "Thank you. Your report on The Market House has been sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, report.isFinishing());
	}
}
