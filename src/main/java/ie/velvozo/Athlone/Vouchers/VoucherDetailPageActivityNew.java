/*
 * Shows one voucher's page, loads its category artwork and server record in the background, and
 * lets the user claim the voucher and watch the claim window count down. onCreate binds the views
 * and starts GetVocuhersDetal, whose onPostExecute calls loadData to fill the page. Each onResume
 * starts GetCheckUseVoucher, whose result goes to checkUseVoucher to choose which claim panel is
 * visible. A claim goes through loadvoucher, a confirmation overlay and GetUseVoucherNow, which
 * starts a MyCount whose end re-runs GetCheckUseVoucher. The tasks and UI callbacks share
 * voucherDetailObj, the loaded bitmaps and the colours, and the static categoryID and VoucherId
 * must be set before the activity starts.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import models.VouchersDetailModel;

import parsing.WebFunctions;

/**
 * Implements OnClickListener so one onClick switch serves most buttons; the venue,
 * contact-information and registration-prompt buttons get their own anonymous listeners instead.
 */
public class VoucherDetailPageActivityNew extends Activity implements OnClickListener {

	/**
	 * Both hold this activity, so the inner listeners and tasks can use it as a Context or as an
	 * Activity.
	 */
	Context thisContext;
	Activity thisActivity;
	WebView vouchersTitleWV;
	TextView UseVoucherTitleTV;
	// Image Bitmaps
	Bitmap profileBitmap;
	/**
	 * progDialog is the progress overlay shown by every background task; openingRLT covers the
	 * page until the first load succeeds, and stays up when the voucher record could not be
	 * fetched.
	 */
	RelativeLayout progDialog;
	RelativeLayout openingRLT;
	/**
	 * Barcode_image, Thumbnail_image and profileBitmap are filled only by GetVocuhersDetal, and
	 * stay null when the voucher has no such image URL.
	 */
	Bitmap Barcode_image;
	Bitmap Thumbnail_image;
	/**
	 * The voucher record that everything on the page reads; each successful fetch replaces it
	 * whole, so its fields should not be kept across a task.
	 */
	VouchersDetailModel voucherDetailObj;
	
	boolean resumeHasRun = false;
	TextView tvVoucherCode, tvVoucherTimer, tvVoucherClaimedText;
	String messageUseVou = null;

	ImageView voucherRedeemedBtn;
	RelativeLayout voucherTitleRLT;
	RelativeLayout voucherTitleIVRLT;
	ImageButton useVoucherNowBtn;

	// Bitmaps loaded in the background
	Bitmap useVoucherNowBtnBitmap = null;
	Bitmap redeemedBitmap = null;
	Bitmap redeemedBitmapBarcode = null;
	Bitmap disclosureIcon = null;
	TextView vouchertimerBarcode;

	/**
	 * Must be set and non-null before this activity starts, because GetVocuhersDetal calls
	 * categoryID.equals for the categories whenever the device is online.
	 */
	public static String categoryID = null;
	public static String VoucherId = "";
	/** This page's voucher: VoucherId changes when another voucher's page opens from here. */
	String voucherId = VoucherId;
	
	/**
	 * The four claim-state panels. Each branch of checkUseVoucher leaves at most one of them
	 * visible, and GetUseVoucherNow switches to either the code panel or the barcode panel.
	 */
	View useVoucherClaimed;
	View useVoucherCode;
	View useVoucherInvalid;
	View useVoucherBarcode;
	/**
	 * Accent colour, replaced by the matching category's rgb. It is parsed with Color.parseColor
	 * and also placed inside HTML font tags, so it must be a colour string that both accept.
	 */
	String color = Globals.appOrange;
	/**
	 * This is static and is filled from the matching category, else with the default title colour.
	 * loadData parses it as a colour.
	 */
	public static String color_title;
	TextView tvInvalidAvailability, tvInvalidHour, tvInvalidDay,
			tvInvalidExpiryDate;

	/**
	 * The first shows the per-voucher limit or the remaining count and the second shows the hours;
	 * checkUseVoucher sets both.
	 */
	TextView UseVoucherAvailabilityTV;
	TextView UseVoucherAvailabilityinfoTV;
	ScrollView scrlView;
	AdView adView;
	// The running countdown, if any
	MyCount counter;
	Button monday, tuesday, wednesday, thursday, friday, saturday, sunday;

