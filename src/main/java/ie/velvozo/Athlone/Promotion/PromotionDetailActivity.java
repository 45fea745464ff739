/*
 * Shows one promotion held in the static promotionModel, which onCreate reads with no null check,
 * so a caller must set it before starting the activity. onCreate sets up the screen and starts
 * GetPromotionsTask. That task gathers the detail images on a background thread, from the local
 * file cache or else the network, and rounds their corners. Back on the UI thread it builds the
 * page-indicator dots and calls loadData, which fills the gallery, title, HTML description and
 * venue buttons. Each venue button passes its choice to CategoryDetailActivity through that
 * class's static fields, then starts it.
 */
package ie.velvozo.Athlone.Promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import models.PromotionModel;

public class PromotionDetailActivity extends Activity {

	/**
	 * Filled by GetPromotionsTask and read by createPI, loadData and the adapter; it stays null
	 * when there is no network, which is why its users test for null.
	 */
	ArrayList<Bitmap> imagesList;
	RelativeLayout progDialog;
	Activity thisActivity;
	LinearLayout pageIndicator;
	AdView adView;
	Context thisContext;
	/**
	 * Static, so it is shared by every instance of this activity and must be assigned before the
	 * activity is launched.
	 */
	public static PromotionModel promotionModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_detail_layout);
		if (promotionModel.name != null)
			setTitle(promotionModel.name);
		thisActivity = this;
		thisContext = this;
		// Colours the parent of the default window title view, so this depends on the window
		// having the standard title bar.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));

		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		pageIndicator = (LinearLayout) findViewById(R.id.promotionDetailPageIndicatorLLT);

		// Images are fetched off the UI thread; the progress overlay is shown in onPreExecute and
		// hidden in onPostExecute.
		new GetPromotionsTask().execute();

	}

	@Override
	public void onStart() {
		super.onStart();
		// A Flurry session is opened only in production builds, while onStop ends the session in
		// every build.
		if (Globals.isProductionBuild) {
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	/**
	 * Adds one 8dp-square dot per image with a 3dp right margin; all the dots share a single
	 * LayoutParams object, and only the first starts red.
	 */
	private void createPI() {
		pageIndicator.removeAllViews();
		LayoutParams lp = new LinearLayout.LayoutParams(Globals.convertToDp(8, getApplicationContext()), Globals.convertToDp(8, getApplicationContext()));
		lp.setMargins(0, 0, Globals.convertToDp(3, getApplicationContext()), 0);
		for (int i = 0; i < imagesList.size(); i++) {
			ImageView iv = new ImageView(getApplicationContext());
			if (i == 0)
				iv.setImageResource(R.drawable.dot_red);
			else
				iv.setImageResource(R.drawable.dot_white);
			iv.setLayoutParams(lp);
			pageIndicator.addView(iv);
		}
	}

	private void loadData() {
		// The gallery is revealed only for two or more images, so a single image or none leaves
		// that section hidden.
		if (imagesList != null && imagesList.size() > 1) {
			((LinearLayout) findViewById(R.id.promotionGalleryLLT)).setVisibility(View.VISIBLE);
			Gallery mGallery = (Gallery) findViewById(R.id.promotionDetailGallery);
			mGallery.setAdapter(new PromotionsAdapter(this));
			mGallery.setBackgroundColor(Color.TRANSPARENT);
		}
		TextView tvTitle = (TextView) findViewById(R.id.promotionDetailTitle);
		tvTitle.setText(promotionModel.name);

		WebView promotionDetailDescWV = (WebView) findViewById(R.id.promotionDetailDescWV);
		// Passing a null base URL renders the description as standalone HTML text.
		promotionDetailDescWV.loadDataWithBaseURL(null, promotionModel.description, "text/html", "UTF-8", "UTF-8");

		WebSettings webSettings = promotionDetailDescWV.getSettings();
		webSettings.setDefaultFontSize(14);

		// The single venue link appears only when both the venue id and the venue name are
		// non-empty. The icon comes from the first category whose id matches; with no match the
		// layout's default image stays.
		if (promotionModel.venue_id != null && !promotionModel.venue_id.equals("") && promotionModel.venue_name != null && !promotionModel.venue_name.equals("")) {
			RelativeLayout linkToRlt = (RelativeLayout) findViewById(R.id.promotionDetailLinkToRlt);
			ImageView ivDis = (ImageView) findViewById(R.id.promotionDetailDis);
			for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
				if (promotionModel.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(i).id)) {
					String fileName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(i).disclosure_icon);
					ivDis.setImageBitmap(Globals.getFile(fileName, getApplicationContext()));
					break;
				}
			}
			linkToRlt.setVisibility(View.VISIBLE);
			Button btnVenue = (Button) findViewById(R.id.promotionDetailLinkTo);
			btnVenue.setText(promotionModel.venue_name);
			btnVenue.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The target venue and title colour are passed through
					// CategoryDetailActivity's static fields, not intent extras. colorCode keeps
					// its previous value if no category id matches.
					CategoryDetailActivity.singelVenueBool = true;
					CategoryDetailActivity.venueID = promotionModel.venue_id;
					String id = promotionModel.venue_category_id;
					for (int j = 0; j < HomeActivity.globalObj.categoriesList.size(); j++) {
						if (HomeActivity.globalObj.categoriesList.get(j).id.equals(id)) {
							CategoryDetailActivity.colorCode = HomeActivity.globalObj.categoriesList.get(j).rgb_title;
							break;
						}
					}

					Intent intent = new Intent(thisActivity, CategoryDetailActivity.class);
					startActivity(intent);
				}
			});
		}
		LinearLayout venue_BTN_LLT = (LinearLayout) findViewById(R.id.promotion_venue_btn_LLT);
		// Inflates and appends one button row for each entry in promotion_venues; an empty list
		// adds nothing.
		for (int i = 0; i < promotionModel.promotion_venues.size(); i++) {
			// The listener needs a final copy of the index so that each button opens its own
			// venue.
			final int k = i;
			RelativeLayout venue_btn_RLT = (RelativeLayout) LayoutInflater.from(thisContext).inflate(R.layout.promotions_venue_buttons, null);
			Button venue_BTN = (Button) venue_btn_RLT.findViewById(R.id.promotions_venue_bTN);
			ImageView disclosure = (ImageView) venue_btn_RLT.findViewById(R.id.promotions_venue_IV);

			for (int z = 0; z < HomeActivity.globalObj.categoriesList.size(); z++) {
				if (promotionModel.promotion_venues.get(i).category_id.equals(HomeActivity.globalObj.categoriesList.get(z).id)) {
					String fileName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(z).disclosure_icon);
					disclosure.setImageBitmap(Globals.getFile(fileName, getApplicationContext()));
					break;
				}
			}

			venue_BTN.setText(promotionModel.promotion_venues.get(i).venue_name);
			venue_BTN.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					CategoryDetailActivity.singelVenueBool = true;
					CategoryDetailActivity.venueID = promotionModel.promotion_venues.get(k).venue_id;
					String id = promotionModel.promotion_venues.get(k).category_id;

					for (int j = 0; j < HomeActivity.globalObj.categoriesList.size(); j++) {
						if (HomeActivity.globalObj.categoriesList.get(j).id.equals(id)) {
							CategoryDetailActivity.colorCode = HomeActivity.globalObj.categoriesList.get(j).rgb_title;
							break;
						}
					}

					Intent intent = new Intent(thisActivity, CategoryDetailActivity.class);
					startActivity(intent);
				}
			});
			venue_BTN_LLT.addView(venue_btn_RLT);
		}
	}

	private class GetPromotionsTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			// Without a connection even cached images are skipped, leaving imagesList null, so
			// loadData shows no gallery.
			if (Globals.isNetworkConnected(getApplicationContext())) {
				imagesList = new ArrayList<Bitmap>();
				for (int i = 0; i < promotionModel.detailImagesArrayList.size(); i++) {
					String fileName = Globals.getImageNameFromUrl(promotionModel.detailImagesArrayList.get(i));
					Bitmap b = Globals.getFile(fileName, getApplicationContext());
					// On a cache miss the image is downloaded from its URL and then written to the
					// file cache under the same name, so later visits read it locally.
					if (b == null) {
						b = getImageBitmap(promotionModel.detailImagesArrayList.get(i));
						Globals.putFile(b, fileName, getApplicationContext());
					}
					b = Globals.getRoundedCornerBitmap(b);
					imagesList.add(b);
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			progDialog.setVisibility(View.GONE);
			// Uses the same two-or-more test as the gallery in loadData, so dots exist only when
			// the gallery is shown.
			if (imagesList != null && imagesList.size() > 1)
				createPI();
			loadData();
		}
	}

	/**
	 * Opens the URL, decodes the buffered stream into a Bitmap and closes both streams. It returns
	 * null when an IOException is caught, or when BitmapFactory cannot decode the data.
	 */
	private Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Log.d("Error getting bitmap", e.toString());
		}
		return bm;
	}

	/**
	 * Reads the outer activity's imagesList directly rather than holding a copy.
	 */
	public class PromotionsAdapter extends BaseAdapter {
		
		int mGalleryItemBackground;
		private Context mContext;

		public PromotionsAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return imagesList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, since no separate item object is used.
			return position;
		}

		// Also highlights the dot of the current position in the page indicator.
		public long getItemId(int position) {
			// Every dot is reset to white, then the dot at this position turns red; for example,
			// with three images and position 2 the dots read white, white, red. The child-count
			// check avoids indexing a dot that does not exist.
			if (imagesList.size() > 1) {
				for (int i = 0; i < pageIndicator.getChildCount(); i++) {
					((ImageView) pageIndicator.getChildAt(i)).setImageResource(R.drawable.dot_white);
				}
				if (pageIndicator.getChildCount() > position)
					((ImageView) pageIndicator.getChildAt(position)).setImageResource(R.drawable.dot_red);
			}
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made on every call, with convertView never reused, and FIT_XY
			// stretches the bitmap to fill the gallery cell.
			ImageView i = new ImageView(mContext);
			i.setImageBitmap(imagesList.get(position));

			i.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			i.setBackgroundColor(Color.TRANSPARENT);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			return i;
		}
	}
}
