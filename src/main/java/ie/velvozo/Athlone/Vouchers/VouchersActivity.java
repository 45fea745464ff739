/*
 * Lists vouchers fetched from the API in a table of inflated rows, and a row opens the voucher's
 * detail page. onCreate chooses what to fetch from static fields set by other screens: a venue's
 * id, the filter's categories, or "-1" when the "frompromotion" extra is set. It then starts
 * GetVouchersList. That task fills vouchersList off the UI thread, including the thumbnail
 * bitmaps, and onPostExecute rebuilds the table through loadData. The menu hides the map and, for
 * a venue's list, the filter, and it can open the filter or the live search.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.LiveSearch.LiveSearchActivity;

import java.util.ArrayList;

import models.VouchersModel;

import parsing.WebFunctions;

/**
 * The vouchers list: all vouchers or the filter's categories, one venue's vouchers, or the pick
 * of the week when started with the "frompromotion" extra. A row opens the voucher's detail page.
 */
public class VouchersActivity extends Activity {

	Activity thisActivity;
	Context thisContext;
	TableLayout table;
	RelativeLayout progDialog;
	TextView noResultTV;
	private AdView adView;
	ArrayList<VouchersModel> vouchersList = new ArrayList<VouchersModel>();
	/**
	 * Set by the filter screen's Done. filteredCategories is "0" for all categories, else the
	 * comma-separated category ids, "-1" standing for the pick of the week.
	 */
	public static Boolean filterBool = false;
	public static String filteredCategories = "0";
	/**
	 * Set by a venue's Vouchers button. The flag is one-shot: the next list takes it and clears it.
	 */
	public static Boolean venueVoucher = false;
	/**
	 * Read only when venueList is true, and passed as is to WebFunctions.getVenueVouchersList.
	 */
	public static String venueVoucherID = "";
	/**
	 * Given to Color.parseColor for a venue's list, so it must be a colour string that parseColor
	 * accepts; null or "" selects the default title colour.
	 */
	public static String color = "";
	/**
	 * This screen's own copy of the one-shot venueVoucher flag, kept for its lifetime. The fetch
	 * uses it to choose the venue list, and the menu uses it to hide the filter.
	 */
	Boolean venueList = false;
	/**
	 * The category argument of getVouchersList. It stays "0" unless the promotion extra or the
	 * filter changes it.
	 */
	String categories = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tablelayout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		thisActivity = this;
		thisContext = this;

		table = (TableLayout) findViewById(R.id.tableLayout);
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		noResultTV = (TextView) findViewById(R.id.NoResultTV);

		// The flag is copied, then cleared, so that a list opened later from elsewhere does not
		// show this venue's vouchers again.
		venueList = venueVoucher;
		venueVoucher = false;

		// CUSTOM TITLE
		RelativeLayout customTItleRLT = (RelativeLayout) findViewById(R.id.customTitleRLT);
		TextView title = (TextView) findViewById(R.id.custom_titleTV);
		TextView title_filteredTV = (TextView) findViewById(R.id.FiltererdTV);
		title.setText("Vouchers");
		title_filteredTV.setText("");

		// The promotion extra is checked first, so it overrides any active filter. filterBool is
		// left set, so later lists still use the filter.
		if (getIntent().getBooleanExtra("frompromotion", false)) {
			categories = "-1";
			title.setText("Pick of the Week");
		} else if (filterBool) {
			categories = filteredCategories;
			// "Filtered" is shown only for a real choice of categories. "0" means all categories,
			// which looks the same as no filter.
			if (!categories.equals("0")) {
				title_filteredTV.setText("Filtered");
			}
		}

		// A venue's list takes the venue's colour.
		if (venueList && color != null && !color.equals("")) {
			customTItleRLT.setBackgroundColor(Color.parseColor(color));
		} else {
			customTItleRLT.setBackgroundColor(getResources().getColor(R.color.title_color));
		}

		// The fetch runs in the background. The ad setup below therefore does not wait for it.
		new GetVouchersList().execute();

