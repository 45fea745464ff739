/*
 * Shows one voucher and lets the user claim it, reading the voucher and its category from static
 * fields that the calling screen sets before launch. On creation, GetVocuhersDetal resolves the
 * category's colours and images and fetches the details on a background thread, and then loadData
 * fills the layout. Each onResume runs GetCheckUseVoucher, which fetches the details again so that
 * checkUseVoucher can choose which status panel is visible. The use-now button runs
 * GetUseVoucherNow, and on "ok" it starts MyCount, whose onFinish fetches the state once more. All
 * tasks share voucherDetailObj and the progDialog overlay, and the contact button opens a share
 * menu.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.FaceBook.ShareOnFacebook;
import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.More.RegistrationActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;

import java.util.ArrayList;

import models.VouchersDetailModel;
import models.VouchersModel;

import parsing.WebFunctions;

/**
 * One onClick serves the tab bar, terms, participating and use-now buttons, and it dispatches on
 * the view id.
 */
public class VouchersDetailPageActivity extends Activity implements OnClickListener {

	/**
	 * openingRLT covers the page until the first details load succeeds, and progDialog is the
	 * loading overlay that every task shows in onPreExecute.
	 */
	RelativeLayout	openingRLT, progDialog;
	boolean			resumeHasRun	= false;
	/**
	 * These three status panels, together with the use-now button, are switched by checkUseVoucher
	 * and GetUseVoucherNow so that normally only one of them shows.
	 */
	View			useVoucherClaimed, useVoucherCode, useVoucherInvalid;

	/**
	 * Fetches the voucher state again by voucherObj.id, each time onResume runs and when a
	 * countdown finishes.
	 */
	private class GetCheckUseVoucher extends AsyncTask<Void, Void, String> {
		VouchersDetailModel	detail;

		@Override
		protected String doInBackground(Void... params) {

			// Without a connection the fetch is skipped and detail stays null, which onPostExecute
			// treats as nothing to apply.
			if (Globals.isNetworkConnected(getApplicationContext())) {
				detail = WebFunctions.getVouchersDetails(voucherObj.id);
			}
			// The fetched model travels in the detail field, not in the return value, so the
			// String result is always null.
			return null;
		}

