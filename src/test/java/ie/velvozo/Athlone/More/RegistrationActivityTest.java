/*
 * Tests the registration screen through three cases: a full register-then-edit round trip, refusal
 * of bad input on the device, and an offline submit. The helpers share one pattern: load global
 * settings, build the screen, set its public fields directly, then press Done and poll until the
 * progress view hides. The User_id in the LocationFinderPrefs preferences is the observable sign
 * that registration succeeded.
 */
package ie.velvozo.Athlone.More;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import ie.velvozo.Athlone.AppTest;
import ie.velvozo.Athlone.HomeActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import parsing.WebFunctions;

public class RegistrationActivityTest extends AppTest {
	/**
	 * Set as HomeActivity.IMIE, so a successful registration can be checked by comparing the
	 * stored User_id with this value.
	 */
	static final String OWN_DEVICE = "355000099990016";

	static RegistrationActivity open() throws Exception {
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		final RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		waitFor(() -> reg.progDialog.getVisibility() == View.GONE);
		return reg;
	}

	static void fill(RegistrationActivity reg, String name, String email, boolean agree) {
		reg.etName.setText(name);
		reg.etEmail.setText(email);
		// Age index 2 and gender index 1 are what the prefill check later reads back as "36-60"
		// and "Female".
		reg.ageSpinner.setSelection(2);
		reg.genderSpinner.setSelection(1);
		reg.cbTerms.setChecked(agree);
	}

	static void done(final RegistrationActivity reg) throws Exception {
		reg.btnDone.performClick();
		waitFor(() -> reg.progDialog.getVisibility() == View.GONE);
	}

	static String userId() {
		// Returns null when no registration was stored, which the offline test asserts.
		return RuntimeEnvironment.getApplication().getSharedPreferences("LocationFinderPrefs", Context.MODE_PRIVATE).getString("User_id", null);
	}

	@Test
	public void registerThenPrefillThenEdit() throws Exception {
		HomeActivity.IMIE = OWN_DEVICE;
		RegistrationActivity reg = open();
		fill(reg, "Mary Byrne", "mary@example.ie", true);
		// Ticking the terms box is expected to open the terms screen, so this intent is consumed
		// before Done is pressed.
		assertEquals(AboutUsActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		ActivityController<AboutUsActivity> terms = Robolectric.buildActivity(AboutUsActivity.class).setup();
		assertEquals("Terms and Conditions", terms.get().getTitle().toString());
		// the system restores the terms screen in a new process
		Bundle state = new Bundle();
		// Saving state and then nulling the static model imitates a process restart. The restored
		// screen must rebuild its title from the bundle alone.
		terms.saveInstanceState(state);
		AboutUsActivity.moreObj = null;
		assertEquals("Terms and Conditions", Robolectric.buildActivity(AboutUsActivity.class).setup(state).get().getTitle().toString());
		done(reg);
		assertEquals("Thank you for registering", ShadowToast.getTextOfLatestToast());
		assertEquals(OWN_DEVICE, userId());
		// A second open must read the stored details back into the fields and spinners.
		RegistrationActivity again = open();
		assertEquals("Mary Byrne", again.etName.getText().toString());
		assertEquals("36-60", again.ageSpinner.getSelectedItem().toString());
		assertEquals("Female", again.genderSpinner.getSelectedItem().toString());
		again.etName.setText("Mary Byrne-Kelly");
		again.cbTerms.setChecked(true);
		done(again);
		assertEquals("Your details have been updated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMissingFieldIsRefusedBeforeAnythingIsSent() throws Exception {
		RegistrationActivity reg = open();
		fill(reg, "", "not-an-email", false);
		// Clicked directly instead of through done(), because no request should start and there is
		// nothing to wait for.
		reg.btnDone.performClick();
		// showedToast is used because all three messages are expected, and the latest-toast check
		// would only see the last one.
		assertTrue(ShadowToast.showedToast("Please Enter a Valid Name"));
		assertTrue(ShadowToast.showedToast("Please Enter a Valid email"));
		assertTrue(ShadowToast.showedToast("Please Agree to the Terms and Conditions"));
		assertEquals(View.GONE, reg.progDialog.getVisibility()); // no request was started
	}

	@Test
	public void offlineRegistrationSaysTheInternetIsUnavailable() throws Exception {
		RegistrationActivity reg = open();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so nothing is stored and userId()
		// stays null.
		shadowOf(cm).setActiveNetworkInfo(null);
		fill(reg, "Sean Daly", "sean@example.ie", true);
		done(reg);
		assertEquals("Internet unavailable", ShadowToast.getTextOfLatestToast());
		assertNull(userId());
	}
}
