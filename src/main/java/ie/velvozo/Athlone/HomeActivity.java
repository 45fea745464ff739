/*
 * Runs the app's main tabbed screen. On create it shows a progress overlay and starts a background
 * task that downloads the global settings, or falls back to a stored copy, and saves category
 * icons and tip images to storage. When the task finishes, the settings decide between a "no
 * connection" dialog that closes the screen, an "unavailable" dialog, or building the tabs through
 * loadData, the tips gallery and the new-voucher banner. An accelerometer listener, registered in
 * onResume and removed in onPause, opens the live search on a shake. The static fields are read
 * and written from outside this class as well as here.
 */
package ie.velvozo.Athlone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.LiveSearch.LiveSearchActivity;
import ie.velvozo.Athlone.Maps.FavouritesActivity;
import ie.velvozo.Athlone.More.MoreActivity;
import ie.velvozo.Athlone.More.RegistrationActivity;
import ie.velvozo.Athlone.NearBy.NearByActivity;
import ie.velvozo.Athlone.Promotion.PromotionActivity;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import models.GlobalSettingsModel;

import parsing.WebFunctions;

public class HomeActivity extends TabActivity {
	private TabHost mTabhost;
	RelativeLayout progDialog;
	Activity thisActivity;
	Context thisContext;
	public static String IMIE;
	public static String  version;
	public Boolean _applicationLaunchedFirstTime = true;
	/**
	 * When another screen sets this flag before loadData runs, the tab at tabbarPage is selected
	 * once and the flag is cleared. This takes priority over the saved tab index.
	 */
	public static Boolean tabbarBool = false;
	public static int tabbarPage = 2;
	/**
	 * Set on the background thread by GetGlobalSettings. It stays null until then, and also when
	 * neither the download nor the stored copy gives an object.
	 */
	public static GlobalSettingsModel globalObj = null;
	NearByActivity near;
	LinearLayout tips_pageIndicator;
	/**
	 * Filled on the background thread in doInBackground and read on the UI thread after
	 * onPostExecute. GalleryAdapter, createPI and loadStartUpInfo all use its size, and its order
	 * is the gallery order.
	 */
	ArrayList<Bitmap> tips_imagesBitmap = new ArrayList<Bitmap>();
	/**
	 * Downloaded or loaded in doInBackground and shown on the Skip button by loadStartUpInfo.
	 */
	Bitmap tip_button;
	ImageView Skip;
	Button Register;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        progDialog = (RelativeLayout)findViewById(R.id.progressDialog);
        thisActivity = this;
        thisContext = this;

        //sets the colour of the title bar
        View title = getWindow().findViewById(android.R.id.title);
        // The title view's parent is the whole title bar, so colouring the parent colours the full
        // bar, not only the text area.
        View titleBar = (View) title.getParent();
        titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
        
        //begins retrieving the global settings
        new GetGlobalSettings().execute();
        
