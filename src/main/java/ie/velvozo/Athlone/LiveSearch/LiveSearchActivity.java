package ie.velvozo.Athlone.LiveSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.NearBy.NearByActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import models.CategoryModel;
import models.NearByModel;

import parsing.WebFunctions;

/**
 * Searches the venues while the text is typed, 20 a page with a "more" row.
 */
public class LiveSearchActivity extends Activity implements OnClickListener {

	Activity thisActivity;
	Context thisContext;
	TableLayout table;
	EditText searchET;
	ProgressBar searchPB;
	TextView noResultTV;
	ArrayList<NearByModel> searchList = new ArrayList<NearByModel>();
	/**
	 * limit is the start offset of the last page asked for; load20more says whether that page was
	 * full.
	 */
	int limit = 0;
	Boolean load20more = false;
	Bitmap voucherIcon = null;
	Bitmap verfiiedIcon = null;
	String searchText = "";
	/**
	 * The latest fetch. Only this one is cancelled when the text changes.
	 */
	GetSearchList searchTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView or it throws; setFeatureInt comes after
		// it.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_activity_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		thisActivity = this;
		thisContext = this;

		// CUSTOM TITLE
		RelativeLayout customTItleRLT = (RelativeLayout) findViewById(R.id.customTitleRLT);
		customTItleRLT.setBackgroundColor(getResources().getColor(
				R.color.title_color));
		TextView title = (TextView) findViewById(R.id.custom_titleTV);
		title.setText("Search");

		table = (TableLayout) findViewById(R.id.SearchTL);
		searchET = (EditText) findViewById(R.id.SearchET);
		searchPB = (ProgressBar) findViewById(R.id.SearchPB);
		noResultTV = (TextView) findViewById(R.id.NoResultTV);
		Button clearBTN = (Button) findViewById(R.id.SearchClearBTN);
		Button closeBTN = (Button) findViewById(R.id.SearchCloseBTN);
		clearBTN.setOnClickListener(this);
		closeBTN.setOnClickListener(this);

		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new search. Trimming makes text of only spaces count as
				// empty.
				search(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// FLURRY CODE
		FlurryAgent.logEvent("Live Search");
	}

