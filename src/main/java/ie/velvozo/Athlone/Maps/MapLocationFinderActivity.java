/*
 * Shows venues on a Google Map in one of two modes chosen by static fields before the activity
 * runs: one venue (nearBy with nearByModelObj) or a list (nearbyMapsList with nearbyObjMapList),
 * with nearBy checked first. Each onResume fetches the map if needed, clears it and refills it
 * through loadDatanew, which adds markers and moves the camera. Tapping a marker's info window
 * either finishes the activity in single mode or opens CategoryDetailActivity for the venue whose
 * name equals the marker title, after copying that venue and its category colour into static
 * fields of CategoryDetailActivity. A "Get Directions" menu item is offered only when a pin was
 * shown for a single venue. loadData and SimpleItemizedOverlay1 build the same views with balloon
 * overlays on a TapControlledMapView.
 */
package ie.velvozo.Athlone.Maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.maps.OnSingleTapListener;
import com.readystatesoftware.maps.TapControlledMapView;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.NearBy.NearByActivity;

import java.util.ArrayList;
import java.util.List;

import models.NearByModel;

public class MapLocationFinderActivity  extends FragmentActivity {
	private GoogleMap googleMap;
	/**
	 * Stays true until loadData meets its first usable venue, which seeds the bounds; every later
	 * venue only widens them.
	 */
	private boolean first_point = true;
	Drawable drawable;

	
	Context thisContext;
	Activity thisActivity;
	
	/**
	 * Static, so these outlive the activity. onDestroy resets nearBy and noPin, and loadData
	 * resets nearbyMapsList after using it.
	 */
	public static Boolean nearBy = false;
	public static NearByModel nearByModelObj;
	public static Boolean nearbyMapsList = false;
	public static ArrayList<NearByModel> nearbyObjMapList = new ArrayList<NearByModel>();
	Float Latitude;
	Float Longitude;
	/**
	 * Bounds in microdegrees (degrees times 1e6), the unit GeoPoint uses.
	 */
	private int maxlatitude, minlatitude, maxlongitude, minlongitude;

	/**
	 * When set, no pin is shown for the selected venue
	 * and the "Get Directions" menu is not offered.
	 */
	public static Boolean noPin = false;
	/**
	 * Hex colour for the title bar; the empty string selects the app's title colour resource
	 * instead.
	 */
	public static String color = "";

	/**
	 * Balloon overlay holding its own list of items. c is the map view's context, used to start
	 * the detail screen.
	 */
	public class SimpleItemizedOverlay1 extends BalloonItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
		private Context c;
		private Context mContext;
			
		public SimpleItemizedOverlay1(Drawable defaultMarker, MapView mapView) {
			super(boundCenter(defaultMarker), mapView);
			c = mapView.getContext();
			mContext = thisContext;
			boundCenterBottom(defaultMarker);
		}
		public void addOverlay(OverlayItem overlay) {
		    m_overlays.add(overlay);
		    // populate() has to run after each add, so the overlay re-reads size() and
		    // createItem() and draws the new item.
		    populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
		  return m_overlays.get(i);
		}

		@Override
		public int size() {
			return m_overlays.size();
		}
		