        //accelerometer data
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Current and last start at standard gravity, so the first reading from a phone at rest
        // gives a delta near zero instead of a jump of about 9.8 that could trip the shake
        // threshold.
        mAccel = 0.0f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        
        tips_pageIndicator = (LinearLayout)findViewById(R.id.tipsPageIndicatorLLT);
        Skip = (ImageView)findViewById(R.id.SkipTipsBTN);
        Register = (Button)findViewById(R.id.RegisterTipsBTN);
        // Skip only hides the overlay. loadData has already stored ShowTips as true, so the tips
        // still appear on later launches.
        Skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.tipsLLT).setVisibility(View.GONE);
			}
		});
        // Opens registration and then hides the tips overlay, so the overlay is gone when the user
        // comes back.
        Register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thisContext, RegistrationActivity.class);
				startActivity(intent);
				findViewById(R.id.tipsLLT).setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The analytics session starts on every onStart, but it is ended here only when
		// Globals.isProductionBuild is true.
		if (Globals.isProductionBuild) FlurryAgent.onEndSession(thisContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the unregister in onPause. Shake events are delivered at the normal sensor
		// rate only between resume and pause.
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The shake listener runs only while this screen is in front.
		mSensorManager.unregisterListener(mSensorListener);
		//overrides transition back
		if (MoreActivity.transitionBool ) {
			overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_anim);
			MoreActivity.transitionBool = false;
		}
	}
    
	//accelerometer criteria and operations
    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent se) {
          float x = se.values[0];
          float y = se.values[1];
          float z = se.values[2];
          mAccelLast = mAccelCurrent;
          // Magnitude of the acceleration vector. At rest this is about 9.8 whatever way the phone
          // is held, so orientation alone does not change it.
          mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
          float delta = mAccelCurrent - mAccelLast;
          // Worked example: last 9.8, current 17.0 gives a delta of 7.2. With mAccel at 0 the
          // result is 7.2, which is above 6, so the live search opens. A steady reading gives a
          // delta of 0, and mAccel then decays by a factor of 0.9 per event: 7.2, 6.48, 5.83.
          mAccel = mAccel * 0.9f + delta; // perform low-cut filter
          
          //a shake opens the live search
          if (mAccel > 6) {
        	  Intent intent = new Intent(thisContext, LiveSearchActivity.class);
        	  // With CLEAR_TOP, if a LiveSearchActivity is already in the task, the activities
        	  // above it are removed instead of another copy being stacked on top.
        	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	  startActivity(intent);
          }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Loads settings and images off the UI thread. onPreExecute shows the overlay, and
     * onPostExecute decides what the screen shows. The result list is always null; onPostExecute
     * reads globalObj and the fields instead.
     */
    private class GetGlobalSettings extends AsyncTask<Void, Void, ArrayList<String>> {
		/**
		 * True when the settings came from storage rather than the download. onPostExecute reads
		 * it to show the offline dialog and then resets it.
		 */
		Boolean noInternetBoolean = false;
    	@Override
		public ArrayList<String> doInBackground(Void... params) {
    		
    		StorageFuctions sf = new StorageFuctions();

			globalObj = WebFunctions.getGlobalSettings(); 	//download global settings
			if (globalObj == null) {  //if no connection obtain object from storage
				globalObj = (GlobalSettingsModel)sf.getObject(thisContext, "GlobalObject");
				noInternetBoolean = true;
			}

			// The object is saved under the same key whether it was just downloaded or just loaded
			// from storage.
			if (globalObj != null) {
				sf.putObject(globalObj, thisContext, "GlobalObject");  	//save global settings offline
				
				// Icons and tips are fetched only when the network is connected. Offline runs rely
				// on whatever earlier runs saved.
				if(Globals.isNetworkConnected(getApplicationContext())) {  //work with data if we have connection
					// For each category, eight icon URLs go through the same steps. A file name is
					// derived from the URL, and a stored file is used if present. Otherwise the
					// image is downloaded and saved, and a failed download saves nothing, so a
					// later run tries again.
					for (int i=0; i < globalObj.categoriesList.size(); i++) { //get and save images offline
						
						String fileNameVou = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).voucher_icon);
						Bitmap bitmapVou = Globals.getFile(fileNameVou, getApplicationContext());
						if (bitmapVou == null) { //if image not in file system obtain it form web
							bitmapVou = Globals.getImageBitmap(globalObj.categoriesList.get(i).voucher_icon); 
							if (bitmapVou != null) { //and save into file system
								Globals.putFile(bitmapVou, fileNameVou, getApplicationContext());
							}
						}
						
						String fileNameCalendar = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).calendar_icon);
						Bitmap bitmapCalendar = Globals.getFile(fileNameCalendar, getApplicationContext());
						if (bitmapCalendar == null) { //if image not in file system obtain it form web
							bitmapCalendar = Globals.getImageBitmap(globalObj.categoriesList.get(i).calendar_icon); 
							if (bitmapCalendar != null) { //and save into file system
								Globals.putFile(bitmapCalendar, fileNameCalendar, getApplicationContext());
							}
						}
						
						String fileNameRelatedBusinesses = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).related_business_icon);
						Bitmap bitmapRelatedBusinesses = Globals.getFile(fileNameRelatedBusinesses, getApplicationContext());
						if (bitmapRelatedBusinesses == null) { //if image not in file system obtain it form web
							bitmapRelatedBusinesses = Globals.getImageBitmap(globalObj.categoriesList.get(i).related_business_icon); 
							if (bitmapRelatedBusinesses != null) { //and save into file system
								Globals.putFile(bitmapRelatedBusinesses, fileNameRelatedBusinesses, getApplicationContext());
							}
						}
						
						String fileNameAddressIcon = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).address_icon);
						Bitmap bitmapAddressIcon = Globals.getFile(fileNameAddressIcon, getApplicationContext());
						if (bitmapAddressIcon == null) { //if image not in file system obtain it form web
							bitmapAddressIcon = Globals.getImageBitmap(globalObj.categoriesList.get(i).address_icon); 
							if (bitmapAddressIcon != null) { //and save into file system
								Globals.putFile(bitmapAddressIcon, fileNameAddressIcon, getApplicationContext());
							}
						}
						
						String fileNameOpenHoursIcon = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).opening_hour_icon);
						Bitmap bitmapOpenHoursIcon = Globals.getFile(fileNameOpenHoursIcon, getApplicationContext());
						if (bitmapOpenHoursIcon == null) { //if image not in file system obtain it form web
							bitmapOpenHoursIcon = Globals.getImageBitmap(globalObj.categoriesList.get(i).opening_hour_icon); 
							if (bitmapOpenHoursIcon != null) { //and save into file system
								Globals.putFile(bitmapOpenHoursIcon, fileNameOpenHoursIcon, getApplicationContext());
							}
						}
						
						String fileNameCloseHoursIcon = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).closed_hour_icon);
						Bitmap bitmapCloseHoursIcon = Globals.getFile(fileNameCloseHoursIcon, getApplicationContext());
						if (bitmapCloseHoursIcon == null) { //if image not in file system obtain it form web
							bitmapCloseHoursIcon = Globals.getImageBitmap(globalObj.categoriesList.get(i).closed_hour_icon); 
							if (bitmapCloseHoursIcon != null) { //and save into file system
								Globals.putFile(bitmapCloseHoursIcon, fileNameCloseHoursIcon, getApplicationContext());
							}
						}
						
						String fileNameDis = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).disclosure_icon);
						Bitmap bitmapDis = Globals.getFile(fileNameDis, getApplicationContext());
						if (bitmapDis == null) { //if image not in file system obtain it form web
							bitmapDis = Globals.getImageBitmap(globalObj.categoriesList.get(i).disclosure_icon); 
							if (bitmapDis != null) { //and save into file system
								Globals.putFile(bitmapDis, fileNameDis, getApplicationContext());
							}
						}
						
						String fileNameVer = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).verified_icon);
						Bitmap bitmapVer = Globals.getFile(fileNameVer, getApplicationContext());
						if (bitmapVer == null) { //if image not in file system obtain it form web
							bitmapVer = Globals.getImageBitmap(globalObj.categoriesList.get(i).verified_icon); 
							if (bitmapVer != null) { //and save into file system
								Globals.putFile(bitmapVer, fileNameVer, getApplicationContext());
							}
						}
						
						String fileDot = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).category_dot_icon);
						Bitmap bitmapDot = Globals.getFile(fileDot, getApplicationContext());
						if (bitmapDot == null) { //if image not in file system obtain it form web
							bitmapDot = Globals.getImageBitmap(globalObj.categoriesList.get(i).category_dot_icon); 
							if (bitmapDot != null) { //and save into file system
								Globals.putFile(bitmapDot, fileDot, getApplicationContext());
							}
						}
						
					}
					// Uses the same preference file and keys as loadData. That method runs later
					// on the UI thread and sets FirstLaunch to false and ShowTips to true, so
					// after the first launch this branch is still taken.
					SharedPreferences myPrefs = getSharedPreferences("ShowTipsPreference", Context.MODE_PRIVATE);
					if( myPrefs.getBoolean("FirstLaunch", true) || myPrefs.getBoolean("ShowTips", false)){
						for (int i=0; i < globalObj.tips_images.size(); i++) {
							String fileNameTip = Globals.getImageNameFromUrl(globalObj.tips_images.get(i));
							// The stored lookup here uses Globals.getImageFile, and the download
							// uses this class's own getImageBitmap. Only non-null bitmaps are
							// added, so the list size counts the images actually obtained.
							Bitmap bitmapTip = Globals.getImageFile(fileNameTip, getApplicationContext());
							if (bitmapTip == null) {							
								bitmapTip = getImageBitmap(globalObj.tips_images.get(i)); //and save into file system
								if (bitmapTip != null) {
									Globals.putFile(bitmapTip, fileNameTip, getApplicationContext());
								}
							}
							if(bitmapTip!=null) tips_imagesBitmap.add(bitmapTip);
						}
					}
					// The tip button image is fetched whether or not the tips are shown.
					String fileNameTipButton = Globals.getImageNameFromUrl(globalObj.tip_button);
					tip_button = Globals.getFile(fileNameTipButton, getApplicationContext());
					if (tip_button == null) { //if image not in file system obtain it form web
						tip_button = getImageBitmap(globalObj.tip_button); 
						if (tip_button != null) { //and save into file system
							Globals.putFile(tip_button, fileNameTipButton, getApplicationContext());
						}
					}
				}
			}
			
			return null;
		}
    	

		/**
		 * Runs on the UI thread before doInBackground, so the overlay is visible for the whole
		 * download.
		 */
		public void onPreExecute(){
			progDialog.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPostExecute(ArrayList<String> list) {
			// Null means both the download and the stored copy failed. The dialog cannot be
			// cancelled, and its button closes the screen.
			if(globalObj == null){
				progDialog.setVisibility(View.GONE);
				AlertDialog notifyDialog = new AlertDialog.Builder(thisActivity).create();
				notifyDialog.setTitle("No internet connection");
				notifyDialog.setMessage("Application needs to initialize. Please enable internet connection, and restart application.");
				notifyDialog.setCancelable(false);
				notifyDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	finish();
				    }
				});
				notifyDialog.show();
				
			}else if (globalObj != null) {
				// The offline notice only informs the user. The code goes on to build the screen
				// from the stored settings.
				if (noInternetBoolean) {
					noInternetBoolean = false;
					final AlertDialog notifyDialog = new AlertDialog.Builder(thisActivity).create();
					notifyDialog.setTitle("Offline Mode");
					notifyDialog.setMessage("No internet connection detected, you will only have access to favourites until the connection is restored");
					notifyDialog.setCancelable(false);
					notifyDialog.setButton("Ok", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	notifyDialog.dismiss();
					    }
					});
					notifyDialog.show();
				}
				// Clears the filter flags on every start: two fixed keys, plus one per category
				// keyed by name followed by id. For example, name "Food" and id "3" give the key
				// "Food3". The second commit writes the per-category keys.
				SharedPreferences myprefs = getSharedPreferences("ShouldFilter", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myprefs.edit();
				prefsEditor.putBoolean("shouldFilter", false);
				prefsEditor.putBoolean("vouchershouldFilter", false);
				prefsEditor.commit();
				for (int i = 0; i < globalObj.categoriesList.size(); i++) {
					prefsEditor.putBoolean(globalObj.categoriesList.get(i).name+globalObj.categoriesList.get(i).id, false);
				}
				prefsEditor.commit();
				progDialog.setVisibility(View.GONE);
				// A status other than "1" stops the screen with a dialog, and the tabs are never
				// built. checknewvoucher still runs below.
				if (!globalObj.status.equals("1")) {
					AlertDialog notifyDialog1 = new AlertDialog.Builder(thisActivity).create();
					notifyDialog1.setTitle("Application Unavailable");
					notifyDialog1.setMessage("Application currenlty unavailable. We apologise for any inconvience caused.");
					notifyDialog1.setCancelable(false);
					notifyDialog1.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					notifyDialog1.show();
				}
				else {
					loadData();
					// Dots are built only for two or more tips. With a single image,
					// GalleryAdapter.getItemId hides the indicator instead.
					if(tips_imagesBitmap.size()>1)createPI();
					progDialog.setVisibility(View.GONE);
				}
				checknewvoucher();
			}
		}

		/**
		 * Sums voucher_count over all categories with Integer.parseInt and compares the total with
		 * the one stored on the previous run. The new-voucher banner and its cover view are shown
		 * only when the total grew.
		 */
		private void checknewvoucher() {
			final ImageView mainIV = (ImageView)findViewById(R.id.mainIV);
			mainIV.setVisibility(View.GONE);
			// Setting a listener makes the view clickable, so while it is visible it takes the
			// taps meant for views under it. The empty body does nothing with them.
			mainIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			SharedPreferences myPrefs = thisContext.getSharedPreferences("LocationFinderPrefs",  Context.MODE_PRIVATE);
			int number_vouchers = 0;
			for (int i = 0; i < globalObj.categoriesList.size(); i++) {
				number_vouchers = number_vouchers + Integer.parseInt(globalObj.categoriesList.get(i).voucher_count);
			}
			int old_number_vouchers = myPrefs.getInt("old_number_vouchers", 0);
			Log.d("old_number_vouchers",Integer.toString(old_number_vouchers));
			Log.d("number_vouchers",Integer.toString(number_vouchers));
			// A stored 0 means there was no earlier count, so the first run never shows the
			// banner. For example, stored 12 and now 15 shows it; stored 0 and now 15 does not;
			// stored 15 and now 14 does not.
			if (old_number_vouchers!=0 && number_vouchers > old_number_vouchers) {
				findViewById(R.id.new_vouchersRLT).setVisibility(View.VISIBLE);
				mainIV.setVisibility(View.VISIBLE);
			}
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			// The new total is always saved, even when it went down. The banner therefore appears
			// once per increase, not on every launch.
			prefsEditor.putInt("old_number_vouchers", number_vouchers);
			prefsEditor.commit();
			Button see_voucher_BTN = (Button)findViewById(R.id.see_voucher_BTN);
			see_voucher_BTN.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Index 1 is the Vouchers tab when vouchers_enabled is "1". Otherwise it is
					// whichever tab was added second after Favourites.
					getTabHost().setCurrentTab(1);
					mainIV.setVisibility(View.GONE);
					findViewById(R.id.new_vouchersRLT).setVisibility(View.GONE);
				}
			});
			ImageView newvoucherCancelIV = (ImageView)findViewById(R.id.newvoucherCancelIV);
			newvoucherCancelIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainIV.setVisibility(View.GONE);
					findViewById(R.id.new_vouchersRLT).setVisibility(View.GONE);
				}
			});
		}
	}

    /**
     * Shows the tips gallery only when at least one tip image was obtained. With an empty list the
     * overlay keeps its layout visibility.
     */
    private void loadStartUpInfo() {
    	if(tips_imagesBitmap.size()!=0){
    		final RelativeLayout galleryLLT = (RelativeLayout)findViewById(R.id.tipsLLT);
    		galleryLLT.setVisibility(View.VISIBLE);
    		final Gallery g = (Gallery)findViewById(R.id.tipsGallery);
    		g.setAdapter(new GalleryAdapter(this));
    		g.setBackgroundColor(Color.TRANSPARENT);
    		
    		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		        // Only the last tip opens registration. With four images, that is position 3.
    		        if(position==g.getCount()-1){
    		        	Intent intent = new Intent(thisContext, RegistrationActivity.class);
    		    		startActivity(intent);
    		    		findViewById(R.id.tipsLLT).setVisibility(View.GONE);
    		        }
    		    }
    		});
    		Skip.setImageBitmap(tip_button);
    	}
    }
	
	/**
	 * Builds the tab bar from the global settings after the tips handling. Any exception inside
	 * the try block is logged, and the steps after it in the block are skipped.
	 */
	private void loadData() {
		SharedPreferences myPrefs1 = getSharedPreferences("ShowTipsPreference", Context.MODE_PRIVATE);
		// On first launch, or while ShowTips is true, the tips are shown. Then FirstLaunch is set
		// to false and ShowTips to true.
		if(myPrefs1.getBoolean("FirstLaunch", true) || myPrefs1.getBoolean("ShowTips", false)){
			loadStartUpInfo();
			SharedPreferences.Editor prefsEditor = myPrefs1.edit();
			prefsEditor.putBoolean("FirstLaunch", false);
			prefsEditor.putBoolean("ShowTips", true);
			prefsEditor.commit();
		}
		try{
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Stores the device id in the static IMIE so other classes can read it.
			IMIE = telephonyManager.getDeviceId();
			
			final Resources res = getResources(); // resource handle
			setTitleColor(Color.parseColor("#ffffff"));
			
			//sets the colour of the title bar
	        View title = getWindow().findViewById(android.R.id.title);
	        View titleBar = (View) title.getParent();
	        titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
	        
			mTabhost = getTabHost();
			mTabhost.setCurrentTab(2);
									
			Intent intent = new Intent(this, FavouritesActivity.class);
			// Favourites is always added first, at index 0. Vouchers, Nearby and Promotions follow
			// only when enabled, and More is always last.
			TabHost.TabSpec spec = mTabhost.newTabSpec("favourite").setIndicator("Favourites", res.getDrawable(R.drawable.favourites_icon)).setContent(intent);
			mTabhost.addTab(spec);
			if (globalObj.vouchers_enabled.equals("1")) {
				Intent intent1 = new Intent(this, VouchersActivity.class);
				spec = mTabhost.newTabSpec("vouchers").setIndicator("Vouchers", res.getDrawable(R.drawable.vouchers_icon)).setContent(intent1);
				mTabhost.addTab(spec);
			}
			if (globalObj.nearby_enabled.equals("1")) {
				Intent intent1 = new Intent(this, NearByActivity.class);
				spec = mTabhost.newTabSpec("nearby").setIndicator("Nearby", res.getDrawable(R.drawable.near_by_icon)).setContent(intent1);
				mTabhost.addTab(spec);
			}
			// Tabs are added only when enabled, so the indices shift; the tab-change titles below
			// go by each tab's tag.
			if (globalObj.promotions_enabled.equals("1") && !globalObj.promotion_count.equals("0")) {
				Intent intent1 = new Intent(this, PromotionActivity.class);
				spec = mTabhost.newTabSpec("promotion").setIndicator("Promotions", res.getDrawable(R.drawable.promotion_icon)).setContent(intent1);
				mTabhost.addTab(spec);		
			}
	    	Intent intent1 = new Intent(this, MoreActivity.class);
	    	spec = mTabhost.newTabSpec("more").setIndicator("More", res.getDrawable(R.drawable.more_icon)).setContent(intent1);
	    	mTabhost.addTab(spec);	
	    	
	    	//switches to tab remembered and saved to tabbarindex
			SharedPreferences myPrefs = this.getSharedPreferences("LocationFinderPrefs",  Context.MODE_PRIVATE);
			// Saved elsewhere as a string and parsed here. It is a position among the tabs
			// actually added in this run.
			String tabbarIndex = myPrefs.getString("tabbarIndex", "");
			// Priority: the one-time tabbarBool request, then the saved index, then index 2. With
			// every tab enabled, the order is Favourites 0, Vouchers 1, Nearby 2, Promotions 3,
			// More 4.
			if (tabbarBool) {	
				mTabhost.setCurrentTab(tabbarPage);
				tabbarBool = false;
			}
			else if (!tabbarIndex.equals("")) {
				mTabhost.setCurrentTab(Integer.parseInt(tabbarIndex));
			}
			else {
        		mTabhost.setCurrentTab(2);
			}
	    	
	    	// The listener is attached after the first selection, so that selection does not
	    	// change the title.
	    	mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	    		@Override
				public void onTabChanged(String tag) {
	    			// A tag maps to its position in this fixed list, not to the tab's index in the
	    			// bar. For example, "nearby" gives 2, which sets the app name. An unknown tag
	    			// gives -1, which matches no case and leaves the title unchanged.
	    			int tabID = Arrays.asList("favourite", "vouchers", "nearby", "promotion", "more").indexOf(tag);
	    			switch(tabID) {
	    			case 0: //set title for favourites
	    				setTitle("Favourites");
	    				break;
	    			case 1: //set title for vouchers
	    				setTitle("Vouchers");
	    				break;
	    			case 2: //set title for the home tab
	    				setTitle(Globals.appName);
	    				break;
	    			case 3: //set title for promotions
	    				setTitle("Promotions");
	    				break;
	    			case 4:
	    				setTitle("More");
	    				break;
	    			}
	    		}
	    	});
			TabHost tabHost = getTabHost();
			// Styles each tab indicator with 12sp title text and a black background.
			for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
				TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //for Tab Title
			    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);
			}
		} catch(Exception e) {
			 Log.d("exception is ", e.toString());
		}
		
	}

	/**
	 * Returns null until loadData has reached getTabHost.
	 */
	public TabHost getMyTabHost() {
		return mTabhost;
	}
	
	/**
	 * Supplies the tip images to the gallery and keeps the page indicator dots in step with the
	 * position.
	 */
	public class GalleryAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public GalleryAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return tips_imagesBitmap.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bitmap.
			return position;
		}

		/**
		 * Besides returning the position, it repaints the dots. It sets all of them to inactive
		 * and then the dot at this position to white, so the indicator follows the last position
		 * it was called with. With one image or none, it hides the indicator.
		 */
		@Override
		public long getItemId(int position) {
			if(tips_imagesBitmap.size()>1){
				for(int i=0; i<tips_pageIndicator.getChildCount(); i++){
					ImageView iv= (ImageView)tips_pageIndicator.getChildAt(i);
					iv.setImageResource(R.drawable.dot_inactive);
				}
				// Guards positions with no matching dot. Dots exist only after createPI has run
				// for two or more images.
				if(tips_pageIndicator.getChildCount()>position){
					ImageView iv= (ImageView)tips_pageIndicator.getChildAt(position);
					iv.setImageResource(R.drawable.dot_white);
				}
			}
			else tips_pageIndicator.setVisibility(View.GONE);
			
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is created on every call; convertView is not reused. Each image
			// fills the gallery item.
			ImageView i = new ImageView(mContext);
			i.setImageBitmap(tips_imagesBitmap.get(position));
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			i.setBackgroundColor(Color.TRANSPARENT);
			return i;
		}
	}

	/**
	 * Rebuilds one dot per tip image: 8 by 8 units converted through Globals.convertToDp, with a
	 * 3-unit right margin. The first dot starts as active.
	 */
	private void createPI() {
		tips_pageIndicator.removeAllViews();
		// One LayoutParams object is shared by every dot, so all dots get the same size and
		// margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Globals.convertToDp(8, getApplicationContext()), Globals.convertToDp(8, getApplicationContext()));
		lp.setMargins(0, 0, Globals.convertToDp(3, getApplicationContext()), 0);
		for ( int i = 0; i < tips_imagesBitmap.size(); i++ ) {
			ImageView iv = new ImageView(getApplicationContext());
			if(i==0)
				iv.setImageResource(R.drawable.dot_active);
			else
				iv.setImageResource(R.drawable.dot_inactive);
			iv.setLayoutParams(lp);
			tips_pageIndicator.addView(iv);
		}
	}
	
	/**
	 * Downloads the image at url and returns the bitmap decoded from the connection's input
	 * stream. It returns null when an IOException is caught, and BitmapFactory.decodeStream also
	 * returns null for data it cannot decode.
	 */
	private Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.setUseCaches(true);
			Object response = conn.getContent();
			if (response instanceof Bitmap)
				bm = (Bitmap) response;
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
}
