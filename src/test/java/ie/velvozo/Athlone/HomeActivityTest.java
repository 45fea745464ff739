/*
 * Starts HomeActivity against the stub API server and checks what it does in each case: the tabs
 * it builds, the tips and new-vouchers banner, the offline, no-connection and unavailable dialogs,
 * and opening live search on a shake. Failures are forced by pointing Globals.globalSettingsURL at
 * localhost port 1, and cached settings are put under the "GlobalObject" key beforehand.
 */
package ie.velvozo.Athlone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TabHost;

import ie.velvozo.Athlone.LiveSearch.LiveSearchActivity;
import models.GlobalSettingsModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import parsing.WebFunctions;

public class HomeActivityTest extends AppTest {
	/**
	 * The URL is captured once, at class load, so restore() can undo the tests that redirect it to
	 * an unreachable port.
	 */
	static final String SETTINGS_URL = Globals.globalSettingsURL;

	@After
	public void restore() {
		Globals.globalSettingsURL = SETTINGS_URL;
	}

	static ActivityController<HomeActivity> started;

	/**
	 * Waits until the progress view is gone and one end state is reached: no settings loaded, a
	 * dialog shown, or the tab host built. This covers the success and failure tests alike.
	 */
	static HomeActivity start() throws Exception {
		started = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = started.get();
		waitFor(() -> home.findViewById(com.ixdavik.Portloaise.R.id.progressDialog).getVisibility() == View.GONE
				&& (HomeActivity.globalObj == null || ShadowAlertDialog.getLatestAlertDialog() != null
						|| home.getMyTabHost() != null));
		return home;
	}

	static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void startBuildsTheEnabledTabsCachesTheSettingsAndShowsTheTips() throws Exception {
		// Stores a previous voucher count of 1, so the count served now is higher and the
		// new-vouchers banner appears.
		RuntimeEnvironment.getApplication().getSharedPreferences("LocationFinderPrefs", Context.MODE_PRIVATE).edit()
				.putInt("old_number_vouchers", 1).commit();
		HomeActivity home = start();
		TabHost tabs = home.getMyTabHost();
		for (String tag : new String[] { "favourite", "vouchers", "nearby", "promotion", "more" })
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		// A successful start also caches the fetched settings under "GlobalObject", with status
		// "1".
		assertEquals("1", ((GlobalSettingsModel) new StorageFuctions().getObject(home, "GlobalObject")).status);
		assertEquals(DEVICE, HomeActivity.IMIE);
		assertEquals(View.VISIBLE, home.findViewById(com.ixdavik.Portloaise.R.id.tipsLLT).getVisibility());
		home.findViewById(com.ixdavik.Portloaise.R.id.SkipTipsBTN).performClick();
		assertEquals(View.GONE, home.findViewById(com.ixdavik.Portloaise.R.id.tipsLLT).getVisibility());
		// more vouchers than at the last launch: the banner leads to the vouchers tab
		assertEquals(View.VISIBLE, home.findViewById(com.ixdavik.Portloaise.R.id.new_vouchersRLT).getVisibility());
		home.findViewById(com.ixdavik.Portloaise.R.id.see_voucher_BTN).performClick();
		assertEquals("vouchers", tabs.getCurrentTabTag());
		assertEquals(View.GONE, home.findViewById(com.ixdavik.Portloaise.R.id.new_vouchersRLT).getVisibility());
	}

	@Test
	public void offlineStartRunsFromTheCachedSettings() throws Exception {
		// The settings are fetched from the stub and cached before the URL is broken, so the start
		// falls back to this copy.
		new StorageFuctions().putObject(WebFunctions.getGlobalSettings(), RuntimeEnvironment.getApplication(), "GlobalObject");
		Globals.globalSettingsURL = "http://localhost:1/globalSettings";
		HomeActivity home = start();
		assertEquals("Offline Mode", dialogTitle());
		assertNotNull(shadowOf(home.getMyTabHost()).getSpecByTag("favourite"));
	}

	@Test
	public void noConnectionAndNoCacheBlocksTheApp() throws Exception {
		Globals.globalSettingsURL = "http://localhost:1/globalSettings";
		start();
		assertNull(HomeActivity.globalObj);
		assertEquals("No internet connection", dialogTitle());
	}

	@Test
	public void aStatusOtherThanOneMakesTheAppUnavailable() throws Exception {
		GlobalSettingsModel settings = WebFunctions.getGlobalSettings();
		// The cached copy gets status "0", so the app is blocked before any tab is built.
		settings.status = "0";
		new StorageFuctions().putObject(settings, RuntimeEnvironment.getApplication(), "GlobalObject");
		Globals.globalSettingsURL = "http://localhost:1/globalSettings";
		HomeActivity home = start();
		assertEquals("Application Unavailable", dialogTitle());
		assertNull(home.getMyTabHost());
	}

	@Test
	public void aShakeOpensTheLiveSearch() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before start so that HomeActivity finds a sensor to listen
		// to.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		HomeActivity home = start();
		// A single reading starts nothing. Only a reading with x 0 followed by one with x 20
		// counts as a shake.
		shake(sm, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		shake(sm, 20);
		assertEquals(LiveSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// with another screen in front a shake opens nothing, until home is back
		started.pause();
		shake(sm, 0);
		shake(sm, 20);
		assertNull(shadowOf(home).getNextStartedActivity());
		started.resume();
		shake(sm, 0);
		shake(sm, 20);
		assertEquals(LiveSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Sends one accelerometer reading with gravity, 9.8, on the z axis and the given x value.
	 */
	static void shake(SensorManager sm, float x) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 9.8f }).build());
	}
}