		@Override
		protected boolean onBalloonTap(final int index, OverlayItem item) {
			
			// Single mode clears the flag and finishes, returning to the previous screen. In list
			// mode the loop has no break, so each venue whose name equals the title starts a
			// detail activity.
			if(nearBy){
		          nearBy = false;
		          thisActivity.finish();
			}
			else
			for(int i=0;i<nearbyObjMapList.size();i++){
				if(nearbyObjMapList.get(i).venue_name.equals(item.getTitle())){
					
					CategoryDetailActivity.nearByModelObj = nearbyObjMapList.get(i);
					
					String id = nearbyObjMapList.get(i).venue_category_id;
					// Linear search of the global categories by id for the title colour. If none
					// matches, colorCode keeps whatever value it already had.
					for(int j=0;j<HomeActivity.globalObj.categoriesList.size();j++){
						if(HomeActivity.globalObj.categoriesList.get(j).id.equals(id)){
							CategoryDetailActivity.colorCode = HomeActivity.globalObj.categoriesList.get(j).rgb_title;
							break;
						}
					}
					Intent intent = new Intent(c, CategoryDetailActivity.class);
					c.startActivity(intent);
				}
			}
			
			return true;

		}

	}

	TapControlledMapView mapView;
	List<Overlay> mapOverlays;
	SimpleItemizedOverlay1 itemizedOverlay;
	SimpleItemizedOverlay1 itemizedOverlay2;
	Drawable drawable2;
	Boolean createOptionMenu = false;
	Bundle thisState;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
	    
		// Saved so loadData can tell a fresh start (null) from a restore.
		thisState = savedInstanceState;
		setContentView(R.layout.tab_control_map);

		// A failure here is only printed; googleMap stays null and onResume then skips drawing.
		try {
			// Loading map
			initilizeMap();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		thisActivity = this;
		thisContext = this;
				
				// The title bar is taken as the parent of the window's title view.
				View title = getWindow().findViewById(android.R.id.title);
				View titleBar = (View) title.getParent();
				
				if(!color.equals(""))
					titleBar.setBackgroundColor(Color.parseColor(color));
				else
					titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));

		
		
	}

	/**
	 * function to load map. If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		if (googleMap == null) {
			// getMap can return null when the map cannot be created, hence the second check and
			// the toast.
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics sessions are started only for production builds.
		if (Globals.isProductionBuild) {
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
		// Clearing here means markers are rebuilt from the static fields on the next onResume.
		if (googleMap != null)
			googleMap.clear();
	}
	   @Override
	    public void onResume() {
	        super.onResume();
			// Retried on every resume, so a map that was not available in onCreate can still
			// appear later.
			try {
				// Loading map
				initilizeMap();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (googleMap!=null)  {
				// cleared first, as a pause without a stop keeps the markers
				googleMap.clear();
				loadDatanew();
			}
	        
	    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset so a later launch does not inherit single-venue or no-pin mode.
		nearBy = false;
		noPin = false;
		if (googleMap != null)
			googleMap.clear();
	}
	
	   @Override
	    public void onLowMemory() {
	        super.onLowMemory();
	        if (googleMap != null)
	        	googleMap.clear();
	    }

	/**
	 * Coordinates arrive as text, are parsed as float and scaled by 1e6 to integers; for example
	 * "53.5" becomes 53500000. The camera is then framed from the collected bounds, or restored
	 * from saved focus.
	 */
	private void loadData() {

		mapView.setBuiltInZoomControls(true);
		mapView.setOnSingleTapListener(new OnSingleTapListener() {
		    public boolean onSingleTap(MotionEvent e) {
		        // A plain tap on the map closes any open balloon.
		        itemizedOverlay.hideAllBalloons();
		        return true;
		    }
		});

		
	    mapOverlays = mapView.getOverlays();
	    drawable = this.getResources().getDrawable(R.drawable.androidmarker);
	    itemizedOverlay = new SimpleItemizedOverlay1(drawable, mapView);
	    
	  
	    
	    itemizedOverlay.setShowClose(false);
	    itemizedOverlay.setShowDisclosure(true);
	    itemizedOverlay.setSnapToCenter(false);

	    GeoPoint point = null;
	    
	    /* Add a point at the selected venue */
	    if(nearBy){
	    	
	    	Latitude = Float.parseFloat(nearByModelObj.latitude);
	    	
	    	Longitude = Float.parseFloat(nearByModelObj.longitude);
	    	point = new GeoPoint((int)(Latitude*1e6), (int)(Longitude*1e6));
	    	
	    	// With noPin the point is still computed so the camera can centre on it, but no item
	    	// is added and the overlay is not attached.
	    	if(noPin==false){
	    		OverlayItem overlayItem = new OverlayItem(point,nearByModelObj.venue_name, "");
	    		itemizedOverlay.addOverlay(overlayItem);
		    	createOptionMenu = true;
	    	}
	    }
	    else if(nearbyMapsList){

			for(int i=0;i<nearbyObjMapList.size();i++){
				// Venues whose latitude or longitude text is exactly "0" are treated as having no
				// location and are skipped.
				if(nearbyObjMapList.get(i).latitude.equals("0")||nearbyObjMapList.get(i).longitude.equals("0")){
					;
				}
				else{
			    	Latitude = Float.parseFloat(nearbyObjMapList.get(i).latitude);
			    	
			    	Longitude = Float.parseFloat(nearbyObjMapList.get(i).longitude);
			    	point = new GeoPoint((int)(Latitude*1e6), (int)(Longitude*1e6));
			    	if(first_point){
	    	      		maxlatitude = point.getLatitudeE6();
	    	      		minlatitude = point.getLatitudeE6();
	    		      	maxlongitude = point.getLongitudeE6();
	    		      	minlongitude = point.getLongitudeE6();
	    		      	first_point=false;
			    	}
			    	else {
			    		maxlatitude = Math.max(point.getLatitudeE6(),maxlatitude); 
			    		minlatitude = Math.min(point.getLatitudeE6() ,minlatitude); 
			    		maxlongitude = Math.max(point.getLongitudeE6(),maxlongitude ); 
			    		minlongitude = Math.min(point.getLongitudeE6(),minlongitude ); 
			    	}


			    	OverlayItem overlayItem = new OverlayItem(point,nearbyObjMapList.get(i).venue_name, "");
		    		itemizedOverlay.addOverlay(overlayItem);
	
				}
			}
	    	// The list flag is consumed here, so a later load falls back to the other branches
	    	// unless a caller sets it again.
	    	nearbyMapsList = false;

	    }
	    else{
	    	/* Sample location */
		      point = new GeoPoint(31504391,74331428);
		      OverlayItem overlayItem = new OverlayItem(point, "Kalma Chowk", "(Gulberg)");
		      itemizedOverlay.addOverlay(overlayItem);
	 
	    }
	   
	    if(noPin==false)
	    mapOverlays.add(itemizedOverlay);

	    
	    
	    // On a fresh start in list mode, the camera zooms to the bounds span minus one and centres
	    // on their midpoint. For latitudes 53400000 and 53500000 the span is 99999 and the centre
	    // is 53450000. In single mode it centres on the point at zoom 14.
	    if(thisState == null) {
	        MapController mc = mapView.getController();
	        if(!nearBy) {
	          mc.zoomToSpan(Math.abs(maxlatitude - minlatitude)-1, Math.abs(maxlongitude - minlongitude)-1);
	          mc.animateTo(new GeoPoint( (maxlatitude + minlatitude)/2,(maxlongitude + minlongitude)/2 ));
	        }
	        else{
	          mc.animateTo(point);
	          mc.setZoom(14);
	        }
	    } else {
	        // On restore, the focused balloon index saved under each key is refocused; the default
	        // -1 means no balloon was focused.
	        int focused = thisState.getInt("focused_1", -1);
	        if(focused >= 0)
	          itemizedOverlay.setFocus(itemizedOverlay.getItem(focused));
	        focused = thisState.getInt("focused_2", -1);
	        if(focused >= 0)
	          itemizedOverlay2.setFocus(itemizedOverlay2.getItem(focused));
	      }
	   
	}
	
		/**
		 * Called on each resume after the map has been cleared. The screen size is read first
		 * because fitting bounds needs a width and height in pixels.
		 */
		public void loadDatanew(){
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    
		    googleMap.getUiSettings().setZoomControlsEnabled(true);
		    
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			// Single mode centres at zoom 15 and enables the directions menu only when a pin is
			// shown.
			if(nearBy){
				
				Latitude = Float.parseFloat(nearByModelObj.latitude);
				Longitude = Float.parseFloat(nearByModelObj.longitude);
			      if(noPin == false)
			    	  createOptionMenu = true;
			      
				MarkerOptions marker = new MarkerOptions().position(
						new LatLng(Latitude, Longitude)).title(nearByModelObj.venue_name);
	    		
				// custom marker icon
				marker.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.androidmarker));				
		        
			    // Pointer to location on MAP
		        
		        CameraPosition cameraPosition  = new CameraPosition.Builder()
	        	.target(new LatLng(Latitude, Longitude)).zoom(15).build();
		        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		        
		        // adding marker
				if(noPin == false)
					googleMap.addMarker(marker);				
			}
			else if(nearbyMapsList){
				
				for(int i=0;i<nearbyObjMapList.size();i++){
					if(nearbyObjMapList.get(i).latitude.equals("0")||nearbyObjMapList.get(i).longitude.equals("0")){
						;
					}
					else{
				    	Latitude = Float.parseFloat(nearbyObjMapList.get(i).latitude);
				    	Longitude = Float.parseFloat(nearbyObjMapList.get(i).longitude);
					      
						MarkerOptions marker = new MarkerOptions().position(
								new LatLng(Latitude, Longitude)).title(nearbyObjMapList.get(i).venue_name);
			    		
						// custom marker icon
						marker.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.androidmarker));				
			        LatLng currentLatLng=new LatLng(Latitude, Longitude);
			        // The bounds builder grows with each venue, and the camera is refitted after
			        // every marker with 40 px padding. After the last venue the view therefore
			        // covers all the venues that were added. With two venues, the second refit
			        // spans both.
			        builder.include(currentLatLng);
			        LatLngBounds bounds = builder.build();

				    // Fit the camera to all venues added so far
			        int height = displaymetrics.heightPixels;
			        int width = displaymetrics.widthPixels;
			        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 40));
			        
			        // adding marker
					googleMap.addMarker(marker);			       
					}
				}
			}
			
			// Registered in every mode. It matches the marker title against venue names just as
			// onBalloonTap does.
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {
					if(nearBy){
				          nearBy = false;
				          thisActivity.finish();
					}
					else
					for(int i=0;i<nearbyObjMapList.size();i++){
						if(nearbyObjMapList.get(i).venue_name.equals(marker.getTitle())){
							CategoryDetailActivity.nearByModelObj = nearbyObjMapList.get(i);
							
							String id = nearbyObjMapList.get(i).venue_category_id;
							for(int j=0;j<HomeActivity.globalObj.categoriesList.size();j++){
								if(HomeActivity.globalObj.categoriesList.get(j).id.equals(id)){
									CategoryDetailActivity.colorCode = HomeActivity.globalObj.categoriesList.get(j).rgb_title;
									break;
								}
							}
							Intent intent = new Intent(thisContext, CategoryDetailActivity.class);
							thisContext.startActivity(intent);
						}
					}

					
				}
			});
			
		}

	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu)
	    {
	    	// The flag is cleared after the item is added, so a repeated call does not add the
	    	// item a second time.
	    	if(createOptionMenu){
	    		createOptionMenu=false;
		        menu.add(0, 0, 0, "Get Directions").setIcon(R.drawable.menumap);
	   	   }
		    return true;
		}
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case 0:
	    		// The current position is taken from static fields on NearByActivity and must be
	    		// non-null and non-empty. If so, a directions URL from that position to the
	    		// selected venue is opened with ACTION_VIEW; otherwise a toast asks the user to
	    		// enable GPS.
	    		if(NearByActivity._latitude!=null && !NearByActivity._latitude.equals("")
	    			&& NearByActivity._longitude!=null && !NearByActivity._longitude.equals("")){
	        	String url ="http://maps.google.com/maps?saddr="+NearByActivity._latitude+ ","+NearByActivity._longitude+"&daddr="+nearByModelObj.latitude+","+nearByModelObj.longitude;
	        	Log.d("directions url is ",url);
		            Intent i = new Intent(Intent.ACTION_VIEW)
		                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		                                 Intent.FLAG_ACTIVITY_CLEAR_TOP);

		            i.setData(Uri.parse(url));
		            startActivity(i);
		            return true;
	    		}
	    		else{
	    			Toast.makeText(getApplicationContext(),"Enable your GPS", Toast.LENGTH_SHORT).show();
	    			return true;
	    		}
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
	
}