	/**
	 * Binds the views and listeners, then starts the detail load. The title bar is found as the
	 * parent of the window's title view and gets the resource title colour until loadData applies
	 * the category's title colour.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.voucher_detailpage_new);
		thisActivity = this;
		this.thisContext = this;
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		setTitleColor(Color.parseColor("#ffffff"));

		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));

		// XML Page
		voucherRedeemedBtn = (ImageView) findViewById(R.id.vouchersRedeemedButton);
		useVoucherNowBtn = (ImageButton) findViewById(R.id.vouchersUseVoucherNowBtn);
		tvVoucherCode = (TextView) findViewById(R.id.vouchersUseVoucherCode);
		tvVoucherTimer = (TextView) findViewById(R.id.vouchersUseVoucherTimer);
		vouchertimerBarcode = (TextView) findViewById(R.id.UseVoucherTimerBarcode);
		tvVoucherClaimedText = (TextView) findViewById(R.id.useVoucherClaimText);
		// This is the default claimed text. checkUseVoucher overwrites it for type "4" vouchers
		// and loadData for type "5".
		tvVoucherClaimedText.setText(Html
				.fromHtml("This voucher has already been claimed today. It will be renewed after <b>12 midnight</b>."));
		tvInvalidAvailability = (TextView) findViewById(R.id.useVInvalidAvailability);
		tvInvalidHour = (TextView) findViewById(R.id.useVInvalidHours);
		tvInvalidDay = (TextView) findViewById(R.id.useVInvalidDays);
		tvInvalidExpiryDate = (TextView) findViewById(R.id.useVInvalidExpiryDate);
		useVoucherClaimed = findViewById(R.id.useVoucherClaimed);
		useVoucherCode = findViewById(R.id.useVoucherCode);
		useVoucherInvalid = findViewById(R.id.useVoucherInvalid);
		useVoucherBarcode = findViewById(R.id.useVoucherBarCode);
		openingRLT = (RelativeLayout) findViewById(R.id.voucherDetailOpeningRLT);
		scrlView = (ScrollView) findViewById(R.id.voucherScrollview);
		useVoucherNowBtn.setImageResource(R.drawable.usevouchernow);
		
		UseVoucherTitleTV = (TextView) findViewById(R.id.UseVoucherTitleTV);
		UseVoucherAvailabilityTV = (TextView) findViewById(R.id.UseVoucherAvailabilityTV);
		UseVoucherAvailabilityinfoTV = (TextView) findViewById(R.id.UseVoucherAvailabilityinfoTV);
		
		
		// Does the whole first load off the main thread. onResume's GetCheckUseVoucher reads
		// voucherId rather than voucherDetailObj, so it does not wait for this load.
		new GetVocuhersDetal().execute();
		
		
		// The banner is added only when the global setting is exactly "1"; string concatenation
		// turns the key into the ad unit id.
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			adView = new AdView(this, AdSize.BANNER, ""
					+ HomeActivity.globalObj.admob_android_api_key);

			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}
		Button voucher_redeem_now = (Button) findViewById(R.id.voucherredeemnowBTN);
		Button voucher_redeem_later = (Button) findViewById(R.id.voucherredeemlaterBTN);
		ImageView voucher_redeem_cross = (ImageView) findViewById(R.id.voucherredeemCancelIV);
		Button vouchersHowToUseBTN = (Button) findViewById(R.id.vouchersHowToUseBTN);
		ImageView RegistrationCrossIV = (ImageView) findViewById(R.id.RegistrationCrossIV);
		ImageView vouchersHowToUseBTNIV = (ImageView) findViewById(R.id.vouchersHowToUseIV);

		voucher_redeem_now.setOnClickListener(this);
		voucher_redeem_later.setOnClickListener(this);
		voucher_redeem_cross.setOnClickListener(this);
		RegistrationCrossIV.setOnClickListener(this);
		// With no how-to-use text, the button and its icon are hidden and get no listener, so the
		// matching onClick case only runs when there is text to show.
		if (!TextUtils.isEmpty(HomeActivity.globalObj.how_to_use_voucher)) {
			vouchersHowToUseBTN.setOnClickListener(this);
		} else {
			vouchersHowToUseBTN.setVisibility(View.GONE);
			vouchersHowToUseBTNIV.setVisibility(View.GONE);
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

	/**
	 * Cancels the active countdown so its onFinish cannot start a network task after the activity
	 * is gone.
	 */
	@Override
	public void onDestroy() {
		if (counter != null)
			counter.cancel();
		super.onDestroy();
	}

	/**
	 * Fills the page from voucherDetailObj and the bitmaps loaded by GetVocuhersDetal. It is
	 * called only from that task's onPostExecute, once voucherDetailObj is non-null. It parses
	 * color_title and color, so both must be valid colour strings, and name, type,
	 * description_title and the seven day flags must be non-null.
	 */
	private void loadData() {
		
		// Logs a "Voucher Profile" analytics event carrying the voucher name before the page is
		// filled.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(
				"Voucher Profile", voucherDetailObj.name);

		FlurryAgent.logEvent("Voucher Profile", params);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A densityDpi above 300 selects the larger header. For example, 320 gives a 200 by 200
		// pixel thumbnail box and a 400-pixel cover, while 240 keeps the layout's box and a
		// 250-pixel cover.
		int density = metrics.densityDpi;
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		// GetVocuhersDetal set color_title to the category's title colour or the resource default;
		// it replaces the colour applied in onCreate.
		titleBar.setBackgroundColor(Color.parseColor(color_title));
		setTitle(voucherDetailObj.name);

		// Type "5" replaces the default claimed text with a no-longer-available message.
		if (voucherDetailObj.type.equals("5")) {
			tvVoucherClaimedText
					.setText(Html.fromHtml("This Voucher is no longer available"));
		}

		// Sets bitmaps for the voucher
		ImageView vouchertitleIV = (ImageView) findViewById(R.id.VoucherTitleIV);
		vouchertitleIV.setImageBitmap(Globals
				.getRoundedCornerBitmap(Thumbnail_image));
		voucherTitleRLT = (RelativeLayout) findViewById(R.id.voucherTitleRLT);
		voucherTitleIVRLT = (RelativeLayout) findViewById(R.id.voucherTitleIVRLT);

