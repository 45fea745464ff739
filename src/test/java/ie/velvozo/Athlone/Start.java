/*
 * Starts the home screen through HomeActivityTest.start and prints what it shows: title, which of
 * five known tab tags exist, current tab, whether the tips view is visible and any alert dialog's
 * title. It makes no assertion, so it passes whenever the screen starts.
 */
package ie.velvozo.Athlone;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The README's start command: opens the launcher against the stub server and prints its first screen. */
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		HomeActivity home = HomeActivityTest.start();
		System.out.println("Title: " + home.getTitle());
		TabHost tabs = home.getMyTabHost();
		// With no tab host, the tab lines are skipped instead of failing.
		if (tabs != null)
			for (String tag : new String[] { "favourite", "vouchers", "nearby", "promotion", "more" })
				if (shadowOf(tabs).getSpecByTag(tag) != null) System.out.println("Tab: " + tag);
		if (tabs != null) System.out.println("Current tab: " + tabs.getCurrentTabTag());
		System.out.println("Tips shown: " + (home.findViewById(com.ixdavik.Portloaise.R.id.tipsLLT).getVisibility() == android.view.View.VISIBLE));
		if (ShadowAlertDialog.getLatestAlertDialog() != null)
			System.out.println("Dialog: " + HomeActivityTest.dialogTitle());
	}
}
