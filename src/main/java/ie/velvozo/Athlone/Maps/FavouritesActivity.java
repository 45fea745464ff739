package ie.velvozo.Athlone.Maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.StorageFuctions;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;

import java.util.ArrayList;

import models.CategoryModel;
import models.NearByModel;

/**
 * The favourites tab. Lists the venues that the venue detail stored with StorageFuctions, so it
 * works offline as well.
 */
public class FavouritesActivity extends Activity {

	Activity thisActivity;
	Context thisContext;
	TableLayout table;
	RelativeLayout noRecordRLT;
	/**
	 * Replaced as a whole by each load, never changed in place.
	 */
	ArrayList<NearByModel> favouritesList = new ArrayList<NearByModel>();
	Bitmap voucherIcon = null;
	Bitmap verfiiedIcon = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbl_general);
		thisActivity = this;
		thisContext = this;

		table = (TableLayout) findViewById(R.id.tblGeneral);
		noRecordRLT = (RelativeLayout) findViewById(R.id.fav_NoRecordRLT);

		Button nearbyPlacesBTN = (Button) findViewById(R.id.fav_nearbyPlacesBTN);
		nearbyPlacesBTN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is a tab of HomeActivity, which holds the tab host.
				((HomeActivity) getParent()).getMyTabHost().setCurrentTabByTag(
						"nearby");
			}
		});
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
	public void onResume() {
		super.onResume();
		FlurryAgent.logEvent("Favourites");
		// Reloaded on every return, since the venue detail may have added or removed one.
		new GetFavouritesList().execute();
	}

	private void loadData() {
		table.removeAllViews();

		// An empty list shows the placeholder with the button to the nearby tab.
		if (favouritesList.size() == 0) {
			noRecordRLT.setVisibility(View.VISIBLE);
		} else {
			noRecordRLT.setVisibility(View.GONE);
		}

		for (int i = 0; i < favouritesList.size(); i++) {

			final NearByModel favouriteObj = favouritesList.get(i);
			final TableRow row = (TableRow) LayoutInflater.from(this).inflate(
					R.layout.table_row_favorites, null);

			// Attach Views
			TextView tvTitle = (TextView) row.findViewById(R.id.trFavoriteTitle);
			TextView tvCategory = (TextView) row
					.findViewById(R.id.trFavoriteCategory);
			TextView tvNumber = (TextView) row
					.findViewById(R.id.trFavoriteRowNumber);
			TextView tvDistance = (TextView) row
					.findViewById(R.id.trFavoriteDistance);
			TextView tvOpen = (TextView) row.findViewById(R.id.trFavoriteOpenn);
			ImageView ivVoucherIcon = (ImageView) row
					.findViewById(R.id.trFavoriteVouchersIcon);
			Button deleteBTN = (Button) row.findViewById(R.id.trFavoriteDelete);

			// Icons and colours come from the venue's own category; a venue whose category is
			// no longer in the settings is listed without them.
			CategoryModel categoryObj = null;
			for (int g = 0; g < HomeActivity.globalObj.categoriesList.size(); g++) {
				if (favouriteObj.venue_category_id
						.equals(HomeActivity.globalObj.categoriesList.get(g).id)) {
					categoryObj = HomeActivity.globalObj.categoriesList.get(g);
					break;
				}
			}

			tvTitle.setText(favouriteObj.venue_name.trim());
			tvCategory.setText(favouriteObj.sub_categories);
			tvNumber.setText(Integer.toString(i + 1));
			tvDistance.setText(favouriteObj.distance);
			tvDistance.setTypeface(null, (Typeface.BOLD));

			if (favouriteObj.is_open != null && !favouriteObj.is_open.equals("")
					&& !favouriteObj.display_hours.equals("0")) {
				if (favouriteObj.opening_hours_label2 != null
						&& !favouriteObj.opening_hours_label2.equals("")) {
					tvOpen.setText("" + favouriteObj.opening_hours_label2);
				} else {
					tvOpen.setText("" + favouriteObj.opening_hours_label);
				}
			}

			String colorCode = "";
			if (categoryObj != null) {
				colorCode = categoryObj.rgb_title;
				tvCategory.setTextColor(Color.parseColor(categoryObj.rgb));

				// Event categories show the event date instead of a distance and hide the
				// opening-hours text.
				if (categoryObj.is_event.equals("1")) {
					tvDistance.setText(favouriteObj.event_date);
					tvOpen.setVisibility(View.GONE);
				}

				// The icons were cached by HomeActivity, so they show offline too.
				this.voucherIcon = Globals.getFile(
						Globals.getImageNameFromUrl(categoryObj.voucher_icon),
						getApplicationContext());
				this.verfiiedIcon = Globals.getFile(
						Globals.getImageNameFromUrl(categoryObj.verified_icon),
						getApplicationContext());

				// Upgraded venues with vouchers show the voucher icon; other Upgraded or
				// Registered venues of non-event categories show the verified icon in its place.
				if (favouriteObj.venue_type.equals("Upgraded")
						&& !favouriteObj.voucher_count.equals("0")) {
					ivVoucherIcon.setImageBitmap(voucherIcon);
					ivVoucherIcon.setVisibility(View.VISIBLE);
				} else if (categoryObj.is_event.equals("0")
						&& (favouriteObj.venue_type.equals("Upgraded") || favouriteObj.venue_type
								.equals("Registered"))) {
					ivVoucherIcon.setImageBitmap(verfiiedIcon);
					ivVoucherIcon.setVisibility(View.VISIBLE);
				}
			}

			table.addView(row);

			// LISTENERS
			final String titleColor = colorCode;
			row.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail shows the stored copy and refreshes it when online.
					CategoryDetailActivity.nearByModelObj = favouriteObj;
					// These static fields are the only data handed to the detail; the intent
					// carries no extras.
					CategoryDetailActivity.favouriteVenueBool = true;
					CategoryDetailActivity.tabbarFavBG = true;
					CategoryDetailActivity.colorCode = titleColor;
					Intent intent = new Intent(thisActivity,
							CategoryDetailActivity.class);
					startActivity(intent);
				}
			});

			deleteBTN.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// venue_id is the storage key for both the id list and the stored venue.
					new RemoveFromFavourites().execute(favouriteObj.venue_id);
				}
			});
		}
	}

	/**
	 * Removes the venue the same way as the venue detail does, then lists the rest.
	 */
	private class RemoveFromFavourites extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			StorageFuctions sf = new StorageFuctions();
			// The id goes first. If the object can't be deleted, the venue still drops out of the
			// list, since only listed ids are read.
			sf.deleteFromFavouriteList(thisContext, params[0]);
			sf.deleteObject(thisContext, params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(getApplicationContext(),
					"Successfully removed from favourites", Toast.LENGTH_SHORT).show();
			// Reloads from storage rather than removing just this row, so the numbering stays in
			// sequence.
			new GetFavouritesList().execute();
		}
	}

	/**
	 * Reads the stored favourite ids and the venue stored under each id.
	 */
	private class GetFavouritesList extends
			AsyncTask<Void, Void, ArrayList<NearByModel>> {

		@Override
		protected ArrayList<NearByModel> doInBackground(Void... params) {
			StorageFuctions sf = new StorageFuctions();
			// The list shows favourites in the stored order of the ids.
			ArrayList<String> favouriteIDs = sf.getFavouriteList(thisContext);
			ArrayList<NearByModel> list = new ArrayList<NearByModel>();
			for (int i = 0; i < favouriteIDs.size(); i++) {
				// Whatever is stored under a favourite id must be a NearByModel.
				NearByModel favouriteObj = (NearByModel) sf.getObject(thisContext,
						favouriteIDs.get(i));
				// An id whose venue can't be read is left out.
				if (favouriteObj != null) {
					list.add(favouriteObj);
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<NearByModel> result) {
			// Replaced on the main thread before the table is rebuilt.
			favouritesList = result;
			loadData();
		}
	}
}