		int height;
		// A profile image replaces the text header, so the title, subtitle and shadow are hidden.
		// The description branch below shows the shadow again.
		if (profileBitmap != null) {
			findViewById(R.id.voucherDescriptionTitle).setVisibility(View.GONE);
			findViewById(R.id.vouchersubTitle).setVisibility(View.GONE);
			findViewById(R.id.shadow).setVisibility(View.GONE);
			height = 250;
            if(density > 300){
            	voucherTitleIVRLT.setLayoutParams(new RelativeLayout.LayoutParams(200, 200));
            	height = 400;
            }
            
            // The cover is cropped to the header's current width and the chosen height before its
            // corners are rounded.
            Bitmap resizedProfileBitmap = Globals.scaleCenterCrop(profileBitmap, voucherTitleRLT.getWidth(), height);
			
			// With no description the cover is the whole card, so all its corners are rounded.
			// Otherwise only the top corners are rounded, and the description web view continues
			// the card below it.
			if (TextUtils.isEmpty(voucherDetailObj.description))
				voucherTitleRLT.setBackgroundDrawable(new BitmapDrawable(
						getResources(), Globals
								.getRoundedCornerBitmap(resizedProfileBitmap)));
			else
				Globals.setTopRounded(resizedProfileBitmap,
						resizedProfileBitmap.getWidth(),
						resizedProfileBitmap.getHeight(), voucherTitleRLT,
						thisContext);
		}

		voucherRedeemedBtn.setImageBitmap(redeemedBitmap);

		useVoucherBarcode.setBackgroundDrawable(new BitmapDrawable(
				redeemedBitmapBarcode));

		ImageView barcodeIV = (ImageView) findViewById(R.id.UseVoucherBarCodeIV);
		if (Barcode_image != null)
			barcodeIV.setImageBitmap(Barcode_image);
		useVoucherNowBtn.setImageBitmap(useVoucherNowBtnBitmap);
		new BitmapDrawable(redeemedBitmap);

		useVoucherNowBtn.setScaleType(ScaleType.FIT_XY);
		tvVoucherCode.setText(voucherDetailObj.code);

		TextView tvTitle = (TextView) findViewById(R.id.vouchersubTitle);
		TextView tvDescriptionTitle = (TextView) findViewById(R.id.voucherDescriptionTitle);
		TextView tvVoucherExpires = (TextView) findViewById(R.id.vouchersExpires);
		vouchersTitleWV = (WebView) findViewById(R.id.vouchersTitleWV);
		// check for empty or null description
		if (!TextUtils.isEmpty(voucherDetailObj.description)) {
			// The description HTML is drawn at a default size of 14 on a transparent background.
			// Making the shadow visible here undoes the hiding in the profile-image branch,
			// because this step runs later.
			WebSettings webSettings = vouchersTitleWV.getSettings();
			webSettings.setDefaultFontSize(14);
			vouchersTitleWV.setBackgroundColor(Color.TRANSPARENT);
			vouchersTitleWV.loadDataWithBaseURL(null,
					voucherDetailObj.description, "text/html", "UTF-8", null);
			findViewById(R.id.vouchersTitleWVLLT).setVisibility(View.VISIBLE);
			findViewById(R.id.shadow).setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(voucherDetailObj.description)) {
			vouchersTitleWV.setVisibility(View.GONE);
			findViewById(R.id.shadow).setVisibility(View.GONE);
			// With neither a description nor a profile image, the header falls back to the plain
			// rounded white card.
			if (profileBitmap == null)
				voucherTitleRLT
						.setBackgroundResource(R.drawable.white_rounded_corners);

		}
		LinearLayout daysLLT = (LinearLayout) findViewById(R.id.voucherDetailDaysLLT);

		ImageView ivDisclosureIconTerms = (ImageView) findViewById(R.id.vouchersIVDisclosureIconVou);
		if (disclosureIcon != null)
			ivDisclosureIconTerms.setImageBitmap(disclosureIcon);

		tvTitle.setText(voucherDetailObj.name + "");
		// end_date is shown as the server sent it, after a bold label.
		tvVoucherExpires.setText(Html.fromHtml("<b>Voucher Expires: </b>"
				+ voucherDetailObj.end_date));

		Button btnTerm = (Button) findViewById(R.id.vouchersbtnTerms);
		btnTerm.setOnClickListener(this);
		findViewById(R.id.vouchersbtnParticipating).setOnClickListener(this);

	
		useVoucherNowBtn.setOnClickListener(this);
		tvDescriptionTitle.setTextColor(Color.parseColor(color));
		tvDescriptionTitle
				.setText(voucherDetailObj.description_title.toUpperCase());

