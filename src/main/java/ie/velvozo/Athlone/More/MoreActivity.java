/*
 * Builds the More screen. On creation it wires fixed settings, registration, search and rate
 * controls, fills in the version label, then starts DownloadMoreContent to fetch the category list
 * off the main thread. When the list arrives, loadMoreContentNew inflates one button per category
 * into moreContentLLT. A tap stores the chosen category in MoreCategoryDetailActivity.Category and
 * opens that screen. Back presses use a two-press exit with a short timeout.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.LiveSearch.LiveSearchActivity;

import java.util.ArrayList;

import models.MoreCategoryModel;

import parsing.WebFunctions;

public class MoreActivity extends Activity implements View.OnClickListener {
	/**
	 * The background task replaces this list as a whole. Row listeners index into whichever list
	 * is held here at the moment of the click.
	 */
	public ArrayList<MoreCategoryModel> morecategorymodel = new ArrayList<MoreCategoryModel>();
	LinearLayout moreContentLLT;
	/**
	 * Set true when live search is opened; nothing in this class sets it back.
	 */
	public static boolean transitionBool = false;
	RelativeLayout progDialog;
	Button SettingsBTN, registrationBTN;
	Activity thisActivity;
	AdView adView;
	Context thisContext;
	/**
	 * True only during the two-second window after a first back press.
	 */
	Boolean doubleBackToExitPressedOnce = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		thisActivity = this;
		thisContext = this;
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		View settingsRLT = (View) findViewById(R.id.moreSettingsRLT);
		SettingsBTN = (Button) findViewById(R.id.moreSettingsBTN);
		View registrationRLT = (View) findViewById(R.id.moreRegistrationRLT);
		registrationBTN = (Button) findViewById(R.id.moreRegistrationBTN); 
		View liveSearchRLT = (View) findViewById(R.id.searchBTN);
		moreContentLLT = (LinearLayout) findViewById(R.id.moreContentLLT);
		settingsRLT.setOnClickListener(this);
		SettingsBTN.setOnClickListener(this);
		registrationRLT.setOnClickListener(this);
		registrationBTN.setOnClickListener(this);
		liveSearchRLT.setOnClickListener(this);
		HomeActivity.globalObj.location_based_search_enabled.equals("1");
		Button RateBTN = (Button)findViewById(R.id.moreRateBTN);
		RateBTN.setOnClickListener(this);
        PackageInfo pInfo = null;
		try {
		 pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		 e.printStackTrace();
		}
			TextView name_version = (TextView)findViewById(R.id.verionTV);
		// Production builds show only versionName, for example "Name App | Version 1.2". Other
		// builds append versionCode, giving for example "Name App | Version 1.2 (7)".
		if (Globals.isProductionBuild)
		{
			name_version.setText(Globals.appName +" App" +" | "+ "Version " +pInfo.versionName);
		}
		else
		{
			name_version.setText(Globals.appName +" App" +" | "+ "Version " +pInfo.versionName + " ("+pInfo.versionCode+")");
		}
		// Started only after all views are bound, because onPreExecute shows progDialog and
		// onPostExecute fills moreContentLLT.
		new DownloadMoreContent().execute();
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session opens only in production builds, while onStop ends it in every
		// build.
		if(Globals.isProductionBuild)
		FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Logged each time the screen returns to the foreground, not only when it is first
		// created.
		FlurryAgent.logEvent("More Screen");
	}
	@Override
	 public void onBackPressed() {
	        // A second press inside the window finishes the screen. For example, presses at 0 s
	        // and 1.5 s exit, while presses at 0 s and 2.5 s show the toast twice because the flag
	        // was cleared at 2 s.
	        if (doubleBackToExitPressedOnce) {
	            finish();
	            return;
	        }
	 
	        this.doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "Pressing Back button again will exit App", Toast.LENGTH_SHORT).show();
	 
	        // Clears the flag after 2000 ms on the main thread, closing the exit window.
	        new Handler().postDelayed(new Runnable() {
	 
	            @Override
	            public void run() {
	                doubleBackToExitPressedOnce = false;                       
	            }
	        }, 2000);
	    }
	/**
	 * Fetches the category list. progDialog is shown before the network call and hidden after it,
	 * and the list is read on the main thread only once doInBackground has returned.
	 */
	private class DownloadMoreContent extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			progDialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			morecategorymodel = WebFunctions.getMoreCategoryList();
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			progDialog.setVisibility(View.GONE);
			// An empty list is treated as a connection failure and leaves the content area blank.
			if (morecategorymodel.size() > 0)
				loadMoreContentNew();
			else
				Toast.makeText(thisContext, "Unable to connect to internet", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds plain buttons in code and picks a cell background by position. One item gets
	 * single_cell; three items get singe_cell_upper, single_cell_center and single_cell_lower in
	 * that order. Each button is 50 dp tall with 10 dp side margins.
	 */
	private void loadMoreContent()
	{
		for (int i= 0; i< morecategorymodel.size(); i++) {
			Button btn = new Button (getApplicationContext());
			btn.setText(morecategorymodel.get(i).name);
			if (morecategorymodel.size() == 1)//single row
				btn.setBackgroundResource(R.drawable.single_cell);
			else if (i==0)//first row
				btn.setBackgroundResource(R.drawable.singe_cell_upper);
			else if ((i+1) == morecategorymodel.size())// last row
				btn.setBackgroundResource(R.drawable.single_cell_lower);
			else//middle row
				btn.setBackgroundResource(R.drawable.single_cell_center);
			btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, Globals.convertToDp(50,getApplicationContext()));
			int margin = Globals.convertToDp(10,thisContext);
			btnParams.setMargins(margin, 0, margin, 0);
			btn.setLayoutParams(btnParams);
			// Copied into a final local so the anonymous listener can capture the row index.
			final int j = i;
			moreContentLLT.addView(btn);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
							MoreCategoryDetailActivity.Category = morecategorymodel.get(j);
							Intent intent = new Intent(thisActivity, MoreCategoryDetailActivity.class);
							startActivity(intent);				
				}
			});
		}
	}
	/**
	 * Inflates more_button once per category. With several items, the first gets an upper rounded
	 * background, the last a lower rounded one and the rest plain white. A single item matches
	 * none of these branches and keeps the layout's own background.
	 */
	private void loadMoreContentNew()
	{
		for (int i=0;i<morecategorymodel.size();i++)
        {
            View v = getLayoutInflater().inflate(R.layout.more_button, null);

            Button more_btn = (Button) v.findViewById(R.id.moreBTN);

            more_btn.setText(morecategorymodel.get(i).name);
            if(morecategorymodel.size()>1 && i==0)
            	more_btn.setBackgroundResource(R.drawable.white_upper_rounded);
            else if (morecategorymodel.size()>1 && i == morecategorymodel.size()-1)
    			more_btn.setBackgroundResource(R.drawable.white_lower_rounded);
    		else if (morecategorymodel.size()>1)
    			more_btn.setBackgroundColor(Color.parseColor("#FFFFFF"));
            
            // Sets only a 15 dp left padding; the other sides are zero.
            more_btn.setPadding((int) Globals.convertDpToPixel(15, thisContext),
    				(int) Globals.convertDpToPixel(0, thisContext), 0,
    				(int) Globals.convertDpToPixel(0, thisContext));

            final int j = i;
            moreContentLLT.addView(v);
            more_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					MoreCategoryDetailActivity.Category = morecategorymodel.get(j);
					Intent intent = new Intent(thisActivity, MoreCategoryDetailActivity.class);
					startActivity(intent);
									
				}
			});
        }
	}
	private void openurl(String mURL)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
		startActivity(browserIntent);
	}
	@Override
	public void onClick(View v) {
		// Row containers and their inner buttons share targets, so a tap on either area opens the
		// same screen.
		switch (v.getId()) {
		case R.id.searchBTN:
			transitionBool = true;
			Intent intent = new Intent(this, LiveSearchActivity.class);
			startActivity(intent);
			break;

		case R.id.moreSettingsRLT:
			Intent intent_settings = new Intent(this, SettingsActivity.class);
			startActivity(intent_settings);
			break;
		case R.id.moreSettingsBTN:
			Intent intent_settings_1 = new Intent(this, SettingsActivity.class);
			startActivity(intent_settings_1);
			break;
		case R.id.moreRegistrationRLT:
			Intent intent_registration = new Intent(this, RegistrationActivity.class);
			startActivity(intent_registration);
			break;
		case R.id.moreRegistrationBTN:
			Intent intent_registration_1 = new Intent(this, RegistrationActivity.class);
			startActivity(intent_registration_1);
			break;
		case R.id.moreRateBTN:
			// The market scheme with this app's own package name opens its store listing for
			// rating.
			thisContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getApplicationContext().getPackageName())));
			break;	
		}
	}
}