	public void onStart() {
		super.onStart();
		// Flurry code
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SearchClearBTN:
			// The text watcher then clears the results.
			searchET.setText("");
			break;
		case R.id.SearchCloseBTN:
			finish();
			// Animation - push out to bottom
			overridePendingTransition(R.anim.no_anim, R.anim.push_out_to_bottom);
			break;
		}
	}

	/**
	 * Starts over from the first page for the new text. A fetch still running for the previous
	 * text is cancelled, so its page is never shown. An empty text runs no search.
	 */
	private void search(String text) {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchText = text;
		limit = 0;
		load20more = false;
		searchList = new ArrayList<NearByModel>();
		noResultTV.setVisibility(View.GONE);
		// A cancelled task gets no onPostExecute, so its progress bar is hidden here. The new
		// task's onPreExecute shows it again.
		searchPB.setVisibility(View.GONE);

		if (text.length() == 0) {
			table.removeAllViews();
			return;
		}
		searchTask = new GetSearchList();
		// The first page starts at offset 0.
		searchTask.execute(text, Integer.toString(limit));
	}

	private void loadData() {
		// Rebuilds every row from searchList, so the numbering runs from 1 across all pages.
		table.removeAllViews();

		for (int i = 0; i < searchList.size(); i++) {

			final NearByModel venueObj = searchList.get(i);
			final TableRow row = (TableRow) LayoutInflater.from(this).inflate(
					R.layout.table_row, null);

			// Attach Views
			TextView tvTitle = (TextView) row.findViewById(R.id.tableRowTitle);
			TextView tvSubCategory = (TextView) row
					.findViewById(R.id.tableRowSubtitle1);
			TextView tvNumber = (TextView) row.findViewById(R.id.tableRowNumber);
			TextView tvDisatance = (TextView) row
					.findViewById(R.id.tableRowDistance);
			TextView tvOpen = (TextView) row.findViewById(R.id.tableRowOpen);
			ImageView ivVoucherIcon = (ImageView) row
					.findViewById(R.id.tableRowVouchersIcon);
			ImageView ivVerifiedIcon = (ImageView) row
					.findViewById(R.id.tableRowVerifiedIcon);
			ImageView disclosureIcon = (ImageView) row
					.findViewById(R.id.imageView1);

			// Results come from every category, so icons and colours come from each venue's own
			// category; a venue whose category is not in the settings is listed without them.
			CategoryModel categoryObj = null;
			for (int g = 0; g < HomeActivity.globalObj.categoriesList.size(); g++) {
				// venue_category_id, venue_name, venue_type and voucher_count are dereferenced, so
				// every result must have them set.
				if (venueObj.venue_category_id
						.equals(HomeActivity.globalObj.categoriesList.get(g).id)) {
					categoryObj = HomeActivity.globalObj.categoriesList.get(g);
					break;
				}
			}

			tvTitle.setText(venueObj.venue_name.trim());
			tvSubCategory.setText(venueObj.sub_categories);
			tvNumber.setText(Integer.toString(i + 1));
			tvDisatance.setText(venueObj.distance);
			tvDisatance.setTypeface(null, (Typeface.BOLD));

			// Hours show only when is_open is set and display_hours is not "0".
			// opening_hours_label2 is preferred over opening_hours_label.
			if (venueObj.is_open != null && !venueObj.is_open.equals("")
					&& !venueObj.display_hours.equals("0")) {
				if (venueObj.opening_hours_label2 != null
						&& !venueObj.opening_hours_label2.equals("")) {
					tvOpen.setText("" + venueObj.opening_hours_label2);
				} else {
					tvOpen.setText("" + venueObj.opening_hours_label);
				}
			}

			String colorCode = "";
			if (categoryObj != null) {
				colorCode = categoryObj.rgb_title;
				// rgb must be a string Color.parseColor accepts, such as "#F7941D", or it throws.
				tvSubCategory.setTextColor(Color.parseColor(categoryObj.rgb));

				// Event categories show the event date instead of a distance and hide the
				// opening-hours text.
				if (categoryObj.is_event.equals("1")) {
					tvDisatance.setText(venueObj.event_date);
					tvOpen.setVisibility(View.GONE);
				}

				disclosureIcon.setImageBitmap(Globals.getFile(
						Globals.getImageNameFromUrl(categoryObj.disclosure_icon),
						getApplicationContext()));
				// Icons come from the file cache only. A missing file gives null and the view
				// shows nothing.
				this.voucherIcon = Globals.getFile(
						Globals.getImageNameFromUrl(categoryObj.voucher_icon),
						getApplicationContext());
				this.verfiiedIcon = Globals.getFile(
						Globals.getImageNameFromUrl(categoryObj.verified_icon),
						getApplicationContext());

				if (venueObj.venue_type.equals("Upgraded")
						&& !venueObj.voucher_count.equals("0")) {
					ivVoucherIcon.setImageBitmap(voucherIcon);
					ivVoucherIcon.setVisibility(View.VISIBLE);
				}

				// As in the category list: Upgraded venues with vouchers show the verified icon
				// in its own view, other Upgraded or Registered venues in the voucher icon's view.
				if (categoryObj.is_event.equals("0")
						&& (venueObj.venue_type.equals("Upgraded") || venueObj.venue_type
								.equals("Registered"))) {
					if (!venueObj.voucher_count.equals("0")
							&& venueObj.venue_type.equals("Upgraded")) {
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
			final String titleColor = colorCode;
			row.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// These static fields are the only data handed to the detail; the intent
					// carries no extras.
					CategoryDetailActivity.nearByModelObj = venueObj;
					CategoryDetailActivity.colorCode = titleColor;
					Intent intent = new Intent(thisActivity,
							CategoryDetailActivity.class);
					startActivity(intent);
				}
			});
		}

		// Shown only when the last page returned exactly 20 venues.
		if (load20more) {
			final TableRow load20moreRow = (TableRow) LayoutInflater.from(this)
					.inflate(R.layout.table_row_more20, null);
			table.addView(load20moreRow);

			load20moreRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Moves the offset one page forward for the same text.
					limit = limit + 20;
					searchTask = new GetSearchList();
					// Reuses the stored text, so the next page matches the rows already shown.
					searchTask.execute(searchText, Integer.toString(limit));
					// The row removes itself. loadData adds it again if the new page is full.
					table.removeView(load20moreRow);
				}
			});
		}
	}

	/**
	 * Fetches one page of results: params are the search text and the page's start offset.
	 */
	private class GetSearchList extends
			AsyncTask<String, Void, ArrayList<NearByModel>> {

		@Override
		protected void onPreExecute() {
			searchPB.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<NearByModel> doInBackground(String... params) {
			String text = params[0];
			try {
				// The text is one segment of the URL path. URLEncoder writes a space as "+",
				// which a path keeps as a plus, so spaces are sent as %20.
				text = URLEncoder.encode(text, "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported, so this is not reached in practice.
				e.printStackTrace();
			}
			// The second argument is "offset/20": "40/20" asks for the third page.
			return WebFunctions.getSearchList(text, params[1] + "/" + "20", "0",
					"0", NearByActivity._latitude, NearByActivity._longitude);
		}

		@Override
		protected void onPostExecute(ArrayList<NearByModel> result) {
			searchPB.setVisibility(View.GONE);

			// A full page of 20 is taken to mean more may follow. A short page ends paging.
			if (result.size() == 20) {
				load20more = true;
			} else {
				load20more = false;
			}
			// Pages are appended, so the list grows with each "more" tap.
			searchList.addAll(result);

			// Shown only when no page has returned anything.
			if (searchList.size() == 0) {
				noResultTV.setVisibility(View.VISIBLE);
			}
			loadData();
		}
	}
}
