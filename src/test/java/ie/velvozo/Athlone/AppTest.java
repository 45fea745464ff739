package ie.velvozo.Athlone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import ie.velvozo.Athlone.Maps.MapLocationFinderActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.Promotion.PromotionActivity;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;

import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Base of the app's tests: starts the stub API server (stubs/server) once per run at the address
 * that Globals reads from the "api.server" setting, and gives the host a device id and a location,
 * as a phone would.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	public static final String DEVICE = "355000011112222";

	@Before
	public void setUpHost() throws Exception {
		// The server must be up first: Globals' URLs point at it.
		startServer();
		Application app = RuntimeEnvironment.getApplication();
		// as on Android 7 and later, where a world-readable preference file throws
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// Granted so the app's permission checks for the device id and location pass.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The host reports DEVICE as its device id; the tests expect it back in HomeActivity.IMIE.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(53.0344);
		here.setLongitude(-7.2998);
		// A current time, so the fix reads as taken now.
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		HomeActivity.IMIE = DEVICE;
		// what one screen sets for the next to read: a test may leave it set when it opens no next screen
		CategoryDetailActivity.singelVenueBool = false;
		CategoryDetailActivity.favouriteVenueBool = false;
		CategoryDetailActivity.tabbarFavBG = false;
		PromotionActivity.venuePromotions = false;
		VouchersActivity.venueVoucher = false;
		MapLocationFinderActivity.nearBy = false;
		HomeActivity.tabbarBool = false;
	}

	/**
	 * Synchronized and checked with isUp, so only the first caller in a JVM starts the stub.
	 * Without the api.server setting the port is 8642.
	 */
	static synchronized void startServer() throws Exception {
		URL url = new URL(System.getProperty("api.server", "http://localhost:8642/"));
		// Anything already listening on the port is used as the server.
		if (isUp(url.getPort())) return;
		final Process server = new ProcessBuilder("python3", "stubs/server/api_server.py", "" + url.getPort())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Stops the stub when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		// Waits at most 100 × 100 ms = 10 s, then carries on; a server that never came up shows as
		// failing tests.
		for (int i = 0; i < 100 && !isUp(url.getPort()); i++) Thread.sleep(100);
	}

	static boolean isUp(int port) {
		// Any failure to connect, of whatever kind, counts as not up.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, while background tasks finish; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// In PAUSED looper mode, posted main-thread work such as onPostExecute runs only when
			// the looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			// The condition is tested before the deadline, so it gets one more check after the 20
			// s have passed.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}
}
