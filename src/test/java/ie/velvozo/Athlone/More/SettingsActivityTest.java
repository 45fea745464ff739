/*
 * Checks that settings choices persist into what the home screen shows, and that the account
 * button toggles a session. The @Before logs out the shared static Globals.facebook object so each
 * test starts unlinked, since its session otherwise survives from test to test.
 */
package ie.velvozo.Athlone.More;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import com.ixdavik.Portloaise.R;
import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsActivityTest extends AppTest {

	@Before
	public void signOut() throws Exception {
		Globals.facebook.logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theChosenStartTabAndTipsAreWhatHomeOpensWith() throws Exception {
		// Clears the first-launch flag before the screens are built, so the tips panel on home
		// depends on the checkbox set below.
		RuntimeEnvironment.getApplication().getSharedPreferences("ShowTipsPreference", Context.MODE_PRIVATE).edit()
				.putBoolean("FirstLaunch", false).commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Both clicks must be saved by the settings screen itself, because home is built fresh
		// afterwards and reads them back.
		settings.findViewById(R.id.settingsRBPromotions).performClick();
		settings.findViewById(R.id.ShowTipsCB).performClick();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab host is set up after the screen is built, so the test polls until it exists.
		waitFor(() -> home.getMyTabHost() != null);
		// The promotions radio button is expected to map to the tab tagged "promotion".
		assertEquals("promotion", home.getMyTabHost().getCurrentTabTag());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tipsLLT).getVisibility());
	}

	@Test
	public void facebookLinksThenUnlinks() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Button link = (Button) settings.findViewById(R.id.FBLinkBTN);
		assertEquals("Link an account now", link.getText().toString());
		link.performClick();
		// Linking completes in-process with no dialog, and the button label tracks the session
		// state both ways.
		assertTrue(Globals.facebook.isSessionValid());
		assertEquals("Unlink account", link.getText().toString());
		link.performClick();
		assertFalse(Globals.facebook.isSessionValid());
		assertEquals("Link an account now", link.getText().toString());
	}
}