		// HomeActivity.globalObj is dereferenced here, so the settings must be loaded before this
		// screen starts. Ads appear only when the string equals "1".
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			adView = new AdView(this, AdSize.BANNER,
					"" + HomeActivity.globalObj.admob_android_api_key);

			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Globals.isProductionBuild) {
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("Vouchers");
	}

	@Override
	public void onDestroy() {
		// adView stays null when ads are disabled, so there is nothing to destroy in that case.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void loadData() {
		// The table is cleared first, so a second call shows the list once and not twice.
		table.removeAllViews();

		for (int i = 0; i < vouchersList.size(); i++) {

			// A final copy of the index is taken because the anonymous listener can capture only
			// final locals. On a click it reads the row's voucher from the current vouchersList.
			final int j = i;
			final TableRow row = (TableRow) LayoutInflater.from(this).inflate(
					R.layout.tr_vouchers_new, null);

			TextView tvTitle = (TextView) row.findViewById(R.id.trVouchersTitle);
			TextView tvVenueName = (TextView) row.findViewById(R.id.trVouchersVenueName);
			TextView tvAvailable = (TextView) row.findViewById(R.id.trVouchersAvailable);
			TextView tvExpiryDate = (TextView) row.findViewById(R.id.trVouchersExpiryDate);
			ImageView ivImage = (ImageView) row.findViewById(R.id.trVouchersImage);

			tvTitle.setText(vouchersList.get(i).name);
			tvVenueName.setText(vouchersList.get(i).venue_name);
			tvAvailable.setText(vouchersList.get(i).remaining_vouchers + " available");
			tvExpiryDate.setText(Html.fromHtml("<b>Expires: </b>" + vouchersList.get(i).end_date));
			ivImage.setImageBitmap(Globals.getRoundedCornerBitmap(vouchersList.get(i).thumbnail_bitmap));

			table.addView(row);

			// The detail page reads the voucher's id and its category from its statics.
			row.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both statics are set before startActivity because the detail screen reads
					// them rather than intent extras.
					VoucherDetailPageActivityNew.VoucherId = vouchersList.get(j).id;
					VoucherDetailPageActivityNew.categoryID = vouchersList.get(j).venue_category_id;
					Intent intent = new Intent(thisActivity, VoucherDetailPageActivityNew.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * The Result type is unused: doInBackground always returns null. The data goes to
	 * onPostExecute through the vouchersList field instead.
	 */
	private class GetVouchersList extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			// With no network, vouchersList keeps its previous contents, which are empty on the
			// first run.
			if (Globals.isNetworkConnected(getApplicationContext())) {
				if (venueList) {
					// A venue's list ignores categories, so the filter never applies to it.
					vouchersList = WebFunctions.getVenueVouchersList(venueVoucherID);
				} else {
					vouchersList = WebFunctions.getVouchersList("0", categories);
				}
				// Thumbnails come from the cache, else they are downloaded and cached.
				for (int i = 0; i < vouchersList.size(); i++) {
					// Only vouchers with a non-empty image name get a bitmap. The others keep
					// whatever thumbnail_bitmap the model holds.
					if (vouchersList.get(i).thumbnail_image != null
							&& !vouchersList.get(i).thumbnail_image.equals("")) {
						vouchersList.get(i).thumbnail_bitmap = Globals.getImage(
								vouchersList.get(i).thumbnail_image, getApplicationContext());
					}
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			progDialog.setVisibility(View.GONE);
			// Connectivity is checked again here. If it drops during the fetch, the toast shows
			// and the table is not rebuilt, even though data may already have been fetched.
			if (Globals.isNetworkConnected(getApplicationContext())) {
				if (vouchersList.size() == 0) {
					noResultTV.setVisibility(View.VISIBLE);
				} else {
					noResultTV.setVisibility(View.GONE);
				}
				loadData();
			} else {
				Toast.makeText(thisContext, "Internet Unavailable", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.drawable.menu_nearby, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Vouchers carry no position, so there is no map; a venue's list has no filter.
		menu.findItem(R.id.menuNearByMap).setVisible(false);
		// A venue's list has a fixed source, so the filter is shown only for the general list.
		menu.findItem(R.id.menuNearByFilter).setVisible(!venueList);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menuNearByFilter:
			// With FLAG_ACTIVITY_NO_HISTORY the filter screen is not kept on the back stack once
			// the user leaves it.
			Intent intent = new Intent(thisActivity, VoucherFilterActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			return true;

		case R.id.menuNearBySearch:
			Intent intent2 = new Intent(this, LiveSearchActivity.class);
			startActivity(intent2);
			// Animation - pull up from bottom
			overridePendingTransition(R.anim.pull_up_from_bottom, 0);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
