/*
 * Shows a swipeable pager of category images with a dot indicator and arrows, and tracks the
 * device location. onCreate starts a location lookup and a GPS prompt, then starts
 * DownloadMoreContent, which loads the global settings (from the network, or from storage if that
 * fails) and the "more" category list off the UI thread. When it finishes, GetCategoryImagesTast
 * fills dotsList with one dot bitmap per category, and only then are the pager and the indicator
 * built. The static HomeActivity.globalObj and the static _latitude/_longitude are shared with
 * other screens. A tap on a page routes by the category's link fields to a browser, settings,
 * registration, a "more" detail screen or CategoryActivity.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.LiveSearch.LiveSearchActivity;
import ie.velvozo.Athlone.More.MoreActivity;
import ie.velvozo.Athlone.More.MoreCategoryDetailActivity;
import ie.velvozo.Athlone.More.RegistrationActivity;
import ie.velvozo.Athlone.More.SettingsActivity;
import ie.velvozo.Athlone.MyLocation;
import ie.velvozo.Athlone.StorageFuctions;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import models.GlobalSettingsModel;
import models.MoreCategoryModel;

import parsing.WebFunctions;

/**
* This is Nearby Activity
*/
public class NearByActivity extends Activity{

	/**
	 * Kept so that anonymous listeners and inner tasks can start activities and read storage
	 * through this instance.
	 */
	Activity thisActivity;
	Context thisContext;
	/**
	 * Each getLocation call passes locationResult as the callback, and its Boolean return is
	 * treated as whether a location provider is available.
	 */
	MyLocation myLocation = new MyLocation();
	/**
	 * Static, so they stay readable after this screen is gone; they hold the text form of a double
	 * and are null until the first fix arrives through locationResult or MyLocationListener.
	 */
	public static String _latitude = null;
	public static String _longitude = null;
	Boolean booleanCallWebServices = false;
	/**
	 * Replaced on every DownloadMoreContent run, and searched by id when a page links to an
	 * internal page that is neither settings nor registration.
	 */
	public ArrayList<MoreCategoryModel> morecategorymodel = new ArrayList<MoreCategoryModel>(); 
	Boolean check = false;
	LinearLayout pageIndicator;
	ViewPager myPager;
	RelativeLayout progDialog;
	int layoutID,pagerid;
	/**
	 * True only during the two seconds after a first Back press; see onBackPressed.
	 */
	Boolean doubleBackToExitPressedOnce = false;
	ImageView ivLeftArrow,ivRightArrow;
	ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
	/**
	 * Dot bitmaps are appended in category order, so entry i belongs to categoriesList entry i;
	 * createPI and onPageScrolled index it by page position.
	 */
	ArrayList<Bitmap> dotsList = new ArrayList<Bitmap>();
    View  mView;
    ImageView pgIV1,pgIV2,pgIV3,pgIV4,pgIV5;
    RelativeLayout infoMainRLT;
	ImageView infoIV;
	/** The Nearby screen on show, which callWebServices refreshes. */
	static NearByActivity shown;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_layout);
		thisActivity = this;		
		thisContext = this;
		shown = this;
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		this.setTitle(Globals.appName);
		// Both calls ask MyLocation for a location; notifyGps additionally shows the enable-GPS
		// dialog when its call returns false.
		findCurrentLocation();
		notifyGps();
		infoMainRLT = (RelativeLayout)findViewById(R.id.infoMainRLT);
		// The first download starts here, and onResume skips it on this first resume because
		// booleanCallWebServices is still false.
		new DownloadMoreContent().execute();

		getSharedPreferences("StartUP",Context.MODE_PRIVATE);

		ivLeftArrow = (ImageView)findViewById(R.id.nearbyArrowLeft);
		ivRightArrow = (ImageView)findViewById(R.id.nearbyArrowRight);		
	}

	 /** Called when the activity is paused*/
	@Override
	public void onPause(){
		super.onPause();
	}
	
	/** Called when the activity is started*/
	@Override
    public void onStart()
    {
        super.onStart();
        
        // The analytics session only starts in production builds, while onStop ends it in every
        // build.
        if(Globals.isProductionBuild){
    		FlurryAgent.onStartSession(thisContext,Globals.flurryKey);
    	}
    }

	/** Called when the activity is stopped*/
    @Override
    public void onStop()
    {
        super.onStop();
        // Set here, so that every stop-then-resume cycle refetches the category content.
        booleanCallWebServices = true;
        FlurryAgent.onEndSession(thisContext);
    }
	
    /** Called when the activity is resumed after being paused*/
	@Override
	public void onResume(){
		super.onResume();
		
		// Each resume asks for a location again; if a provider is available but no fix has been
		// stored yet, findCurrentLocation asks once more.
		Boolean gps =  myLocation.getLocation(this, locationResult);
		if(gps){
			if(_latitude == null || _longitude == null){
				findCurrentLocation();
			}
		}
		
		//Reload the data only when the activity is resumed after being stopped
		if(booleanCallWebServices){
			 new DownloadMoreContent().execute();
		}
		
		//Set the boolean to false so that the services are not called again on start up, where the onCreate
		//method calls them, nor after a plain pause; onStop sets it to true so that a resume after a stop
		//calls them again
		booleanCallWebServices = false;
	}
	
    /**
     * Calls the webservices
     */
    public static void callWebServices(){
    	// Runs on the Nearby screen on show, if there is one.
    	if (shown != null) shown.new DownloadMoreContent().execute();
	}
    
	/** Called when back button is clicked*/
    @Override
	public void onBackPressed() {
    	
	    // Exit needs two presses within 2000 ms: the first sets the flag and shows a toast, and
	    // the posted Runnable clears the flag two seconds later. So pressing Back at 0 ms and
	    // again at 1500 ms finishes the activity, but pressing again at 2500 ms only shows the
	    // toast again.
	    if (doubleBackToExitPressedOnce) {
	       finish();
	    }
	    else{
	       this.doubleBackToExitPressedOnce = true;
	       Toast.makeText(this, "Pressing Back button again will exit App", Toast.LENGTH_SHORT).show();

	       new Handler().postDelayed(new Runnable() {

	           @Override
	           public void run() {
	                doubleBackToExitPressedOnce=false;   
	           }
	          }, 2000);
	       }
	    }
    
	private void loadStartUpInfo(){
	}
	
	/**
	 * Shows the startup overlay. Register opens RegistrationActivity and calls loadStartUpInfo two
	 * seconds later, while Skip hides the overlay and then calls loadStartUpInfo.
	 */
	private void loadRegisterInfo(){
		RelativeLayout rltMain = (RelativeLayout)findViewById(R.id.inforVoucherStartupMainRLT);
		rltMain.setVisibility(View.VISIBLE);
		
		Button btnRegister = (Button)findViewById(R.id.inforVoucherStartupRegisterBtn);
		Button btnSkip = (Button)findViewById(R.id.inforVoucherStartupSkipBtn);
		
		btnRegister.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(thisActivity,RegistrationActivity.class);
    			startActivity(intent);
    			
    			Handler handler = new Handler();
        		handler.postDelayed(new Runnable() {

        		@Override
        		public void run() {
        			loadStartUpInfo();
        		}}, 2000);
    		}}
    		);
    
		btnSkip.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			rltMain.setVisibility(View.GONE);
    			loadStartUpInfo();
    		}}
    		);
	}
	
    /****************************************
	 * Populate View Pager
	 *****************************************/
	private void loadData()
	{
		// The adapter reads its count from HomeActivity.globalObj, so this must only run after the
		// settings model is set, which onPostExecute of DownloadMoreContent guarantees.
		MyPagerAdapter adapter = new MyPagerAdapter();
		myPager = (ViewPager) findViewById(R.id.nearbyviewpager);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive, so swiping back does not
        // make Picasso reload those images.
        myPager.setOffscreenPageLimit(5);
		
		pageIndicator = (LinearLayout)findViewById(R.id.nearbyPageIndicator);
		
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
			}		

			// The first page on screen during a drag is reported as position. Every dot is reset
			// to white, and only that position's dot gets its bitmap from dotsList. This needs at
			// least position+1 entries in both the indicator and dotsList.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				for(int i=0; i < pageIndicator.getChildCount(); i++){
					((ImageView)pageIndicator.getChildAt(i)).setImageResource(R.drawable.dot_white);
				}
				ImageView iv = (ImageView) pageIndicator.getChildAt(position);
				iv.setImageBitmap(dotsList.get(position));	
				
				ivRightArrow.setVisibility(View.VISIBLE);
				ivLeftArrow.setVisibility(View.VISIBLE);
				
				// With four categories, position 0 hides the left arrow and position 3 hides the
				// right one; any page in between shows both arrows.
				if(position == 0){
					ivLeftArrow.setVisibility(View.GONE);
				}
				
				
				if(position == pageIndicator.getChildCount() - 1)
					ivRightArrow.setVisibility(View.GONE);
			}

			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	
	 /**
     * Asks the user to enable GPS when no location provider is available
     */
    private void notifyGps(){
    	
		// This is a second location request, made just after findCurrentLocation; its return value
		// alone decides whether the dialog appears.
		Boolean gps =  myLocation.getLocation(this, locationResult);
		if(!gps){
			//create the alert box for retrieving the location
			AlertDialog notifyDialog = new AlertDialog.Builder(thisActivity).create();
			notifyDialog.setTitle("GPS unavailable");
			notifyDialog.setMessage("Do you want to enable GPS?\n\nNote: If you are inside a room, use Google's location service.");
			// Not cancelable, so the dialog can only be closed with one of its two buttons.
			// "Enable" opens the system location settings, and "Cancel" just closes the dialog.
			notifyDialog.setCancelable(false);
			notifyDialog.setButton2("Enable", new DialogInterface.OnClickListener() {
				
	
			public void onClick(DialogInterface dialog, int which) {
				//open up the settings
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}});
			
			notifyDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
				
			
			public void onClick(DialogInterface dialog, int which) {
			
				
			}});
			notifyDialog.show();
		}
	}
    
    /**
     * This method is retrieves the current position
     */
    public void findCurrentLocation(){
    	myLocation.getLocation(this, locationResult);
    }
	
    /*
     * Stores the coordinates once a location has been received
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
		// MyLocation calls this with a fix or with null; a null leaves the stored coordinates
		// unchanged. For example, latitude 53.42 is stored as "53.42".
		@Override
		public void gotLocation(Location location) {
			if(location != null){
			    Double longitude = location.getLongitude();	        
		        Double latitude = location.getLatitude();
		        _longitude = (Double.toString(longitude));
		        _latitude = (Double.toString(latitude));
			}
		    
		}	
    	};
	
	/****************************************
	 * Create Dot Animation
	 *****************************************/
	private void createPI(int position){
		// The indicator is rebuilt from scratch, one dot per category. Each dot is 10 dp square
		// with a 5 dp right margin, converted by Globals.convertToDp, and all dots share one
		// LayoutParams. With three categories and position 0, dot 0 shows dotsList.get(0) and dots
		// 1 and 2 show dot_white.
		pageIndicator.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Globals.convertToDp(10, getApplicationContext()), 
		Globals.convertToDp(10, getApplicationContext()));
		lp.setMargins(0, 0, Globals.convertToDp(5, getApplicationContext()),0);
		
		for(int i=0; i<HomeActivity.globalObj.categoriesList.size(); i++){
			ImageView iv = new ImageView(getApplicationContext());
			if(position == i){
				iv.setImageBitmap(dotsList.get(i));	
			}else{
				iv.setImageResource(R.drawable.dot_white);
			}
			iv.setLayoutParams(lp);
			pageIndicator.addView(iv);
		}
	}

	/******************************************************************************************************************************************
	 * INNER CLASS TASK TO DOWNLOAD BULK CONTENT
	 *****************************************************************************************************************************************/ 
	private class DownloadMoreContent extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute(){	
			//Show the dialog 
			progDialog.setVisibility(View.VISIBLE);
		}

		/**
		 * The result goes to the static HomeActivity.globalObj, which other screens also read. If
		 * the network call yields null, the model stored under "GlobalObject" is used instead, and
		 * that can also be null.
		 */
		protected Void doInBackground(Void... params) {
			
			StorageFuctions sf = new StorageFuctions();
			
			//Make the call to get the global settings model
			HomeActivity.globalObj = WebFunctions.getGlobalSettings();
			
			if(HomeActivity.globalObj == null){
				HomeActivity.globalObj = (GlobalSettingsModel)sf.getObject(thisContext, "GlobalObject");
			}
			
			// Replaced with whatever WebFunctions returns; the pager's click handler later
			// searches this list by id.
			morecategorymodel = WebFunctions.getMoreCategoryList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
	
			//Hide the dialog 
			progDialog.setVisibility(View.GONE);
			// Images are fetched only after the settings model is in place, because
			// GetCategoryImagesTast iterates over its categoriesList; with no settings, fetched or
			// cached, there are no categories to show.
			check = true;
			if (HomeActivity.globalObj != null) new GetCategoryImagesTast().execute();
		}
	} 

	/******************************************************************************************************************************************
	 * INNER CLASS TASK FOR ImageViewer
	 *****************************************************************************************************************************************/	
	public class GetCategoryImagesTast extends AsyncTask<Void, Void, String> {

		/**
		 * For each category, a file name is derived from the dot icon URL and looked up in local
		 * storage. On a miss, the image is downloaded and written under that name. Either way the
		 * bitmap is appended, which keeps dotsList aligned with the category order.
		 */
		protected String doInBackground(Void... urls) {
			
			for(int i=0; i<HomeActivity.globalObj.categoriesList.size(); i++){
				Bitmap dot;
				String fileNameDot = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(i).category_dot_icon);
				dot = Globals.getFile(fileNameDot,thisContext);
				
				if(dot == null){
					dot = getImageBitmap(HomeActivity.globalObj.categoriesList.get(i).category_dot_icon);
					Globals.putFile(dot,fileNameDot,thisContext);
				}
				dotsList.add(dot);
			}	
			return null;
		}
		@Override
		protected void onPreExecute(){
			
			//Show the dialog 
			progDialog.setVisibility(View.VISIBLE);
		}
		protected void onPostExecute(String result) {
			//Hide the dialog 
			progDialog.setVisibility(View.GONE);
			// The pager is built first, because createPI and the scroll listener both use the
			// pageIndicator field that loadData assigns.
			loadData();
			createPI(0);
		}
		
		/**
		 * Opens a connection with caches allowed. A Bitmap from getContent is kept only until the
		 * stream is decoded by BitmapFactory, whose result is what gets returned. On an
		 * IOException the error is logged and the bitmap held so far is returned, which is null if
		 * the failure came before any assignment.
		 */
		private Bitmap getImageBitmap(String url) { 
			Bitmap bm = null; 
			try { 
				URL aURL = new URL(url); 
				URLConnection conn = aURL.openConnection(); 
				conn.setUseCaches(true);
				Object response = conn.getContent();	
				if(response instanceof Bitmap){
					bm = (Bitmap) response;
				}
				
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
 
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Cleared only when it still points to this instance, so an older screen being destroyed
	    // cannot unregister a newer one that set shown in its own onCreate.
	    if (shown == this) shown = null;

		// Requests a full GC in order to get Views, Text and
		// Graphics released while you are in onDestroy
		System.gc();
	}
	/**
	 * To release memery
	 *
	 *@param view root of the views to release
	 */
	private void unbindDrawables(View view) {
		// Walks the view tree depth first. It detaches each background drawable's callback so the
		// drawable no longer references its view, and it removes a group's children only after
		// they have been visited.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();

		}
	}
	
	/**
	 *  Inflate the menu; this adds items to the action bar if it is present.
	 *  @param menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_search, menu);
		return true;
	}		
		
	/**
	 * 	On selecting action bar icons
	 *@param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menuNearBySearch:
			// MoreActivity.transitionBool is set before LiveSearchActivity starts. That screen
			// slides up from the bottom, and this screen gets no exit animation.
			MoreActivity.transitionBool = true;
			this.closeOptionsMenu();
			Intent intent = new Intent(this, LiveSearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.pull_up_from_bottom,0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
		
	/****************************************
	 * Location Listener when GPS is Disabled
	 *****************************************/
	public class MyLocationListener implements LocationListener {
	@Override
		public void onLocationChanged(Location loc) {

			// Writes the same static coordinates as locationResult, so whichever callback runs
			// last wins.
			_latitude = Double.toString(loc.getLatitude());
			_longitude = Double.toString(loc.getLongitude());

			Toast.makeText(getApplicationContext(),"location is " + _latitude + _longitude,Toast.LENGTH_LONG).show();
			Log.d("longitude is ", _longitude + "");
		}

		@Override
		public void onProviderDisabled(String provider) {
			// A disabled provider stores "0" for both coordinates instead of null, so the null
			// check in onResume no longer triggers a new lookup.
			_latitude = "0";
			_longitude = "0";

			Toast.makeText(getApplicationContext(), "GPS is disabled", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "GPS is enabled",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
		
		/****************************************
	 * Inner Class to Populate the View Pager
	 *****************************************/
	private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener{

		@Override
		public int getCount() {

			// Returns zero pages when no settings model exists, so the pager can be attached
			// before any data has arrived.
			if(HomeActivity.globalObj != null){
				return HomeActivity.globalObj.categoriesList.size();
			}else{
				return 0;
			}
		}

		/**
		 * Each page is a single ImageView that Picasso fills asynchronously from
		 * large_image_resized. The category id goes into the tag, so onClick can find the category
		 * again.
		 */
		public Object instantiateItem(View collection, int position) {
		    
			ImageView mImg = new ImageView(getApplicationContext());

			if(HomeActivity.globalObj.categoriesList.size() > position){
				Picasso.with(thisContext).load(HomeActivity.globalObj.categoriesList.get(position).large_image_resized).into(mImg);
			
				mImg.setTag(HomeActivity.globalObj.categoriesList.get(position).id);
				mImg.setOnClickListener(this);
			}
		
			((ViewPager) collection).addView(mImg, 0);
			return mImg;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Each page object is its own view, as returned by instantiateItem.
			return arg0 == (View) arg1;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own when the pager is saved.
			return null;
		}


		@Override
		public void onClick(View v) {
			
			// Finds the category whose id was stored as the tag. If is_linked_screen is "1",
			// linked_to picks the target: a WEBSITE opens linked_to_param in a browser, and an
			// INTERNAL_PAGE opens settings, registration or the "more" category whose id equals
			// linked_to_param. Otherwise, CategoryActivity opens for the category.
			for(int i=0; i<HomeActivity.globalObj.categoriesList.size(); i++){
				if(v.getTag() == HomeActivity.globalObj.categoriesList.get(i).id){
					if(HomeActivity.globalObj.categoriesList.get(i).is_linked_screen.equals("1")){
						
						if(HomeActivity.globalObj.categoriesList.get(i).linked_to.equals("WEBSITE")){
							//Open the link in a web browser
							String url = HomeActivity.globalObj.categoriesList.get(i).linked_to_param;
				            Intent intent = new Intent(Intent.ACTION_VIEW);
				            intent.setData(Uri.parse(url));
				            startActivity(intent);
						}else if(HomeActivity.globalObj.categoriesList.get(i).linked_to.equals("INTERNAL_PAGE")){
							
							if(HomeActivity.globalObj.categoriesList.get(i).linked_to_param.equals("SETTINGS")){
								Intent intent = new Intent(thisActivity,SettingsActivity.class);
		    					startActivity(intent);
							}else if(HomeActivity.globalObj.categoriesList.get(i).linked_to_param.equals("REGISTRATION")){
								Intent intent = new Intent(thisActivity,RegistrationActivity.class);
			    				startActivity(intent);
							}else{
								//Open the matching "more" category
								for(int j=0; j<morecategorymodel.size(); j++){
									if(morecategorymodel.get(j).id.equals(HomeActivity.globalObj.categoriesList.get(i).linked_to_param)){
										// The target screen reads its data from this static field,
										// so it must be set before startActivity.
										MoreCategoryDetailActivity.Category = morecategorymodel.get(j);
										Intent intent = new Intent(thisActivity,MoreCategoryDetailActivity.class);
			    						startActivity(intent);
									}
								}
							}
							}
					}else{
						// Same static handoff as for the "more" detail screen: categoryObj must be
						// set before CategoryActivity starts.
						CategoryActivity.categoryObj = HomeActivity.globalObj.categoriesList.get(i);
						Intent intent = new Intent(thisActivity,CategoryActivity.class);	
						startActivity(intent);
				}
			}
		}
	}
	}
	
	/****************************************
	 * Inner Class to Pause View Pager
	 *****************************************/
    public class MyPager extends ViewPager {

        public MyPager(Context context) {
          super(context);
        }

        @Override
        protected float getRightFadingEdgeStrength() {
            // The right edge fade is drawn at strength 10 whenever the pager has children, and not
            // drawn at all when it is empty.
            return this.getChildCount() == 0 ? 0.0f : 10.0f;
        }

	}
}