		// The venue row appears only for a non-empty venue_id. Its click sets
		// CategoryDetailActivity's static single-venue flag, venue id and colour before starting
		// that activity.
		if (voucherDetailObj.venue_id != null
		&& !voucherDetailObj.venue_id.equals("")) {
			ImageView ivDisclosureIconVenue = (ImageView) findViewById(R.id.vouchersIVDisclosureIconVenue);
			RelativeLayout venueRlt = (RelativeLayout) findViewById(R.id.voucherDetailVenueRLT);
			Button btnVenue = (Button) findViewById(R.id.voucherDescriptionVenueBtn);
			venueRlt.setVisibility(View.VISIBLE);
			if (disclosureIcon != null)
				ivDisclosureIconVenue.setImageBitmap(disclosureIcon);
			btnVenue.setText(voucherDetailObj.description_title);
			btnVenue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set Detail Page SINGEL VENUE TO TRUE
					CategoryDetailActivity.singelVenueBool = true;
					CategoryDetailActivity.venueID = voucherDetailObj.venue_id;
					CategoryDetailActivity.colorCode  = color_title;
					Intent intent = new Intent(thisActivity,
							CategoryDetailActivity.class);
					startActivity(intent);

				}
			});
		}
		RelativeLayout rltContactInfo = (RelativeLayout) findViewById(R.id.voucherDetailContactInformationRLT);
		Button btnContactInformation = (Button) findViewById(R.id.btnvoucherDetailontactInformation);

		// The contact-information button opens the share menu. registerForContextMenu sends menu
		// creation to this activity's onCreateContextMenu.
		rltContactInfo.setVisibility(View.VISIBLE);
		registerForContextMenu(btnContactInformation);
		btnContactInformation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openContextMenu(v);
			}
		});

		// Builds seven 30 dp square day badges with 4 dp side margins, Monday first. A flag equal
		// to "1" gives the selected background and the accent colour; any other value keeps the
		// unselected background and grey. Badges are added to daysLLT after anything already in
		// it.
		Boolean colorBool = false;
		// DISPLAY DAYS
		for (int i = 0; i < 7; i++) {
			// Reset for each day so that one selected day does not colour the next.
			colorBool = false;
			TextView tvDay = new TextView(getApplicationContext());
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					Globals.convertToDp(30, getApplicationContext()),
					Globals.convertToDp(30, getApplicationContext()));
			int margin = Globals.convertToDp(4, getApplicationContext());
			tvParams.setMargins(margin, 0, margin, 0);
			tvDay.setBackgroundResource(R.drawable.day_unselected);
			String day = null;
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
				// The two-letter labels keep Thursday and Sunday apart from Tuesday and Saturday.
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
			tvDay.setTypeface(null, Typeface.BOLD);
			tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if(colorBool)
			tvDay.setTextColor(Color.parseColor(color));
			else
			tvDay.setTextColor(Color.GRAY);
			tvDay.setGravity(Gravity.CENTER);
			daysLLT.addView(tvDay);
		}

	}

	/**
	 * Re-checks the claim state every time the page comes to the front, so an expired window or a
	 * claim made elsewhere shows up. The registration overlay is hidden whenever a User_id is
	 * stored in the preferences.
	 */
	public void onResume() {
		super.onResume();
		// CHECK IF USER HAS USED THE VOUCHER ALREADY

		new GetCheckUseVoucher().execute();
		
		

		SharedPreferences prefs = getSharedPreferences("LocationFinderPrefs",
				android.content.Context.MODE_PRIVATE);

		String id = null;
		id = prefs.getString("User_id", null);
		if (id != null) {
			RelativeLayout inforVoucherStartupRLT = (RelativeLayout) findViewById(R.id.inforVoucherStartupMainRLT);
			inforVoucherStartupRLT.setVisibility(View.GONE);
		}

		if (!resumeHasRun)
			resumeHasRun = true;
	}

	/**
	 * Handles clicks for every button that was given this activity as its listener; ids with no
	 * case fall to default and do nothing.
	 */
	public void onClick(View target) {
		Intent intent = null;
		switch (target.getId()) {
		// Each tab button sets HomeActivity's static tab flag and index, 0 to 4 in this order, and
		// returns to HomeActivity. CLEAR_TOP finishes the activities above an existing
		// HomeActivity in the task.
		case R.id.tabbarBtnFav:
			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 0;
			intent = new Intent(thisActivity, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tabbarBtnVou:
			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 1;
			intent = new Intent(thisActivity, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tabbarBtnNearby:
			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 2;
			intent = new Intent(thisActivity, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tabbarBtnPro:
			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 3;
			intent = new Intent(thisActivity, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.tabbarBtnMor:
			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 4;
			intent = new Intent(thisActivity, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.RegistrationCrossIV:
			RelativeLayout inforVoucherStartupRLT = (RelativeLayout) findViewById(R.id.inforVoucherStartupMainRLT);
			inforVoucherStartupRLT.setVisibility(View.GONE);
			break;
		case R.id.vouchersUseVoucherNowBtn:
			loadvoucher();
			break;
		// The terms go through a static field, which must be set before startActivity.
		case R.id.vouchersbtnTerms:
			intent = new Intent(thisActivity, VouchersTermsActivity.class);
			VouchersTermsActivity.terms = voucherDetailObj.terms;
			startActivity(intent);
			break;
		case R.id.vouchersHowToUseBTN:
			Intent i = new Intent(thisActivity, VoucherHowToUseActivity.class);
			i.putExtra("HowToUseText", HomeActivity.globalObj.how_to_use_voucher);
			i.putExtra("color_title", color_title);
			startActivity(i);
			break;
		case R.id.voucherredeemCancelIV:
			findViewById(R.id.voucherredeemRLT).setVisibility(View.GONE);
			break;
		// Only this button makes a claim; the later button and the cross just close the
		// confirmation overlay.
		case R.id.voucherredeemnowBTN:
			findViewById(R.id.voucherredeemRLT).setVisibility(View.GONE);
			new GetUseVoucherNow().execute();
			break;
		case R.id.voucherredeemlaterBTN:
			findViewById(R.id.voucherredeemRLT).setVisibility(View.GONE);
			break;
		case R.id.vouchersbtnParticipating:
				VouchersParticipatingActivity.participatingRestaurants  = voucherDetailObj.participating_venues;
				intent = new Intent(thisActivity,
						VouchersParticipatingActivity.class);			
				startActivity(intent);
				break;
		default:
			break;
		}

	}

	/**
	 * When the global setting requires registration and no User_id is stored (the default ""
	 * stands in when it is absent), the registration prompt appears instead of the confirmation
	 * overlay. For any other setting value the confirmation overlay is shown directly.
	 */
	void loadvoucher() {
		if (HomeActivity.globalObj.registration_required_for_vouchers
				.equals("1")) {
			SharedPreferences myPrefs = getSharedPreferences(
					"LocationFinderPrefs",
					android.content.Context.MODE_PRIVATE);
			String id = "";
			id = myPrefs.getString("User_id", id);
			if (id.equals("")) {
				loadRegisterInfo();

			} else
				findViewById(R.id.voucherredeemRLT).setVisibility(View.VISIBLE);
		} else
			findViewById(R.id.voucherredeemRLT).setVisibility(View.VISIBLE);
	}

	// Loads Register info Screen
	private void loadRegisterInfo() {

		// Listeners are set on every call and replace the earlier ones, so repeated prompts do not
		// pile up handlers. Register opens RegistrationActivity with the FromVouchers extra, and
		// skip only hides the prompt.
		final RelativeLayout rltMain = (RelativeLayout) findViewById(R.id.inforVoucherStartupMainRLT);
		rltMain.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.infoVouchersBgIv);
		iv.setImageResource(R.drawable.info_voucher_skip);

		Button btnRegister = (Button) findViewById(R.id.inforVoucherStartupRegisterBtn);
		Button btnSkip = (Button) findViewById(R.id.inforVoucherStartupSkipBtn);

		btnRegister.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(thisActivity,
						RegistrationActivity.class);
				intent.putExtra("FromVouchers", true);
				startActivity(intent);
			}
		});

		btnSkip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rltMain.setVisibility(View.GONE);
			}
		});

	}

	// EXECUTE when voucher use is checked and check if counter is already
	// running
	private void checkUseVoucher() {
		// The availability texts are set only for vouchers whose deleted flag is "0". Type "4"
		// also shows the claimed panel with a final message. The state branches below run
		// afterwards and can change these panel visibilities.
		if (voucherDetailObj.voucher_deleted.equals("0")) {
			if (voucherDetailObj.type.equals("4")) {
				useVoucherNowBtn.setVisibility(View.GONE);
				useVoucherClaimed.setVisibility(View.VISIBLE);
				tvVoucherClaimedText
						.setText("This voucher has been claimed and can no longer be used.");
			}

			
			if (voucherDetailObj.time_limit.equals("1"))
				UseVoucherAvailabilityinfoTV.setText(Html.fromHtml("<b>Hours: </b>"+ voucherDetailObj.start_time + " - "+ voucherDetailObj.end_time));
			else
				UseVoucherAvailabilityinfoTV.setText("Every day during opening hours");
			
			if (voucherDetailObj.type.equals("4"))
				UseVoucherAvailabilityTV.setText(Html.fromHtml("<b>Limit: </b>1 per device"));
			else if (voucherDetailObj.type.equals("5")) {
				String text;
				// A count of exactly "1" reads ONLY 1 AVAILABLE. Any other string, such as "12",
				// is shown as it is in the accent colour.
				if(voucherDetailObj.remaining_vouchers.equals("1"))
					text = "<b><font color='"+color+"'>ONLY 1</font> AVAILABLE</b>";
				else
					text = "<b><font color='"+color+"'>" + voucherDetailObj.remaining_vouchers + "</font> AVAILABLE</b>";
				
				UseVoucherAvailabilityTV.setText(Html.fromHtml(text));
			} else
				UseVoucherAvailabilityTV.setText(Html.fromHtml("<b>Limit: </b>1 per day"));
		}
		// The first matching branch wins. Claimed "0" with active "1" offers the claim button.
		// Claimed "1" with sectogo "300" shows the code with a 300-second countdown. Claimed "0"
		// with active "0" shows restricted hours. Claimed "1" with sectogo "0" and active "1"
		// reaches the last branch and shows the claimed panel.
		if (voucherDetailObj.voucher_claimed.equals("0")
				&& voucherDetailObj.voucher_active.equals("1")) {
			useVoucherNowBtn.setVisibility(View.VISIBLE);

			useVoucherClaimed.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.GONE);
			useVoucherInvalid.setVisibility(View.GONE);
			useVoucherBarcode.setVisibility(View.GONE);
		} else if (voucherDetailObj.voucher_claimed.equals("1")
				&& Integer.parseInt(voucherDetailObj.sectogo) > 0) {

			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.VISIBLE);
			useVoucherClaimed.setVisibility(View.GONE);
			useVoucherInvalid.setVisibility(View.GONE);
			useVoucherBarcode.setVisibility(View.GONE);

			// sectogo is the seconds left in the claim window, and it must parse as an integer.
			// The millisecond product is an int, so it fits only below 2147484 seconds. A new
			// MyCount cancels the earlier one, so repeated resumes keep a single countdown.
			int seconds = Integer.parseInt(voucherDetailObj.sectogo);
			new MyCount((seconds * 1000), 1000).start();
			UseVoucherTitleTV.setText("PRESENT THE CODE");
			// When the voucher has a barcode URL, the barcode panel and title replace the code
			// panel.
			if (voucherDetailObj.barcode_image != null && !voucherDetailObj.barcode_image.equals("") && Integer.parseInt(voucherDetailObj.sectogo) > 0) {
				useVoucherCode.setVisibility(View.GONE);
				useVoucherBarcode.setVisibility(View.VISIBLE);
				UseVoucherTitleTV.setText("PRESENT THE BARCODE");
			}

		} else if (voucherDetailObj.voucher_active.equals("0")) {
			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.GONE);
			useVoucherBarcode.setVisibility(View.GONE);
			useVoucherClaimed.setVisibility(View.GONE);
			useVoucherInvalid.setVisibility(View.VISIBLE);
			UseVoucherTitleTV.setText("RESTRICTED HOURS");

		} else if (voucherDetailObj.voucher_claimed.equals("1")) {
			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.GONE);
			useVoucherBarcode.setVisibility(View.GONE);
			useVoucherClaimed.setVisibility(View.VISIBLE);
			useVoucherInvalid.setVisibility(View.GONE);
			UseVoucherTitleTV.setText("VOUCHER CLAIMED");
		}
	}

	// Gets use voucher now url parsing
	private void useVoucherNow() {
		voucherDetailObj = WebFunctions
				.getVouchersDetails(voucherDetailObj.id);
		messageUseVou = WebFunctions.getUseVoucherNow(voucherDetailObj.id);

		if (messageUseVou.equals("ok")) {
			useVoucherNowBtn.setVisibility(View.GONE);
			useVoucherCode.setVisibility(View.VISIBLE);

			voucherDetailObj = WebFunctions.getVouchersDetails(voucherDetailObj.id);
			// MINUTES COUNTER
			int sec = Integer.parseInt(voucherDetailObj.sectogo);
			sec *= 1000;
			new MyCount(sec, 1000).start();
		}
	}

	// Re-checks the voucher state once the counter has finished
	private void removeCounter() {
		// Called from MyCount.onFinish. Re-fetching the details lets checkUseVoucher leave the
		// code panel once the server's sectogo is no longer positive.
		new GetCheckUseVoucher().execute();
	}

	// Displays Context Menu and assigns to Contact Information BTN
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Builds the share menu. The ids 77, 88, 44 and 55 are matched in onContextItemSelected,
		// so the two must change together. The input-method item is removed if present.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.removeItem(android.R.id.switchInputMethod);
		menu.setHeaderTitle("Share");
		menu.add(0, 77, 0, "Share on Facebook");
		menu.add(0, 88, 0, "Share on Twitter");
		menu.add(0, 44, 0, "Share with friend");
		menu.add(0, 55, 0, "Cancel");
	}

	// Tells which item is selected in the menu
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Cancel (55) and any other id fall to default; returning true marks every selection as
		// handled.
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
		default:
		}
		return true;
	}

	// Posts Message on Facebook
	private void openFaceBook() {
		// The message ends with the download prompt, and the download URL travels separately as
		// the facebooklink extra.
		Intent postOnFacebookWallIntent = new Intent(this,
				ShareOnFacebook.class);
		postOnFacebookWallIntent.putExtra(
				"facebookMessage",
				"Check out "
						+ voucherDetailObj.name
						+ " on "
						+ getString(R.string.app_name)
						+ " Android App. Facebook: "
						+ HomeActivity.globalObj.app_facebook_url
						+ " Download the app: ");
		postOnFacebookWallIntent.putExtra("facebooklink",
				HomeActivity.globalObj.app_download_url_android);
		startActivity(postOnFacebookWallIntent);

	}

	// open Twitter to share
	private void openTwitter() {

		String hashes = "";
		// Tags must be non-null. An empty string splits into one empty element, so hashes stays
		// empty.
		String tags = HomeActivity.globalObj.app_twitter_tags;

		// Tags are split on single spaces, and each "#" becomes " #". For example, "#a #b" becomes
		// " #a #b". The leading space keeps joined tags apart.
		String[] hashtags = tags.split(" ");
		for (int i = 0; i < hashtags.length; i++) {
			hashtags[i] = hashtags[i].replaceAll("#", " #");
			hashes += hashtags[i];
		}

		String text = "Check out  "
				+ voucherDetailObj.name
				+ " on "
				+ getString(R.string.app_name)
				+ " Android App. "
				+ hashes + " Download the App: ";

		String url = HomeActivity.globalObj.app_download_url_android;

		// Uri.encode percent-encodes the text and url, so characters such as "#" or "&" cannot
		// split the query string.
		String tweetUrl = "https://twitter.com/intent/tweet?&text=" + Uri.encode(text)
				+ "&url=" + Uri.encode(url);
		Log.d("tweetURL", tweetUrl);
		Uri uri = Uri.parse(tweetUrl);
		// ACTION_VIEW on the https intent URL lets the system pick an app that handles the link.
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	// Sends email to friend
	private void sendToAfrind() {

		// SENDTO with a bare mailto: URI limits the choice to email apps and leaves the recipient
		// to the user.
		Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri
				.parse("mailto:"));
		String subject = getString(R.string.app_name) + " App - "
				+ getResources().getString(R.string.app_tag) + " - "
				+ voucherDetailObj.name;
		// The body is built as HTML and converted with Html.fromHtml, so EXTRA_TEXT carries styled
		// text with the download and Facebook links.
		String body = "Check out " + voucherDetailObj.name + " on "
				+ Globals.appName + " Android app."
				+ "<br>Download the App now: <a href=\""
				+ HomeActivity.globalObj.app_download_url_android + "\">"
				+ HomeActivity.globalObj.app_download_url_android + "</a>"
				+ "<br>Find us on Facebook: <a href=\""
				+ HomeActivity.globalObj.app_facebook_url + "\">"
				+ HomeActivity.globalObj.app_facebook_url + "</a>";
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + body + "</p>"));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(shareIntent);
	}

	/**
	 * Downloads and decodes an image on the calling thread, so it must run off the main thread, as
	 * the tasks here do. It returns null when the URL is malformed, the connection fails or
	 * BitmapFactory cannot decode the data.
	 */
	public static Bitmap loadBitmap(String url) {
		URL newurl;
		Bitmap bitmap = null;
		try {
			newurl = new URL(url);
			InputStream is = newurl.openConnection().getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * This works like loadBitmap but buffers the stream. Failures are logged, and null is
	 * returned.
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

	// Class to handle CountDownTimers. A new countdown cancels the one it replaces.
	private class MyCount extends CountDownTimer {
		/**
		 * Registers itself as the activity's counter and cancels the previous counter, so at most
		 * one countdown updates the timers. onDestroy cancels whichever counter is registered.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			if (counter != null)
				counter.cancel();
			counter = this;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 125400 ms left gives 125 s, so min is 2 and sec is 5. The code panel
			// reads "02m 5s", since only the minutes are padded, and the barcode panel reads
			// "2m:5s".
			long totalSec = millisUntilFinished / 1000;
			final long min = (totalSec / 60);
			final long sec = (totalSec % 60);
			final NumberFormat formatter = new DecimalFormat("00");
			// Both timer views are updated, so whichever of the code or barcode panels is showing
			// stays current.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvVoucherTimer.setText(Html.fromHtml("<b>Time left:</b> "
							+ formatter.format(min) + "m " + sec + "s"));
					vouchertimerBarcode
							.setText(Html.fromHtml("<b>Time left:</b><br>  "
									+ min + "m:" + sec + "s"));
				}

			});
		}

		// refreshes the voucher state when the time runs out
		@Override
		public void onFinish() {
			removeCounter();
		}

	}

	// Get Info Async Task
	private class GetCheckUseVoucher extends AsyncTask<Void, Void, String> {
		/**
		 * Stays null when the device is offline or the fetch fails.
		 */
		VouchersDetailModel detail;

		@Override
		protected String doInBackground(Void... params) {
			if (Globals.isNetworkConnected(getApplicationContext())) {
				detail = WebFunctions.getVouchersDetails(voucherId);
			}
			return null;
		}

		@Override
		public void onPreExecute() {

			progDialog.setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(String string) {
			progDialog.setVisibility(View.GONE);
			// Connectivity is checked again here, so a page that went offline during the fetch
			// shows a toast instead of updating.
			if (Globals.isNetworkConnected(getApplicationContext())) {
				// checkUseVoucher runs only when details arrived. A failed fetch keeps the details
				// shown.
				if (detail != null) {
					voucherDetailObj = detail;
					checkUseVoucher();
					}
			} else
				Toast.makeText(thisContext, "Internet unavailable", Toast.LENGTH_SHORT).show();
		}
	}

	// Get Info Async Task
	private class GetVocuhersDetal extends AsyncTask<Void, Void, ArrayList<String>> {
		/**
		 * Does all the network work for the first load. It finds the voucher's category, loads
		 * that category's artwork, fetches the record by voucherId and then its thumbnail, barcode
		 * and profile images. It writes the activity's fields directly and returns null, and
		 * onPostExecute reads those fields.
		 */
		@Override
		public ArrayList<String> doInBackground(Void... params) {
			String useVoucherURL = null;
			String redeemedVoucherURL = null;
			String redeemedVoucherBarcodeURL = null;
			String disclousreFile = null;
			if (Globals.isNetworkConnected(getApplicationContext())) {
				// Without a matching category the title keeps its default colour
				color_title = getString(R.color.title_color);
				// Get category information
				for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
					// The first category whose id equals categoryID supplies the URLs and colours.
					// If none matches, the URLs stay null and color keeps its default.
					if (categoryID.equals(HomeActivity.globalObj.categoriesList
							.get(i).id)) {
						useVoucherURL = HomeActivity.globalObj.categoriesList
								.get(i).use_voucher_now_button;
						redeemedVoucherURL = HomeActivity.globalObj.categoriesList
								.get(i).voucher_redeemed_button;
						redeemedVoucherBarcodeURL = HomeActivity.globalObj.categoriesList
								.get(i).voucher_redeemed_barcode_image;
						disclousreFile = Globals
								.getImageNameFromUrl(HomeActivity.globalObj.categoriesList
										.get(i).disclosure_icon);

						color = HomeActivity.globalObj.categoriesList.get(i).rgb;
						color_title = HomeActivity.globalObj.categoriesList
								.get(i).rgb_title;
						break;
					}
				}

				// Bitmap Images
				disclosureIcon = Globals.getImage(disclousreFile, thisContext);
				// Each bitmap stays null if its download fails.
				useVoucherNowBtnBitmap = loadBitmap(useVoucherURL);
				redeemedBitmap = loadBitmap(redeemedVoucherURL);
				redeemedBitmapBarcode = loadBitmap(redeemedVoucherBarcodeURL);

				// Voucher details
				voucherDetailObj = WebFunctions.getVouchersDetails(voucherId);
				// A failed request leaves it null, which onPostExecute handles.
				if (voucherDetailObj == null)
					return null;
				// Get Images

				if (voucherDetailObj.thumbnail_image != null
						&& !voucherDetailObj.thumbnail_image.equals(""))
					Thumbnail_image = loadBitmap(voucherDetailObj.thumbnail_image);

				if (voucherDetailObj.barcode_image != null
						&& !voucherDetailObj.barcode_image.equals(""))
					Barcode_image = loadBitmap(voucherDetailObj.barcode_image);
				if (voucherDetailObj.profile_image != null
						&& !voucherDetailObj.profile_image.equals(""))
					profileBitmap = loadBitmap(voucherDetailObj.profile_image);
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			// The opening overlay hides the unfilled page until loadData has run.
			openingRLT.setVisibility(View.VISIBLE);
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(ArrayList<String> list) {
			progDialog.setVisibility(View.GONE);
			if (Globals.isNetworkConnected(getApplicationContext())) {
				// If the record could not be fetched, loadData is skipped and the opening overlay
				// stays up; only the progress indicator is removed.
				if (voucherDetailObj != null){
					loadData();
					openingRLT.setVisibility(View.GONE);
				}
			} else
				Toast.makeText(thisContext, "Internet Unavailable", Toast.LENGTH_SHORT).show();
		}
	}

	// Get Info Async Task
	private class GetUseVoucherNow extends AsyncTask<String, Void, String> {
		/**
		 * Holds the server's reply to the claim; only "ok" switches the page to the code or
		 * barcode view.
		 */
		String message = null;
		VouchersDetailModel detail = null;

		@Override
		protected String doInBackground(String... params) {
			if (Globals.isNetworkConnected(getApplicationContext())) {
				if (Globals.isNetworkConnected(getApplicationContext())) {
					// Details are fetched before the claim, the claim is sent, and details are
					// fetched again. The second fetch is what provides the sectogo value for the
					// new countdown. A failed fetch keeps the details shown.
					detail = WebFunctions
							.getVouchersDetails(voucherDetailObj.id);
					message = WebFunctions.getUseVoucherNow(voucherDetailObj.id);
					detail = WebFunctions
							.getVouchersDetails(voucherDetailObj.id);
				}
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		/**
		 * On "ok", the barcode panel is chosen when a barcode URL exists and the code panel
		 * otherwise, and a countdown starts from the refreshed sectogo. Any other reply, or none,
		 * leaves the button and panels as they were and only removes the progress indicator.
		 */
		protected void onPostExecute(String string) {
			if (detail != null)
				voucherDetailObj = detail;

			if (Globals.isNetworkConnected(getApplicationContext())) {
				if (message != null && message.equals("ok")) {
					useVoucherNowBtn.setVisibility(View.GONE);
					if (voucherDetailObj.barcode_image != null
							&& !voucherDetailObj.barcode_image.equals("")){
						useVoucherCode.setVisibility(View.GONE);
						useVoucherBarcode.setVisibility(View.VISIBLE);
						UseVoucherTitleTV.setText("PRESENT THE BARCODE");
					}else{
						useVoucherCode.setVisibility(View.VISIBLE);
						UseVoucherTitleTV.setText("PRESENT THE CODE");						
					}
					// MINUTES COUNTER
					int sec = Integer.parseInt(voucherDetailObj.sectogo);
					// For example, sectogo "900" becomes 900000 ms, a fifteen-minute countdown
					// ticking every second. sectogo must parse as an integer and stay below
					// 2147484 so that the product fits in an int.
					sec *= 1000;
					new MyCount(sec, 1000).start();
				}
			} else {
				Toast.makeText(thisContext, "Internet Unavailable", Toast.LENGTH_SHORT).show();
			}
			progDialog.setVisibility(View.GONE);
		}
	}

}
