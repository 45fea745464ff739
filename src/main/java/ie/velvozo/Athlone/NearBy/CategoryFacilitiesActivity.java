/*
 * Shows a venue's memberships and facilities for the static nearByObj. onCreate tints the title
 * bar with CategoryDetailActivity.colorCode, shows a progress overlay and starts
 * GetFacilitilesTask. In the background, that task finds the venue's category in
 * HomeActivity.globalObj.categoriesList and loads its verified and voucher icons from the file
 * cache, or from the network and then into the cache. onPostExecute hides the overlay and calls
 * loadData. loadData fills the header badges and adds one icon-and-label row for each membership
 * and facility. Flurry sessions start in onStart only for production builds, while onStop always
 * ends one.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import models.NearByModel;

public class CategoryFacilitiesActivity extends Activity {

	/**
	 * Must be assigned before this activity is created, because both the background task and
	 * loadData dereference it without a null check.
	 */
	public static NearByModel nearByObj = null;
	/**
	 * Written by the background task from the category's voucher icon; loadData reads the voucher
	 * icon from the file cache instead.
	 */
	Bitmap voucherBM = null;
	/**
	 * Written on the background thread and read by loadData after onPostExecute. It stays null
	 * when no category id matches the venue.
	 */
	Bitmap verifiedBM = null;
	Context thisContext;
	RelativeLayout progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facilities_membership_layout);
		setTitle("Memberships and Facilities");
		// Tints the parent of the window's default title view, so this depends on the window
		// having that standard title bar.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(Color
				.parseColor(CategoryDetailActivity.colorCode));
		thisContext = this;

		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		// Runs after progressDialog is looked up, because the task's onPreExecute makes that view
		// visible.
		new GetFacilitilesTask().execute();
	}

	// //////////////////////////////Flurry Analytics//////////////////////////////////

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

	private void loadData() {
		// Views declaration
		TextView tvTitle = (TextView) findViewById(R.id.facMemTitle);
		LinearLayout typeLLT = (LinearLayout) findViewById(R.id.facMemType);
		LinearLayout typeVerifiedLLT = (LinearLayout) findViewById(R.id.facMemTypeVerified);
		LinearLayout typeVoucherLLT = (LinearLayout) findViewById(R.id.facMemTypeVoucher);
		LinearLayout membershipMainLLT = (LinearLayout) findViewById(R.id.facMemMembership);
		LinearLayout membershipLLT = (LinearLayout) findViewById(R.id.facMemMembershipsLLT);
		LinearLayout facilitiesMainLLT = (LinearLayout) findViewById(R.id.facMemFacilities);
		LinearLayout facilitiesLLT = (LinearLayout) findViewById(R.id.facMemFaciliitiesLLT);

		ImageView ivVerified = (ImageView) findViewById(R.id.facMemVerifiedIV);
		ImageView ivVoucher = (ImageView) findViewById(R.id.facMemVoucherIV);

		// Assign to Views
		tvTitle.setText(nearByObj.venue_name + "");
		// voucher_count is compared as a string. For example, "2" with venue_type "Basic" shows
		// only the voucher badge, while "0" with "Registered" shows only the verified badge.
		if (!nearByObj.voucher_count.equals("0")
				|| nearByObj.venue_type.equals("Upgraded")
				|| nearByObj.venue_type.equals("Registered")) {

			typeLLT.setVisibility(View.VISIBLE);

			if (!nearByObj.voucher_count.equals("0")) {
				typeVoucherLLT.setVisibility(View.VISIBLE);
				// Looks up the voucher icon only in the file cache. The background task has
				// already stored it there under the same URL-derived name, so a download is not
				// repeated here.
				for (int l = 0; l < HomeActivity.globalObj.categoriesList
						.size(); l++) {
					if (nearByObj.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(l).id)) {
						String key = Globals
								.getImageNameFromUrl(HomeActivity.globalObj.categoriesList
										.get(l).voucher_icon);
						Bitmap b = Globals.getFile(key,
								getApplicationContext());
						// If nothing is cached, the image view keeps whatever the layout gave it.
						if (b != null) {
							ivVoucher.setImageBitmap(b);
						}
						break;
					}
				}
			}
			if (nearByObj.venue_type.equals("Upgraded")
					|| nearByObj.venue_type.equals("Registered")) {
				typeVerifiedLLT.setVisibility(View.VISIBLE);

				// Uses the bitmap prepared by the background task.
				ivVerified.setImageBitmap(verifiedBM);
			}
		}

		// //////////////////////////display memberships data///////////////////////
		if (nearByObj.membershipArray.size() > 0) {
			membershipMainLLT.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lltParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Icons are 24 dp square with a 10 dp left margin and labels get a 15 dp margin. These
			// params objects are shared by every row built in the loop below.
			int w = Globals.convertToDp(24, getApplicationContext());
			int h = Globals.convertToDp(24, getApplicationContext());
			LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
					w, h);
			ivParams.setMargins(Globals.convertToDp(10, getApplicationContext()),
					0, 0, 0);
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(Globals.convertToDp(15, getApplicationContext()),
					0, 0, 0);

			for (int i = 0; i < nearByObj.membershipArray.size(); i++) {
				LinearLayout llt = new LinearLayout(getApplicationContext());

				ImageView iv = new ImageView(getApplicationContext());
				String imageName = Globals
						.getImageNameFromUrl(nearByObj.membershipArray.get(i).image_name);
				// Membership icons come only from the cache and are never downloaded here, so a
				// cache miss gives a null bitmap and an empty icon slot.
				Bitmap bitmap = Globals.getFile(imageName,
						getApplicationContext());
				iv.setImageBitmap(bitmap);
				iv.setLayoutParams(ivParams);

				TextView tv = new TextView(getApplicationContext());
				tv.setText(nearByObj.membershipArray.get(i).attribute_name);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setLayoutParams(tvParams);

				llt.setOrientation(LinearLayout.HORIZONTAL);
				llt.setGravity(Gravity.CENTER_VERTICAL);
				llt.setLayoutParams(lltParams);
				llt.addView(iv);
				llt.addView(tv);
				membershipLLT.addView(llt);
			}
		}

		// /////////////////////////displaying facilities data ////////////////

		if (nearByObj.facilitiesArray.size() > 0) {
			facilitiesMainLLT.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lltParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int w = Globals.convertToDp(24, getApplicationContext());
			int h = Globals.convertToDp(24, getApplicationContext());
			LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
					w, h);
			ivParams.setMargins(Globals.convertToDp(10, getApplicationContext()),
					0, 0, 0);
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(Globals.convertToDp(15, getApplicationContext()),
					0, 0, 0);
			// Builds rows the same way as the membership loop above, in list order, appending to
			// the facilities container.
			for (int i = 0; i < nearByObj.facilitiesArray.size(); i++) {
				LinearLayout llt = new LinearLayout(getApplicationContext());

				ImageView iv = new ImageView(getApplicationContext());
				String imageName = Globals
						.getImageNameFromUrl(nearByObj.facilitiesArray.get(i).image_name);
				Bitmap bitmap = Globals.getFile(imageName,
						getApplicationContext());
				iv.setImageBitmap(bitmap);
				iv.setLayoutParams(ivParams);

				TextView tv = new TextView(getApplicationContext());
				tv.setText(nearByObj.facilitiesArray.get(i).attribute_name);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setLayoutParams(tvParams);

				llt.setOrientation(LinearLayout.HORIZONTAL);
				llt.setGravity(Gravity.CENTER_VERTICAL);
				llt.setLayoutParams(lltParams);
				llt.addView(iv);
				llt.addView(tv);
				facilitiesLLT.addView(llt);
			}
		}
	}

	/**
	 * Does the icon I/O off the UI thread. onPreExecute and onPostExecute run on the UI thread, so
	 * loadData runs only after both bitmap fields have been attempted.
	 */
	private class GetFacilitilesTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Loads the venue category's verified and voucher icons, from cache or network
			for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
				if (nearByObj.venue_category_id
						.equals(HomeActivity.globalObj.categoriesList.get(i).id)) {
					String fileName = Globals
							.getImageNameFromUrl(HomeActivity.globalObj.categoriesList
									.get(i).verified_icon);
					// Tries the local file first, keyed by the name Globals derives from the icon
					// URL.
					verifiedBM = Globals.getFile(fileName,
							getApplicationContext());
					// On a cache miss, fetches the icon by URL and saves it under the same name,
					// so later getFile calls, including the voucher lookup in loadData, find it.
					if (verifiedBM == null) {
						verifiedBM = Globals
								.getImageBitmap(HomeActivity.globalObj.categoriesList
										.get(i).verified_icon);
						Globals.putFile(verifiedBM, fileName,
								getApplicationContext());
					}

					fileName = Globals
							.getImageNameFromUrl(HomeActivity.globalObj.categoriesList
									.get(i).voucher_icon);
					voucherBM = Globals.getFile(fileName,
							getApplicationContext());
					if (voucherBM == null) {
						voucherBM = Globals
								.getImageBitmap(HomeActivity.globalObj.categoriesList
										.get(i).voucher_icon);
						Globals.putFile(voucherBM, fileName,
								getApplicationContext());
					}
					// Only the first category whose id matches the venue's is used.
					break;
				}
			}

			// The result value is ignored by onPostExecute.
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String string) {
			progressDialog.setVisibility(View.GONE);
			// Builds the views only after loading finishes, because loadData reads verifiedBM and
			// expects the voucher icon to be in the cache.
			loadData();
		}

	}

}
