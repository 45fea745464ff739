package ie.velvozo.Athlone;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the current location with the GPS and network providers. The result is handed to a
 * LocationResult once, on the main thread: the first fix, or the last known location when no fix
 * comes within TIMEOUT.
 */
public class MyLocation {

	/** Time to wait for a fix, in milliseconds */
	private static final long TIMEOUT = 20000;

	LocationManager lm;
	LocationResult locationResult;
	boolean gps_enabled = false;
	boolean network_enabled = false;
	boolean waiting = false;
	/**
	 * Bound to the main looper, so the timeout runs on the main thread wherever getLocation is
	 * called.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Asks for the location; returns false when no provider is enabled
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		// Fetched once and reused by later requests.
		if (lm == null)
			lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

		// a new request replaces one still waiting
		stop();

		gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps_enabled && !network_enabled)
			return false;

		// Set before the updates are requested, so no fix that arrives is dropped.
		waiting = true;
		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
		handler.postDelayed(getLastLocation, TIMEOUT);
		return true;
	}

	private void stop() {
		waiting = false;
		handler.removeCallbacks(getLastLocation);
		lm.removeUpdates(locationListener);
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Updates already queued after a stop are ignored, so gotLocation runs only once per
			// request.
			if (!waiting) return;
			stop();
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/** No fix in time: hands on the newest last known location, which may be null */
	Runnable getLastLocation = new Runnable() {
		public void run() {
			// Does nothing if a fix has already ended this request.
			if (!waiting) return;
			stop();

			Location gps_loc = null;
			Location net_loc = null;
			if (gps_enabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (gps_loc != null && net_loc != null) {
				// Takes the newer of the two by fix time.
				locationResult.gotLocation(gps_loc.getTime() > net_loc.getTime() ? gps_loc : net_loc);
			} else if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
			} else {
				locationResult.gotLocation(net_loc);
			}
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