		@Override
		public void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String string) {

			progDialog.setVisibility(View.GONE);
			// Connectivity is checked again here because it may have changed while the request
			// ran. A null result leaves the current details and panels as they are.
			if (Globals.isNetworkConnected(getApplicationContext())) {

				if (detail != null) {

					voucherDetailObj = detail;
					// checkUseVoucher reads the fresh fields to set the panels, and it may start a
					// new countdown when the claim still has seconds left.
					checkUseVoucher();
				}
			} else {
				Toast.makeText(thisContext, "Internet unavailable", Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * Claims the voucher. The details are fetched, then the claim call runs, then the details are
	 * fetched again so that sectogo reflects the new claim. Keep this order, or the countdown would
	 * start from the value before the claim. A failed fetch keeps the details shown.
	 */
	private class GetUseVoucherNow extends AsyncTask<String, Void, String> {
		/**
		 * The server's reply to the claim call, and only the exact string "ok" counts as success.
		 */
		String	message	= null;
		VouchersDetailModel	detail	= null;

		@Override
		protected String doInBackground(String... params) {

			if (Globals.isNetworkConnected(getApplicationContext())) {
				if (Globals.isNetworkConnected(getApplicationContext())) {
					detail = WebFunctions.getVouchersDetails(voucherDetailObj.id);

					message = WebFunctions.getUseVoucherNow(voucherDetailObj.id);
					detail = WebFunctions.getVouchersDetails(voucherDetailObj.id);

				}
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String string) {
			// The refreshed details replace the old ones before the reply is checked, so the
			// sectogo read below comes from the fetch that followed the claim.
			if (detail != null)
				voucherDetailObj = detail;

			if (Globals.isNetworkConnected(getApplicationContext())) {

				if (message != null) {
					if (message.equals("ok")) {

						useVoucherNowBtn.setVisibility(View.GONE);
						useVoucherCode.setVisibility(View.VISIBLE);

						// sectogo holds the seconds left as text, so "90" becomes 90000 ms and the
						// first tick shows 1m and 30s. A value that is not numeric makes parseInt
						// throw NumberFormatException.
						int sec = Integer.parseInt(voucherDetailObj.sectogo);
						sec = sec * 1000;
						new MyCount(sec, 1000).start();

					}
				}

			} else {
				Toast.makeText(thisContext, "Internet Unavailable", Toast.LENGTH_SHORT).show();
			}

			progDialog.setVisibility(View.GONE);

		}
	}

	/**
	 * Initial load started from onCreate, which fills the category styling, the three bitmaps and
	 * voucherDetailObj before loadData runs on the UI thread.
	 */
	private class GetVocuhersDetal extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		public ArrayList<String> doInBackground(Void... params) {

			String useVoucherURL = null;
			String redeemedVoucherURL = null;
			String disclousreFile = null;

			if (Globals.isNetworkConnected(getApplicationContext())) {

				// Default title colour, which is replaced only when a category in the global list
				// has the same id as categoryID.
				color_title = getString(R.color.title_color);
				// find categorie
				for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {

					// If no category matches, the three image URLs stay null, color keeps its
					// appOrange default and color_title the default title colour.
					if (categoryID.equals(HomeActivity.globalObj.categoriesList.get(i).id)) {
						useVoucherURL = HomeActivity.globalObj.categoriesList.get(i).use_voucher_now_button;
						redeemedVoucherURL = HomeActivity.globalObj.categoriesList.get(i).voucher_redeemed_button;
						disclousreFile = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(i).disclosure_icon);

						color = HomeActivity.globalObj.categoriesList.get(i).rgb;
						color_title = HomeActivity.globalObj.categoriesList.get(i).rgb_title;
						break;
					}

				}

				// The bitmaps are loaded here, off the UI thread, so that loadData only has to
				// apply them. The disclosure icon is looked up by an image name taken from its
				// URL, while the two button images are looked up by URL.
				disclosureIcon = Globals.getImage(disclousreFile, thisContext);
				useVoucherNowBtnBitmap = Globals.getImage(useVoucherURL, thisContext);
				redeemedBitmap = Globals.getImage(redeemedVoucherURL, thisContext);
				// The background thread writes the details field directly, and onPostExecute
				// checks it for null before using it.
				voucherDetailObj = WebFunctions.getVouchersDetails(voucherObj.id);

			}

			return null;
		}

		@Override
		public void onPreExecute() {
			openingRLT.setVisibility(View.VISIBLE);
			progDialog.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPostExecute(ArrayList<String> list) {

			progDialog.setVisibility(View.GONE);

			// check if there is a connection
			if (Globals.isNetworkConnected(getApplicationContext())) {
				// loadData reads voucherDetailObj fields throughout, so it runs only after a
				// successful fetch. Otherwise openingRLT stays over the page.
				if (voucherDetailObj != null) {

					loadData();
					openingRLT.setVisibility(View.GONE);

				}
			} else {
				Toast.makeText(thisContext, "Internet Unavailable", Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * Countdown for a claimed voucher. Each tick shows the time left, and onFinish asks the server
	 * for the state again, so the code panel is replaced once the time runs out. A new countdown
	 * cancels the one it replaces.
	 */
	private class MyCount extends CountDownTimer {
		/**
		 * Registering itself in counter lets a later countdown or onDestroy cancel this one, so at
		 * most one timer updates tvVoucherTimer at a time.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			if (counter != null)
				counter.cancel();
			counter = this;
		}

		@Override
		public void onFinish() {
			// By now sectogo has reached zero on the server side, so the refetch normally moves
			// the page to the claimed panel instead of restarting the countdown.
			removeCounter();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 125400 ms gives totalSec 125, so min is 2 and sec is 5, and the label
			// reads " 2m and 5s remaining.".
			long totalSec = millisUntilFinished / 1000;
			final long min = totalSec / 60;
			final long sec = totalSec % 60;

			VouchersDetailPageActivity.this.runOnUiThread(new Runnable() {
				public void run() {

					tvVoucherTimer.setText(" " + min + "m and " + sec + "s remaining.");
				}
			});

		}
	}

	// //////////////// VARIABLE DECLARATION ///////////////////////////
	// LAYOUT VARIABLES
	// //////////////////////////////////////////////////

	ScrollView				scrlView;
	ImageButton				useVoucherNowBtn;

	AdView					adView;
	// the running countdown, if any
	MyCount					counter;
	Button					monday, tuesday, wednesday, thursday, friday, saturday, sunday;
	/**
	 * These are filled by GetVocuhersDetal in the background and applied to the buttons and panels
	 * in loadData.
	 */
	Bitmap					useVoucherNowBtnBitmap			= null, redeemedBitmap = null, disclosureIcon = null;
	/**
	 * Category accent colour, passed to Color.parseColor for the description title and the letters
	 * of the selected days, so it must be a colour string that parseColor accepts.
	 */
	String					color							= Globals.appOrange;
	/**
	 * The category title colour, used for the title bar in loadData and handed to
	 * CategoryDetailActivity as its colour code.
	 */
	public static String	color_title;

	// //////////////////////////////////////////////////
	// DATA VARIABLES
	// //////////////////////////////////////////////////
	Activity						thisActivity;
	VouchersDetailModel				voucherDetailObj;
	/**
	 * Set by the launching screen before this activity starts, because onCreate reads
	 * voucherObj.name at once.
	 */
	public static VouchersModel		voucherObj;
	Context							thisContext;
	public static String			categoryID		= null;

	String							messageUseVou	= null;

	TextView						tvVoucherCode, tvVoucherTimer, tvVoucherClaimedText, tvInvalidAvailability, tvInvalidHour, tvInvalidDay,
			tvInvalidExpiryDate;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.vouchersbtnParticipating:

				// Data is passed to the target activities through their static fields before they
				// start, not through intent extras.
				VouchersParticipatingActivity.participatingRestaurants = voucherObj.participating_venues;

				Intent intent2 = new Intent(thisActivity, VouchersParticipatingActivity.class);
				startActivity(intent2);

				break;

			case R.id.vouchersbtnTerms:

				Intent intent = new Intent(thisActivity, VouchersTermsActivity.class);
				// The terms button gets its listener only in loadData, so voucherDetailObj is
				// already loaded when this runs.
				VouchersTermsActivity.terms = voucherDetailObj.terms;
				startActivity(intent);
				break;

			case R.id.vouchersUseVoucherNowBtn:

				// When registration is required and no User_id is stored (the default "" means
				// absent), the registration overlay is shown instead of the claim.
				if (HomeActivity.globalObj.registration_required_for_vouchers.equals("1")) {
					SharedPreferences myPrefs = getSharedPreferences("LocationFinderPrefs", Context.MODE_PRIVATE);
					String id = "";
					id = myPrefs.getString("User_id", id);

					if (id.equals("")) {
						loadRegisterInfo();
					} else {
						new GetUseVoucherNow().execute();
					}

				} else {
					new GetUseVoucherNow().execute();
				}

				break;
			case R.id.tabbarBtnFav:
				// Each tab sets tabbarBool and a page index from 0 for Fav up to 4 for Mor, then
				// returns to HomeActivity. CLEAR_TOP finishes the activities that sit above an
				// existing HomeActivity in the task.
				HomeActivity.tabbarBool = true;
				HomeActivity.tabbarPage = 0;

				Intent intent5 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent5);
				break;
			case R.id.tabbarBtnVou:
				HomeActivity.tabbarBool = true;
				HomeActivity.tabbarPage = 1;

				Intent intent6 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent6);
				break;
			case R.id.tabbarBtnNearby:
				HomeActivity.tabbarBool = true;
				HomeActivity.tabbarPage = 2;

				Intent intent7 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent7);
				break;
			case R.id.tabbarBtnPro:
				HomeActivity.tabbarBool = true;
				HomeActivity.tabbarPage = 3;

				Intent intent8 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent8);
				break;
			case R.id.tabbarBtnMor:
				HomeActivity.tabbarBool = true;
				HomeActivity.tabbarPage = 4;

				Intent intent9 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent9);
				break;

		}

	}

	// ///////////////// ACTIVITY METHODS /////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vouchers_detailpage);
		setTitle("" + voucherObj.name);
		thisActivity = this;
		thisContext = this;

		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		// //////////// Title bar //////////////
		this.setTitleColor(Color.parseColor("#ffffff"));
		// The title bar is reached through the parent of the window's title view, and loadData
		// later recolours it with the category colour.
		View title = this.getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));

		// //////////// layout //////////////
		useVoucherNowBtn = (ImageButton) findViewById(R.id.vouchersUseVoucherNowBtn);
		tvVoucherCode = (TextView) findViewById(R.id.vouchersUseVoucherCode);
		tvVoucherTimer = (TextView) findViewById(R.id.vouchersUseVoucherTimer);
		tvVoucherClaimedText = (TextView) findViewById(R.id.useVoucherClaimText);

		tvInvalidAvailability = (TextView) findViewById(R.id.useVInvalidAvailability);
		tvInvalidHour = (TextView) findViewById(R.id.useVInvalidHours);
		tvInvalidDay = (TextView) findViewById(R.id.useVInvalidDays);
		tvInvalidExpiryDate = (TextView) findViewById(R.id.useVInvalidExpiryDate);

		useVoucherClaimed = findViewById(R.id.useVoucherClaimed);
		useVoucherCode = findViewById(R.id.useVoucherCode);
		useVoucherInvalid = findViewById(R.id.useVoucherInvalid);

		openingRLT = (RelativeLayout) findViewById(R.id.voucherDetailOpeningRLT);
		scrlView = (ScrollView) findViewById(R.id.voucherScrollview);

		// The bundled image stays in place until loadData applies the category's bitmap.
		useVoucherNowBtn.setImageResource(R.drawable.usevouchernow);

		// //////////// TAB BAR BUTTONS //////////////
		Button tabbarFav = (Button) findViewById(R.id.tabbarBtnFav);
		tabbarFav.setOnClickListener(this);

		Button tabbarBtnVou = (Button) findViewById(R.id.tabbarBtnVou);
		tabbarBtnVou.setOnClickListener(this);

		Button tabbarBtnNearby = (Button) findViewById(R.id.tabbarBtnNearby);
		tabbarBtnNearby.setOnClickListener(this);

		Button tabbarBtnPro = (Button) findViewById(R.id.tabbarBtnPro);
		tabbarBtnPro.setOnClickListener(this);

		Button tabbarBtnMor = (Button) findViewById(R.id.tabbarBtnMor);
		tabbarBtnMor.setOnClickListener(this);

		// //////////// DATA //////////////
		new GetVocuhersDetal().execute();

		// The banner is added only when the global ads flag is "1", and it uses the key from the
		// global config.
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {

			// admob banner
			adView = new AdView(this, AdSize.BANNER, "" + HomeActivity.globalObj.admob_android_api_key);

			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);

			// start loading a new ad
			adView.loadAd(new AdRequest());

		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// A Flurry session is started only in production builds.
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
	public void onDestroy() {
		// Cancelling stops the timer so that its onFinish does not start a fetch after the
		// activity is gone.
		if (counter != null)
			counter.cancel();
		super.onDestroy();
	}

	// ///////////////// PRIVATE METHODS /////////////////////////////

	private void loadData() {

		// Runs once after the initial load and fills the whole page from voucherDetailObj and the
		// category values resolved in the background.
		View title = this.getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(Color.parseColor(color_title));

		useVoucherCode.setBackgroundDrawable(new BitmapDrawable(redeemedBitmap));

		useVoucherNowBtn.setImageBitmap(useVoucherNowBtnBitmap);
		BitmapDrawable background = new BitmapDrawable(redeemedBitmap);
		useVoucherClaimed.setBackgroundDrawable(background);
		useVoucherNowBtn.setScaleType(ScaleType.FIT_XY);

		tvVoucherCode.setText(voucherDetailObj.code);

		// Header
		TextView tvTitle = (TextView) findViewById(R.id.vouchersTitle);

		// Voucher decription
		TextView tvDetail = (TextView) findViewById(R.id.vouchersDetail);
		TextView tvDescriptionTitle = (TextView) findViewById(R.id.voucherDescriptionTitle);
		TextView tvVoucherExpires = (TextView) findViewById(R.id.vouchersExpires);

		// resize background depending on the size of the test in tvDetail
		RelativeLayout voucherDetailRLT = (RelativeLayout) findViewById(R.id.voucherDescriptionDescRLT);

		tvDescriptionTitle.setText(voucherDetailObj.description_title + "");

		// Maps <strong> and <em> to <b> and <i> and removes only the first pair of paragraph tags,
		// so the text does not open with a paragraph break. The description must be non-null here.
		voucherDetailObj.description = voucherDetailObj.description.replaceAll("<strong>", "<b>");
		voucherDetailObj.description = voucherDetailObj.description.replaceAll("</strong>", "</b>");
		voucherDetailObj.description = voucherDetailObj.description.replaceAll("<em>", "<i>");
		voucherDetailObj.description = voucherDetailObj.description.replaceAll("</em>", "</i>");

		voucherDetailObj.description = voucherDetailObj.description.replaceFirst("<p>", "");
		voucherDetailObj.description = voucherDetailObj.description.replaceFirst("</p>", "");
		// Globals.MyTagHandler is passed as the TagHandler that Html.fromHtml calls for tags it
		// does not handle itself, and LinkMovementMethod makes any links in the text respond to
		// taps.
		tvDetail.setText(Html.fromHtml(voucherDetailObj.description.trim(), null, new Globals.MyTagHandler()));
		tvDetail.setClickable(true);

		tvDetail.setMovementMethod(LinkMovementMethod.getInstance());

		ImageView ivDescBg = (ImageView) findViewById(R.id.voucherDescriptionDescBGiV);

		// measure(0, 0) uses UNSPECIFIED for both sides, which gives the content's natural height,
		// and the background image is then sized to that height so it fills the space behind the
		// text.
		voucherDetailRLT.measure(0, 0);
		int height = voucherDetailRLT.getMeasuredHeight();

		LayoutParams ivParam = new LayoutParams(LayoutParams.FILL_PARENT, height);
		ivDescBg.setImageResource(R.drawable.buttonbigopeninghour);
		ivDescBg.setLayoutParams(ivParam);

		// Create week
		LinearLayout daysLLT = (LinearLayout) findViewById(R.id.voucherDetailDaysLLT);

		// disclosures
		ImageView ivDisclosureIconTerms = (ImageView) findViewById(R.id.vouchersIVDisclosureIconVou);
		if (disclosureIcon != null) {
			ivDisclosureIconTerms.setImageBitmap(disclosureIcon);
		}

		tvTitle.setText("" + voucherDetailObj.name);
		tvVoucherExpires.setText(voucherDetailObj.end_date);

		// A time_limit of "1" hides the expiry line here, and checkUseVoucher shows the end date
		// in the invalid panel instead.
		if (voucherDetailObj.time_limit.equals("1")) {
			tvVoucherExpires.setVisibility(View.GONE);
		}

		Button btnTerm = (Button) findViewById(R.id.vouchersbtnTerms);
		btnTerm.setOnClickListener(this);
		findViewById(R.id.vouchersbtnParticipating).setOnClickListener(this);
		useVoucherNowBtn.setOnClickListener(this);

		tvDescriptionTitle.setTextColor(Color.parseColor(color));

		// The venue row appears only when venue_id is non-empty. A tap opens
		// CategoryDetailActivity for that single venue, set up through its static fields.
		if (voucherDetailObj.venue_id != null && !voucherDetailObj.venue_id.equals("")) {
			ImageView ivDisclosureIconVenue = (ImageView) findViewById(R.id.vouchersIVDisclosureIconVenue);

			RelativeLayout venueRlt = (RelativeLayout) findViewById(R.id.voucherDetailVenueRLT);
			Button btnVenue = (Button) findViewById(R.id.voucherDescriptionVenueBtn);

			venueRlt.setVisibility(View.VISIBLE);
			if (disclosureIcon != null) {
				ivDisclosureIconVenue.setImageBitmap(disclosureIcon);
			}
			btnVenue.setText(voucherDetailObj.description_title);

			btnVenue.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CategoryDetailActivity.singelVenueBool = true;
					CategoryDetailActivity.venueID = voucherDetailObj.venue_id;
					CategoryDetailActivity.colorCode = color_title;

					Intent intent = new Intent(thisActivity, CategoryDetailActivity.class);
					startActivity(intent);
				}
			});

		}

		// CONTACT INFORMATION
		RelativeLayout rltContactInfo = (RelativeLayout) findViewById(R.id.voucherDetailContactInformationRLT);
		Button btnContactInformation = (Button) findViewById(R.id.btnvoucherDetailontactInformation);
		rltContactInfo.setVisibility(View.VISIBLE);

		// Registering lets openContextMenu on a click show the share menu built in
		// onCreateContextMenu.
		registerForContextMenu(btnContactInformation);

		btnContactInformation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openContextMenu(arg0);

			}
		});

		// remove social media icons in voucher details
		if ((voucherDetailObj.sharing_text == null || voucherDetailObj.sharing_text.equals("")) && 
				(voucherDetailObj.sharing_link == null || voucherDetailObj.sharing_link.equals(""))) {			
			ImageView mailIcon = (ImageView) findViewById(R.id.voucherDetailMailContactInfo);
			mailIcon.setVisibility(View.GONE);
			ImageView facebookIcon = (ImageView) findViewById(R.id.voucherDetailFacebookContactInfo);
			facebookIcon.setVisibility(View.GONE);
			ImageView twitterIcon = (ImageView) findViewById(R.id.voucherDetailTwitterContactInfo);
			twitterIcon.setImageBitmap(BitmapFactory.decodeResource(thisContext.getResources(), R.drawable.icon_mail));
		}


		Boolean colorBool = false;
		// Builds seven 30 dp day cells from M to Su. A day flag of "1" gives the cell the selected
		// background and the accent colour, otherwise gray, so mon "1" with tue "0" shows M in
		// colour and T in gray.
		for (int i = 0; i < 7; i++) {

			colorBool = false;
			///////////////////////// day /////////////////////////////////////
			TextView tvDay = new TextView(getApplicationContext());

			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					Globals.convertToDp(30, getApplicationContext()), 
							Globals.convertToDp(30, getApplicationContext()));

			int margin = Globals.convertToDp(4, getApplicationContext());
			
			tvParams.setMargins(margin, 0, margin, 0);
			tvDay.setBackgroundResource(R.drawable.day_unselected);

			String day = null;

			// "Th" and "Su" tell Thursday and Sunday apart from Tuesday and Saturday, which
			// already use T and S.
			switch (i) {
				case 0:
					day = "M";
					if (voucherDetailObj.mon.equals("1")) {
						tvDay.setBackgroundResource(R.drawable.day_selected);
						colorBool = true;
					}
					break;
				case 1:
					if (voucherDetailObj.tue.equals("1")) {
						tvDay.setBackgroundResource(R.drawable.day_selected);
						colorBool = true;
					}
					day = "T";
					break;
				case 2:
					day = "W";
					if (voucherDetailObj.wed.equals("1")) {
						tvDay.setBackgroundResource(R.drawable.day_selected);
						colorBool = true;
					}
					break;
				case 3:
					if (voucherDetailObj.thu.equals("1")) {
						tvDay.setBackgroundResource(R.drawable.day_selected);
						colorBool = true;
					}
					day = "Th";
					break;
				case 4:
					day = "F";
					if (voucherDetailObj.fri.equals("1")) {
						tvDay.setBackgroundResource(R.drawable.day_selected);
						colorBool = true;
					}
					break;
				case 5:
					day = "S";
					if (voucherDetailObj.sat.equals("1")) {
						tvDay.setBackgroundResource(R.drawable.day_selected);
						colorBool = true;
					}
					break;
				case 6:
					day = "Su";
					if (voucherDetailObj.sun.equals("1")) {
						tvDay.setBackgroundResource(R.drawable.day_selected);
						colorBool = true;
					}
					break;
			}

			tvDay.setLayoutParams(tvParams);
			tvDay.setText(day);
			tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			if (colorBool) {
				tvDay.setTextColor(Color.parseColor(color));
			} else {
				tvDay.setTextColor(Color.GRAY);
			}

			tvDay.setGravity(Gravity.CENTER);
			daysLLT.addView(tvDay);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The state is fetched again whenever the page comes back to the front, for example after
		// returning from RegistrationActivity or from another app.
		new GetCheckUseVoucher().execute();

		SharedPreferences myPrefs = getSharedPreferences("LocationFinderPrefs", Context.MODE_PRIVATE);
		String id = null;
		id = myPrefs.getString("User_id", null);

		// A stored User_id hides the registration overlay, so after registering and coming back
		// the overlay closes by itself.
		if (id != null) {
			RelativeLayout rlt = (RelativeLayout) findViewById(R.id.inforVoucherStartupMainRLT);
			rlt.setVisibility(View.GONE);
		}

		if (resumeHasRun == false) {

			resumeHasRun = true;

		}
	}

	// ////////////////////////////////// REGISTRATION ////////////////////////////////////////////

	private void loadRegisterInfo() {

		// Register opens RegistrationActivity and leaves the overlay up until onResume finds a
		// stored User_id, while Skip only hides the overlay.
		final RelativeLayout rltMain = (RelativeLayout) findViewById(R.id.inforVoucherStartupMainRLT);
		rltMain.setVisibility(View.VISIBLE);

		ImageView image = (ImageView) findViewById(R.id.infoVouchersBgIv);
		image.setImageResource(R.drawable.info_voucher_skip);

		Button btnRegister = (Button) findViewById(R.id.inforVoucherStartupRegisterBtn);
		Button btnSkip = (Button) findViewById(R.id.inforVoucherStartupSkipBtn);

		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(thisActivity, RegistrationActivity.class);
				startActivity(intent);
			}
		});

		btnSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rltMain.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Works in two stages. When the voucher is not deleted, it fills the claimed text and the
	 * invalid-panel content from type and time_limit. Then the claim and active fields decide
	 * which panel is visible, which can override the first stage. Every field is compared with
	 * equals, so each one must be non-null.
	 */
	private void checkUseVoucher() {

		if (voucherDetailObj.voucher_deleted.equals("0")) {

			if (voucherDetailObj.type.equals("4")) {
				// show that voucher has been claimed message
				useVoucherNowBtn.setVisibility(View.GONE);
				useVoucherClaimed.setVisibility(View.VISIBLE);
				tvVoucherClaimedText.setText("This voucher has been claimed and can no longer be used.");

			}

			// show voucher is no longer valid because of invalid time limit
			if (voucherDetailObj.time_limit.equals("1")) {

				TextView header = (TextView) findViewById(R.id.useVInvalidHeader);
				header.setVisibility(View.VISIBLE);

				TextView expiry = (TextView) findViewById(R.id.vouchersExpiryTv);
				expiry.setText(voucherDetailObj.end_date);
				expiry.setVisibility(View.VISIBLE);

				tvInvalidDay.setText(Html.fromHtml("<b>Hours: </b>" + voucherDetailObj.start_time + " - " + voucherDetailObj.end_time));

				tvInvalidHour.setText("\n" + voucherDetailObj.opening_days);

				useVoucherNowBtn.setVisibility(View.GONE);
				useVoucherInvalid.setVisibility(View.VISIBLE);

			} else {

				// if the voucher has no time limit

				tvInvalidDay.setVisibility(View.GONE);
				tvInvalidHour.setText("Opening Hours: No time limit");

				if (voucherDetailObj.type.equals("4")) {
					tvInvalidHour.setText("One time only");
				}

			}

		}

		// The first matching branch wins. For example, claimed "1" with sectogo "120" shows the
		// code and a 2m 0s countdown even if active is "0", while claimed "1" with sectogo "0" and
		// active "1" shows the claimed panel. If claimed is "0", active is "1" and the voucher is
		// not deleted, only the use-now button stays visible.
		if (voucherDetailObj.voucher_claimed.equals("0") && voucherDetailObj.voucher_active.equals("1")) {

			useVoucherNowBtn.setVisibility(View.VISIBLE);

			useVoucherClaimed.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.GONE);
			useVoucherInvalid.setVisibility(View.GONE);

		} else if (voucherDetailObj.voucher_claimed.equals("1") && Integer.parseInt(voucherDetailObj.sectogo) > 0) {

			// voucher is claimed and active.

			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.VISIBLE);

			useVoucherClaimed.setVisibility(View.GONE);
			useVoucherInvalid.setVisibility(View.GONE);

			int seconds = Integer.parseInt(voucherDetailObj.sectogo);
			new MyCount(seconds * 1000, 1000).start();

		} else if (voucherDetailObj.voucher_active.equals("0")) {

			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.GONE);

			useVoucherClaimed.setVisibility(View.GONE);
			useVoucherInvalid.setVisibility(View.VISIBLE);

		} else if (voucherDetailObj.voucher_claimed.equals("1")) {

			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.GONE);

			useVoucherClaimed.setVisibility(View.VISIBLE);
			useVoucherInvalid.setVisibility(View.GONE);

		}

	}

	/**
	 * Performs the same fetch, claim and fetch sequence as GetUseVoucherNow, but on the calling
	 * thread, and it updates the views directly.
	 */
	private void useVoucherNow() {

		// 1 : get detail data (reload)
		voucherDetailObj = WebFunctions.getVouchersDetails(voucherDetailObj.id);

		// 2 - rest
		messageUseVou = WebFunctions.getUseVoucherNow(voucherDetailObj.id);

		if (messageUseVou.equals("ok")) {

			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.VISIBLE);

			// 3 - getdetails again
			voucherDetailObj = WebFunctions.getVouchersDetails(voucherDetailObj.id);

			// 4 - start countdown
			int sec = Integer.parseInt(voucherDetailObj.sectogo);
			sec = sec * 1000;
			new MyCount(sec, 1000).start();
		}
	}

	/**
	 * Called from MyCount.onFinish, so the page reflects the server state once the time is up.
	 */
	private void removeCounter() {

		new GetCheckUseVoucher().execute();
	}

	// ///////////////////// Context menu //////////////////////

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		// Removes the system input-method item if the menu contains one, leaving only the share
		// choices.
		menu.removeItem(android.R.id.switchInputMethod);
		menu.setHeaderTitle("Share");

		// if a social media sharing text exist
		if ((voucherDetailObj.sharing_text != null && (!voucherDetailObj.sharing_text.equals("")))
				|| (voucherDetailObj.sharing_link != null && (!voucherDetailObj.sharing_link.equals("")))) {
			// Ids 77 and 88 are added only when there is sharing text or a link, while 44 and 55
			// are always added. onContextItemSelected maps these same ids to actions.
			menu.add(0, 77, 0, "Share on Facebook");
			menu.add(0, 88, 0, "Share on Twitter");
		}

		menu.add(0, 44, 0, "Share with friend");
		menu.add(0, 55, 0, "Cancel");
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case 44:
				sendToAfrind();
				break;

			case 77:
				openFaceBook();
				break;

			case 88:
				openTwitter();
				break;

			case 55:
				break;
		}

		// Every item, including Cancel and unknown ids, is reported as handled.
		return true;
	}

	private void openFaceBook() {
		Intent postOnFacebookWallIntent = new Intent(this, ShareOnFacebook.class);
		postOnFacebookWallIntent.putExtra("facebookMessage", voucherDetailObj.sharing_text);
		postOnFacebookWallIntent.putExtra("facebooklink", voucherDetailObj.sharing_link);
		startActivity(postOnFacebookWallIntent);
	}

	private void openTwitter() {

		// Uri.encode percent-encodes the text and the link so that they survive as query
		// parameters, and the resulting address opens in whatever app handles ACTION_VIEW for it.
		String tweetUrl = "https://twitter.com/intent/tweet?text=" + Uri.encode(voucherDetailObj.sharing_text) + "&url="
				+ Uri.encode(voucherDetailObj.sharing_link);
		Uri uri = Uri.parse(tweetUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void sendToAfrind() {
		// ACTION_SENDTO with a bare mailto: offers only email apps and leaves the recipient empty.
		// The subject joins the app name, the tag and the voucher name.
		Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " App - "
				+ getResources().getString(R.string.app_tag) + " - " + voucherDetailObj.name);
		shareIntent.putExtra(Intent.EXTRA_TEXT, voucherDetailObj.sharing_text + " " + voucherDetailObj.sharing_link);
		startActivity(shareIntent);
	}

}
