/*
 * Shows a paged list of venues or events for the category held in the static categoryObj.
 * GetCategoryList fetches the data off the UI thread and loadData draws it as table rows. Callers
 * pick what to fetch by setting static fields before starting the screen: relatedVenues,
 * venueEvents or oranizerOfEvents together with venue_id select a venue-linked list; otherwise the
 * category list is fetched. That category list can be narrowed by filter values from NearbyFilter,
 * which are kept in shared preferences under the category name. Tapping a row opens
 * CategoryDetailActivity through its static fields, and the trailing "more" row fetches and
 * appends the next 20 items.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.LiveSearch.LiveSearchActivity;
import ie.velvozo.Athlone.Maps.MapLocationFinderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.CategoryModel;
import models.NearByModel;

import parsing.WebFunctions;

/**
 * OnClickListener is implemented with an empty onClick; rows and the "more" row use their own
 * anonymous listeners instead.
 */
public class CategoryActivity extends Activity implements OnClickListener {

	Activity thisActivity;
	Context thisContext;
	TableLayout table;
	/**
	 * Must be set before this activity starts, because onCreate, the task and the menu all read
	 * its name, id, colours and icons directly.
	 */
	public static CategoryModel categoryObj;
	ArrayList<NearByModel> nearByList = new ArrayList<NearByModel>();
	public static ArrayList<NearByModel> EventsList = new ArrayList<NearByModel>();
	View mView;
	/**
	 * Offset of the next page, sent to the web calls as "limit/20"; it starts at 0 and grows by 20
	 * on each tap of the "more" row.
	 */
	int limit = 0;
	/**
	 * Once set by the "more" row, the task appends the fetched page to nearByList instead of
	 * replacing it.
	 */
	Boolean more20 = false;
	/**
	 * True when the last fetched page held exactly 20 items; loadData then adds the "more" row.
	 */
	Boolean load20more = false;
	Bitmap voucherIcon = null;
	Bitmap verfiiedIcon = null;
	RelativeLayout progDialog;
	private AdView adView;
	public static Boolean applicationResumed;
	/**
	 * The three venue-linked flags are each cleared by the task right after their fetch, so a
	 * later fetch falls back to the category list.
	 */
	public static Boolean venueEvents = false;
	public static Boolean relatedVenues = false;
	public static String whenFilter = null;
	public static Boolean oranizerOfEvents = false;
	/**
	 * Sub-category filter passed to getNearByList; null, "" or "0" counts as unfiltered for the
	 * "Filtered" label.
	 */
	public static String filterCategories = null;
	/**
	 * True when this screen is reopened after NearbyFilter; onCreate then stores the chosen
	 * filters and turns filtering on.
	 */
	public static Boolean filterBool = false;
	TextView title_filteredTV;
	/**
	 * False for venue-linked lists, so the filter menu item shows a toast instead of opening
	 * NearbyFilter.
	 */
	Boolean showFilterOption = true;
	public static String venue_id = "";
	/**
	 * Hides the "Filtered" label and the filter and search menu items for venue-linked lists.
	 */
	boolean IsRelatedOrEvent = false;
	static Boolean resumeHasRun = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView and setFeatureInt after it, or the
		// custom title bar is not applied.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tbl_with_tabbar);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		thisActivity = this;
		thisContext = this;

		if (!filterBool) {

			this.applicationResumed = false;
		}

