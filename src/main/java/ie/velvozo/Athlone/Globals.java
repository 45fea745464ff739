package ie.velvozo.Athlone;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.XMLReader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.android.Facebook;

/**
 * App wide settings (server URLs, keys, names) and the image helpers every screen uses.
 * Images are cached as PNG files in the app's private files directory, named after the last
 * segment of their URL.
 */
public class Globals {

	/** Flurry sessions are started only when this is true. */
	public static boolean isProductionBuild = true;
	public static String flurryKey = "PORTLAOISE0ANDROID00";
	public static String appName = "Portlaoise";
	public static String appOrange = "#F7941D";

	/** Town centre, used when a venue has no position of its own. */
	public static String default_latitude = "53.0344";
	public static String default_longitude = "-7.2998";

	public static Facebook facebook = new Facebook("000000000000000");

	/** The API server; every URL below is built from it. Set with -Dapi.server=... */
	public static String server = System.getProperty("api.server", "http://localhost:8642/");

	/**
	 * These are built once, when the class loads. Changing server later does not change them.
	 */
	public static String promotionURL = server + "promotion";
	public static String globalSettingsURL = server + "globalSettings";
	public static String moreURL = server + "more";
	public static String vouchersURL = server + "vouchers/";
	public static String venueVoucherURl = server + "venueVouchers/";
	public static String vouchersDetailURL = server + "vouchersDetail/";
	public static String useVoucherNowlURL = server + "useVoucherNow/";
	public static String nearbyURL = server + "nearby/";
	public static String SearchURL = server + "search/";
	public static String organizerOfURL = server + "organizerOf/";
	public static String venueEventURL = server + "venueEvent/";
	public static String relatedVenuesURL = server + "relatedVenues/";
	public static String regURL = server + "reg/";
	public static String regEditURL = server + "regEdit/";
	public static String regSubscriberInfoURL = server + "regSubscriberInfo/";
	public static String singleVenueURL = server + "singleVenue/";
	public static String addFavouriteURL = server + "addFavourite/";
	public static String favouritesListURL = server + "favouritesList/";
	public static String removeFavoriteURL = server + "removeFavorite/";
	public static String reportErrorURL = server + "reportError/";

	/** Corner radius, in pixels, of the rounded images */
	private static final int ROUND_PX = 10;

	/**
	 * Converts dp to pixels
	 */
	public static int convertToDp(int dp, Context context) {
		// Rounds to the nearest pixel. At 240 dpi, 3 dp is 4.5 px, plus 0.5 is 5.0, cast to 5.
		return (int) (convertDpToPixel(dp, context) + 0.5f);
	}

	/**
	 * Converts dp to pixels
	 */
	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// DENSITY_DEFAULT is 160. The float cast avoids integer division: at 240 dpi the factor is
		// 1.5 (integer division would give 1), so 10 dp is 15.0 px.
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Checks for a network connection
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network at all.
		return ni != null && ni.isConnected();
	}

	/**
	 * Returns the file name of an image url (its last segment); a plain file name is returned as it is
	 */
	public static String getImageNameFromUrl(String url) {
		if (url == null) return null;
		// lastIndexOf gives -1 when there is no '/', so the +1 starts at 0 and a plain name comes
		// back whole. "a/b/c.png" gives "c.png".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Reads an image stored by putFile, null if there is none
	 */
	public static Bitmap getFile(String fileName, Context context) {
		if (fileName == null) return null;
		Bitmap bitmap = null;
		try {
			InputStream is = context.openFileInput(fileName);
			// decodeStream returns null for data it can't decode, so an unreadable file also reads
			// as no image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (FileNotFoundException e) {
			// not cached yet
		} catch (IOException e) {
			Log.d("Error reading image", e.toString());
		}
		return bitmap;
	}

	/**
	 * Reads an image stored by putFile, null if there is none
	 */
	public static Bitmap getImageFile(String fileName, Context context) {
		return getFile(fileName, context);
	}

	/**
	 * Stores an image as PNG in the app's files
	 */
	public static void putFile(Bitmap bitmap, String fileName, Context context) {
		if (bitmap == null || fileName == null) return;
		try {
			// MODE_PRIVATE overwrites an existing file of that name, so two URLs with the same
			// last segment share one cache file.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// PNG is lossless; the quality value is ignored for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			Log.d("Error saving image", e.toString());
		}
	}

	/**
	 * Downloads an image, null on failure
	 */
	public static Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// decodeStream returns null for data that isn't an image. A malformed url throws
			// MalformedURLException, an IOException, and also gives null.
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Log.d("Error getting bitmap", e.toString());
		}
		return bm;
	}

	/**
	 * Returns an image from the cache, else downloads it and caches it. Takes a file name or a url.
	 */
	public static Bitmap getImage(String nameOrUrl, Context context) {
		String fileName = getImageNameFromUrl(nameOrUrl);
		Bitmap bitmap = getFile(fileName, context);
		// A failed download gives null, which putFile skips, so the next call tries the download
		// again.
		if (bitmap == null && nameOrUrl != null) {
			bitmap = getImageBitmap(nameOrUrl);
			putFile(bitmap, fileName, context);
		}
		return bitmap;
	}

	/**
	 * Returns a copy of the bitmap with rounded corners
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		// Rounds all four corners and keeps the bitmap's own size.
		return round(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
	}

	/**
	 * Scales the bitmap to fill newWidth x newHeight and crops what is left over, keeping the centre
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// The larger ratio makes the image cover both sides, and the overflow is cropped equally
		// from each end. For 200x100 into 100x100, scale is max(0.5, 1) = 1, left is -50, and 50
		// px are cut from each side.
		float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);
		return dest;
	}

	/**
	 * Sets the bitmap, with its top corners rounded, as the background of the layout
	 */
	public static void setTopRounded(Bitmap bitmap, int width, int height, RelativeLayout layout, Context context) {
		layout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), round(bitmap, width, height, true)));
	}

	private static Bitmap round(Bitmap bitmap, int width, int height, boolean topOnly) {
		// The mask is drawn first. Only its alpha matters, not the colour. SRC_IN then keeps the
		// image only where the mask is opaque.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, ROUND_PX, ROUND_PX, paint);
		// square off the bottom corners
		if (topOnly) canvas.drawRect(0, height / 2, width, height, paint);

		// Must be set after the mask is drawn. If set earlier, the mask would be drawn with SRC_IN
		// onto a transparent canvas and leave nothing.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// The whole source is scaled into width x height.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
		return output;
	}

	/**
	 * Shows the list tags (ul/li) that Html.fromHtml leaves out
	 */
	public static class MyTagHandler implements Html.TagHandler {

		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			// A closing ul ends the list with a line break. Each li starts on its own line with a
			// bullet. No newline is added at the very start, so a leading list doesn't begin with
			// a blank line.
			if (tag.equalsIgnoreCase("ul") && !opening) {
				output.append("\n");
			} else if (tag.equalsIgnoreCase("li") && opening) {
				if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') output.append("\n");
				output.append("\u2022 ");
			}
		}
	}
}