		table = (TableLayout) findViewById(R.id.tblWithTabbar);
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		// CUSTOM TITLE
		RelativeLayout customTItleRLT = (RelativeLayout) findViewById(R.id.customTitleRLT);
		// SETTING CUSTOM TITLE RLT COLOR
		if (categoryObj.rgb_title != null) {
			customTItleRLT.setBackgroundColor(Color
					.parseColor(categoryObj.rgb_title));
		}
		// SETTING CUSTOM TITLE TEXT
		TextView title = (TextView) findViewById(R.id.custom_titleTV);
		title.setText(categoryObj.name);
		// FILTERED TEXT
		title_filteredTV = (TextView) findViewById(R.id.FiltererdTV);
		// Both filters are cleared on every create, so an unfiltered opening starts clean; the
		// task may restore them from preferences.
		filterCategories = null;
		whenFilter = null;
		if (filterBool) {
			// The task applies stored filters only when this global flag and the per-category key
			// categoryObj.name + categoryObj.id are both true.
			SharedPreferences myprefs1 = getSharedPreferences("ShouldFilter", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor1 = myprefs1.edit();
			prefsEditor1.putBoolean("shouldFilter", true);
			prefsEditor1.commit();
			resumeHasRun = true;
			if (NearbyFilter.checkedCategories != null
					&& !NearbyFilter.checkedCategories.equals("")) {
				filterCategories = NearbyFilter.checkedCategories;
			}

			// PUTTING FILTER CATEGORIES TO SHARED PREFERENCES
			SharedPreferences myprefs = getSharedPreferences("categoryID", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myprefs.edit();
			prefsEditor.putString(categoryObj.name, filterCategories);
			prefsEditor.commit();

			if (NearbyFilter.filteredWhen != null
					&& !NearbyFilter.filteredWhen.equals("")) {
				whenFilter = NearbyFilter.filteredWhen;
				// The same editor is reused, so a second commit is needed to save the when-filter
				// under name + "_When".
				prefsEditor.putString((categoryObj.name + "_When"), whenFilter);
				prefsEditor.commit();
			}
		}

		// The fetch starts before ads and analytics are set up; its results are drawn in
		// onPostExecute.
		new GetCategoryList().execute();

		// ads_enabled is compared as the string "1", not as a number.
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			adView = new AdView(this, AdSize.BANNER,
					"" + HomeActivity.globalObj.admob_android_api_key);

			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}

		// FLURRY CODE
		Map<String, String> params = new HashMap<String, String>();
		params.put("Category Listing", categoryObj.name);
		FlurryAgent.logEvent("Category Listing", params);

	}

	public void onStart() {
		super.onStart();
		// Flurry code
		if (Globals.isProductionBuild) {
			// The session starts only in production builds, while onStop ends it in every build.
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		// Emptied on destroy. Any fetch still running adds to it or assigns a new list.
		nearByList = new ArrayList<NearByModel>();
		progDialog.setVisibility(View.GONE);
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();

	}

	private void loadData() {
		// The whole table is rebuilt from nearByList each time, so after paging every row is
		// inflated again and numbered from 1.
		table.removeAllViews();

		for (int i = 0; i < nearByList.size(); i++) {

			// Final copy of the index so the click listener can capture it.
			final int j = i;
			final TableRow row = (TableRow) LayoutInflater.from(this).inflate(
					R.layout.category_row, null);

			// Attach Views
			final TextView tvTitle = (TextView) row
					.findViewById(R.id.tableRowTitle);
			final TextView tvSubCategory = (TextView) row
					.findViewById(R.id.tableRowSubtitle);
			final TextView tvNumber = (TextView) row
					.findViewById(R.id.tableRowNumber);
			final TextView tvDisatance = (TextView) row
					.findViewById(R.id.tableRowDistance);
			final TextView tvOpen = (TextView) row
					.findViewById(R.id.tableRowOpen);
			ImageView ivVoucherIcon = (ImageView) row
					.findViewById(R.id.tableRowVouchersIcon);
			ImageView ivVerifiedIcon = (ImageView) row
					.findViewById(R.id.tableRowVerifiedIcon);
			// Each venue may belong to a different category, so icons and colours come from the
			// matching category. If none matches, the listing's categoryObj is used.
			CategoryModel rowCategory = categoryObj;
			// Linear search by venue_category_id; the first category whose id matches wins, e.g.
			// venue_category_id "7" picks the category with id "7".
			for (int g = 0; g < HomeActivity.globalObj.categoriesList.size(); g++) {
				if (nearByList
						.get(i).venue_category_id
						.equals(HomeActivity.globalObj.categoriesList.get(g).id)) {
					rowCategory = HomeActivity.globalObj.categoriesList.get(g);
					break;
				}
			}
			final String rowColorCode = rowCategory.rgb_title;

			final ImageView disclosureIcon = (ImageView) row.findViewById(
					R.id.imageView1);
			UrlImageViewHelper.setUrlDrawable(disclosureIcon,
					rowCategory.disclosure_icon);

			// These icon fields are overwritten for every row, replacing the ones the task loaded
			// for categoryObj, so each row gets its own category's icons.
			String fileVou = Globals
					.getImageNameFromUrl(rowCategory.voucher_icon);
			this.voucherIcon = Globals.getFile(fileVou,
					getApplicationContext());

			String fileVer = Globals
					.getImageNameFromUrl(rowCategory.verified_icon);
			this.verfiiedIcon = Globals.getFile(fileVer,
					getApplicationContext());
			final String id = rowCategory.id;

			String title = nearByList.get(j).venue_name.trim();
			
			tvTitle.setText(title);
			tvSubCategory.setText(nearByList.get(j).sub_categories);
			// Numbering is 1-based, so the third row shows "3".
			tvNumber.setText(Integer.toString(i + 1));
			tvSubCategory.setTextColor(Color.parseColor(rowCategory.rgb));

			// Event rows show event_date in the distance slot and hide the opening-hours text.
			if (rowCategory.is_event.equals("1")) {

				tvDisatance.setText(nearByList.get(i).event_date);
				tvDisatance.setTypeface(null, (Typeface.BOLD));

				tvOpen.setVisibility(tvOpen.GONE);
			} else {
				tvDisatance.setText(nearByList.get(j).distance);
				tvDisatance.setTypeface(null, (Typeface.BOLD));
			}

			// Opening text is set only when is_open is non-empty and display_hours is not "0";
			// opening_hours_label2 is preferred over opening_hours_label.
			if (nearByList.get(i).is_open != null
					&& !nearByList.get(i).is_open.equals("")
					&& !nearByList.get(i).display_hours.equals("0")) {
				if (nearByList.get(i).opening_hours_label2 != null
						&& !nearByList.get(i).opening_hours_label2.equals("")) {
					tvOpen.setText("" + nearByList.get(i).opening_hours_label2);
				} else {
					tvOpen.setText("" + nearByList.get(i).opening_hours_label);

				}
			}

			// Upgraded venues with a voucher count other than "0" show the voucher icon.
			if (nearByList.get(i).venue_type.equals("Upgraded")
					&& !nearByList.get(i).voucher_count.equals("0")) {
				ivVoucherIcon.setImageBitmap(voucherIcon);
				ivVoucherIcon.setVisibility(View.VISIBLE);
			}

			// The inner test excludes Registered, so only Upgraded venues with vouchers get the
			// verified icon in its own view. A Registered venue, or an Upgraded one with "0"
			// vouchers, gets the verified bitmap in the voucher view instead.
			if (rowCategory.is_event.equals("0")) {
				if(nearByList.get(i).venue_type.equals("Upgraded") || nearByList.get(i).venue_type.equals("Registered")) {
					
					if (!nearByList.get(i).voucher_count.equals("0")
							&& !nearByList.get(i).venue_type.equals("Standard")
							&& !nearByList.get(i).venue_type.equals("Registered")) {
						ivVerifiedIcon.setImageBitmap(verfiiedIcon);
						ivVerifiedIcon.setVisibility(View.VISIBLE);
					} else {
						ivVoucherIcon.setImageBitmap(verfiiedIcon);
						ivVoucherIcon.setVisibility(View.VISIBLE);
					}
				}
			}

			table.addView(row);

			// LISTENERS
			row.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen reads these static fields when it starts; the item is
					// taken from nearByList at the moment of the tap.
					CategoryDetailActivity.nearByModelObj = nearByList.get(j);
					CategoryDetailActivity.colorCode = rowColorCode;
					Intent intent = new Intent(thisActivity,
							CategoryDetailActivity.class);
					startActivity(intent);

				}
			});
		}

		// The "more" row is always the last row in the table.
		if (load20more) {
			final TableRow load20moreRow = (TableRow) LayoutInflater.from(this)
					.inflate(R.layout.table_row_more20, null);
			table.addView(load20moreRow);

			load20moreRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					more20 = true;
					// The offset grows before the fetch, so the first tap requests "20/20" and the
					// second "40/20".
					limit = limit + 20;
					Log.d("limit is ", Integer.toString(limit));
					new GetCategoryList().execute();
					// The row is removed straight away; loadData adds it back only if the new page
					// was full.
					table.removeView(load20moreRow);
				}
			});
		}

	}

	/**
	 * doInBackground leaves its results in nearByList and load20more instead of returning them,
	 * and onPostExecute reads those fields.
	 */
	private class GetCategoryList extends AsyncTask<Void, Void, ArrayList<String>> {

		private ProgressDialog dialog;

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			// Icons for categoryObj are read from stored files named after their URLs.
			String fileVou = Globals
					.getImageNameFromUrl(categoryObj.voucher_icon);
			voucherIcon = Globals.getFile(fileVou, getApplicationContext());

			String fileVer = Globals
					.getImageNameFromUrl(categoryObj.verified_icon);
			verfiiedIcon = Globals.getFile(fileVer, getApplicationContext());
			SharedPreferences myPrefs = getSharedPreferences("categoryID", MODE_PRIVATE);

			// CHECK IF FILTERING IS REQUIRED OR NOT
			String categoryID = null;
			SharedPreferences myprefs1 = CategoryActivity.this
					.getSharedPreferences("ShouldFilter", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor1 = myprefs1.edit();
			// Stored filters are restored only when both the global "shouldFilter" flag and this
			// category's name+id flag are true.
			Boolean shouldFilter = myprefs1.getBoolean("shouldFilter", false);

			if (shouldFilter) {
				Boolean categoryShouldFilter = myprefs1
						.getBoolean(categoryObj.name + categoryObj.id, false);

				if (categoryShouldFilter) {
					categoryID = myPrefs.getString(categoryObj.name, "");
					filterBool = false;
					SharedPreferences myPrefs2 = CategoryActivity.this
							.getSharedPreferences("WhenFilterPrefs", MODE_PRIVATE);

					String prefToday = myPrefs2.getString(
							"WhenFilterToday", "");

					// The stored when-filter is reused only when the first entry of datesList
					// equals the saved "WhenFilterToday" value; otherwise whenFilter becomes
					// empty.
					if (HomeActivity.globalObj.datesList.get(0).equals(
							prefToday)) {
						CategoryActivity.whenFilter = myPrefs.getString(
								(categoryObj.name + "_When"), "");
					} else {
						CategoryActivity.whenFilter = "";
					}

				}

			}

			// A stored filter replaces filterCategories only when it is non-empty.
			if (categoryID != null && !categoryID.equals("")) {
				filterCategories = categoryID;
			}

			// For Storing results from webPull
			if (relatedVenues) {
				IsRelatedOrEvent = true;
				nearByList = WebFunctions.getRelatedVenuesList(venue_id, ""
						+ Integer.toString(limit) + "/" + "20",
						"0", "0",
						NearByActivity._latitude, NearByActivity._longitude);
				relatedVenues = false;
				showFilterOption = false;
			} else if (venueEvents) {
				IsRelatedOrEvent = true;
				nearByList = WebFunctions.getVenueEventList(venue_id, ""
						+ Integer.toString(limit) + "/" + "20",
						"0", "0",
						NearByActivity._latitude, NearByActivity._longitude);
				venueEvents = false;
				showFilterOption = false;
			} else if (oranizerOfEvents) {
				IsRelatedOrEvent = true;
				nearByList = WebFunctions.getOrganizerList(venue_id, ""
						+ Integer.toString(limit) + "/" + "20",
						"0", "0",
						NearByActivity._latitude, NearByActivity._longitude);
				oranizerOfEvents = false;
				showFilterOption = false;
			} else if (more20) {
				ArrayList<NearByModel> load20list = WebFunctions
						.getNearByList(categoryObj.id, ""
								+ Integer.toString(limit) + "/" + "20",
								filterCategories, whenFilter,
								NearByActivity._latitude,
								NearByActivity._longitude);

				// A full page of 20 means more items may exist; a page of 13, for example, hides
				// the "more" row.
				if (load20list.size() == 20) {
					load20more = true;
				} else {
					load20more = false;
				}
				// The next page is added to a copy, so the rows on screen never see the list change.
				ArrayList<NearByModel> allPages = new ArrayList<NearByModel>(nearByList);
				allPages.addAll(load20list);
				nearByList = allPages;

			} else {
				// The first page is always requested as "0/20", whatever limit holds.
				nearByList = WebFunctions.getNearByList(categoryObj.id, "0/20",
						filterCategories, whenFilter, NearByActivity._latitude,
						NearByActivity._longitude);

				if (nearByList.size() == 20) {
					load20more = true;
				} else {
					load20more = false;
				}

			}

			return null;
		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the fetch and shows the in-layout progress view.
			progDialog.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {

			progDialog.setVisibility(View.GONE);

			// The label says "Filtered" if either filter is non-empty and not "0"; for example,
			// whenFilter "0" with filterCategories null leaves it blank.
			if (!(whenFilter == null || whenFilter.equals("") || whenFilter
					.equals("0"))
					|| !(filterCategories == null || filterCategories.equals("") || filterCategories
							.equals("0"))) {
				title_filteredTV.setText("Filtered");

			} else {
				title_filteredTV.setText("");
			}

			if (IsRelatedOrEvent) {
				title_filteredTV.setText("");
			}

			// loadData still runs after the toast, so the table is cleared when there are no
			// results.
			if (nearByList.size() == 0) {
				Toast.makeText(getApplicationContext(), "No result found",
						Toast.LENGTH_SHORT).show();
			}
			loadData();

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

		MenuItem filter = menu.findItem(R.id.menuNearByFilter);
		MenuItem search = menu.findItem(R.id.menuNearBySearch);
		// Only filter and search are hidden for venue-linked lists; the map item stays.
		if (IsRelatedOrEvent) {
			filter.setVisible(false);
			search.setVisible(false);
		}
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menuNearByFilter:

			/*** check if this category should be filtered ***/
			SharedPreferences myprefs = getSharedPreferences("ShouldFilter", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myprefs.edit();
			// Tells NearbyFilter whether to preload this category's saved choices.
			Boolean categoryShouldFilter = myprefs.getBoolean(categoryObj.name
					+ categoryObj.id, false);
			if (categoryShouldFilter) {
				NearbyFilter.loadPreferences = true;
			} else {
				NearbyFilter.loadPreferences = false;
			}

			// whenBool is only ever set true here, and only for event categories.
			if (categoryObj.is_event.equals("1")) {

				NearbyFilter.whenBool = true;

			}

			if (showFilterOption) {

				NearbyFilter.subCategoryList = categoryObj.subCategories;
				Intent intent = new Intent(thisActivity, NearbyFilter.class)
						.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "No filter available",
						Toast.LENGTH_SHORT).show();
			}

			return true;

		case R.id.menuNearBySearch:
			Intent intent = new Intent(this, LiveSearchActivity.class);
			startActivity(intent);
			// Animation - pull up from bottom
			overridePendingTransition(R.anim.pull_up_from_bottom, 0);
			return true;

		case R.id.menuNearByMap:

			ArrayList<NearByModel> mapList = new ArrayList<NearByModel>();
			// Only venues whose latitude and longitude are both not "0" are shown on the map.
			for (int i = 0; i < nearByList.size(); i++) {
				if (!nearByList.get(i).latitude.equals("0") && !nearByList
						.get(i).longitude.equals("0")) {
					mapList.add(nearByList.get(i));
				}
			}

			if (mapList.size() != 0) {

				MapLocationFinderActivity.nearbyMapsList = true;
				MapLocationFinderActivity.nearbyObjMapList = mapList;
				MapLocationFinderActivity.color = categoryObj.rgb_title;
				Intent intent2 = new Intent(thisActivity,
						MapLocationFinderActivity.class);
				startActivity(intent2);
			} else {
				// With no mappable venue, the map opens without a pin at the default location,
				// titled with the app name.
				NearByModel nearByModelObj = new NearByModel();
				// For Back title
				nearByModelObj.venue_name = Globals.appName;
				nearByModelObj.latitude = Globals.default_latitude;
				nearByModelObj.longitude = Globals.default_longitude;

				MapLocationFinderActivity.nearBy = true;
				MapLocationFinderActivity.noPin = true;
				MapLocationFinderActivity.nearByModelObj = nearByModelObj;
				Intent intent2 = new Intent(thisActivity,
						MapLocationFinderActivity.class);
				startActivity(intent2);
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}
}
