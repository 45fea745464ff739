/*
 * Shows the detail page for one venue or event, either from a model a caller has placed in the
 * static nearByModelObj or by fetching one by id from the web. onCreate picks a task chain.
 * GetSingleVenue fetches a fresh model and then starts GetGalleryTask, or GetGalleryTask runs
 * straight away. GetGalleryTask loads category icons, gallery images, facility and membership
 * icons and the favourite state off the UI thread, then calls loadData, which shows or hides each
 * layout section from the model's string fields. Taps go through onClick, which writes the target
 * screen's static fields before starting it. The favourite tasks update both StorageFuctions and
 * isFavourite, which the options menu reads.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import ie.velvozo.Athlone.Maps.MapLocationFinderActivity;
import ie.velvozo.Athlone.Promotion.PromotionActivity;
import ie.velvozo.Athlone.StorageFuctions;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import models.CategoryModel;
import models.NearByModel;
import models.VouchersModel;

import parsing.WebFunctions;

/**
 * The screen is set up through its public static fields rather than Intent extras, so a caller
 * must set nearByModelObj, or singelVenueBool with venueID, before starting it. Nested pages
 * started from the event venue and organiser rows start a new instance the same way.
 */
public class CategoryDetailActivity extends Activity implements OnClickListener{
	/**
	 * Both fields hold this activity and are used inside anonymous listeners and AsyncTasks, where
	 * a bare this would mean the inner object.
	 */
	Activity thisActivity ;
	Context thisContext;
	ArrayList<String> imageslist = new ArrayList<String>();
	/**
	 * Decoded, rounded gallery images in display order. Its size decides whether the gallery is
	 * shown, the adapter count and the number of page dots.
	 */
	ArrayList<Bitmap> imagesBitmap = new ArrayList<Bitmap>();
	ArrayList<VouchersModel> voucherList = new ArrayList<VouchersModel>();
	/**
	 * Input model set by the caller before launch. onCreate copies the reference into
	 * nearByModelObj2, so a later launch that reassigns this static field does not change a page
	 * that is already open.
	 */
	public static NearByModel nearByModelObj;
	/**
	 * The model this page actually shows and passes on. GetSingleVenue may replace it with a
	 * freshly fetched model, or set it to whatever the fetch returns.
	 */
	NearByModel nearByModelObj2;
	/**
	 * Category-specific icons read from the local image cache in GetGalleryTask. loadData uses
	 * them, so they must be loaded before it runs.
	 */
	Bitmap disclosureIcon;
	Bitmap calendarIcon;
	Bitmap relatedBusinessesIcon;
	Bitmap addressIcon;
	Bitmap openHourIcon;
	Bitmap closeHourIcon;
	LinearLayout pageIndicator;
	/**
	 * One-shot flag: loadData gives the tab bar the favourites background and then clears the
	 * flag, so only the next page shown uses it.
	 */
	public static Boolean tabbarFavBG=false;
	/**
	 * Venue id fetched by GetSingleVenue when singelVenueBool is set.
	 */
	public static String venueID=null;
	/**
	 * When true, onCreate fetches venueID from the web before showing anything. GetSingleVenue
	 * clears it after the fetch.
	 */
	public static Boolean singelVenueBool =false;
	/**
	 * When true and the device is online, the saved favourite is fetched again by its own venue_id
	 * and stored again. When offline, the saved copy is shown as it is.
	 */
	public static Boolean favouriteVenueBool =false;
	/**
	 * Title bar colour string for Color.parseColor. It is also handed to the voucher and map
	 * screens.
	 */
	public static String colorCode = "";
	/**
	 * Progress overlay, shown in each task's onPreExecute and hidden in its onPostExecute.
	 */
	RelativeLayout progDialog;
	Drawable drawButton = null;
	Drawable descDrawable = null;
	private AdView adView;
	/**
	 * Category whose id equals the venue's venue_category_id. loadData sets it, and it is passed
	 * on to CategoryActivity.
	 */
	CategoryModel categoryObj = null;
	/**
	 * Facility and membership icons, filled in model order by GetGalleryTask. loadData adds at
	 * most ten of each to the layout.
	 */
	ArrayList<Bitmap> facilitiesBitmapsArray = new ArrayList<Bitmap>();
	ArrayList<Bitmap> membershipsBitmapsArray = new ArrayList<Bitmap>();

	/**
	 * Sets up the frame: layout, title colour, tab bar and optional banner. It then starts the
	 * task chain that will later call loadData, so no venue content is filled in here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tasks and listeners read nearByModelObj2, so the copy must be made before any task
		// starts.
		nearByModelObj2 = nearByModelObj;
		setContentView(R.layout.foodanddrink_detail_layout);
		thisActivity = this;
		thisContext = this;
		
		// The title bar is reached as the parent of the window's standard title view, so this
		// depends on the activity using the default window title.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		try{
			// Color.parseColor throws IllegalArgumentException for a string it can't read, and the
			// catch then falls back to the app's title colour resource.
			titleBar.setBackgroundColor(Color.parseColor(colorCode));

		}
		catch (Exception e){
			e.printStackTrace();
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
		}


		progDialog = (RelativeLayout)findViewById(R.id.progressDialog);
		pageIndicator = (LinearLayout)findViewById(R.id.FnDPageIndicatorLLT);


		// Chooses the data path. A single venue is always fetched. A favourite is fetched only
		// when the network is up, otherwise the stored model is shown. Any other launch shows the
		// model as given. For example, favouriteVenueBool true while offline clears the flag and
		// runs GetGalleryTask on the saved copy.
		if(singelVenueBool){
			new GetSingleVenue().execute();
		}else if(favouriteVenueBool){
			if(Globals.isNetworkConnected(getApplicationContext())){
				new GetSingleVenue().execute();
			}else{
				// The flag is static, so clearing it here stops it from carrying over into the
				// next launch of this activity.
				favouriteVenueBool =false;
				new GetGalleryTask().execute();
			}

		}else{
			new GetGalleryTask().execute();
		}

		drawButton = getResources().getDrawable(R.drawable.button_bg);
		descDrawable =  getResources().getDrawable(R.drawable.button_bg_white);

		// All five tab bar buttons go to onClick, which maps each one to a page index in openTab.
		Button tabbarFav = (Button)findViewById(R.id.tabbarBtnFav);
		tabbarFav.setOnClickListener(this);
		Button tabbarBtnVou = (Button)findViewById(R.id.tabbarBtnVou);
		tabbarBtnVou.setOnClickListener(this);
		Button tabbarBtnNearby = (Button)findViewById(R.id.tabbarBtnNearby);
		tabbarBtnNearby.setOnClickListener(this);
		Button tabbarBtnPro = (Button)findViewById(R.id.tabbarBtnPro);
		tabbarBtnPro.setOnClickListener(this);
		Button tabbarBtnMor = (Button)findViewById(R.id.tabbarBtnMor);
		tabbarBtnMor.setOnClickListener(this);

		// The banner is added only when ads_enabled is exactly "1". The null check comes first so
		// equals is never called on null.
		if((HomeActivity.globalObj.ads_enabled != null) && (HomeActivity.globalObj.ads_enabled.equals("1"))){
			adView = new AdView(this, AdSize.BANNER, ""+HomeActivity.globalObj.admob_android_api_key);
			LinearLayout admob = (LinearLayout)findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}

	}

	@Override
	public void onStart(){
		super.onStart();
		// The analytics session starts only in production builds, while onStop ends it in every
		// build.
		if(Globals.isProductionBuild)
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);  
   }

	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the page indicator: one 8dp dot per gallery image with a 3dp right margin, the first
	 * shown as active. GalleryAdapter.getItemId later moves the active dot. onPostExecute calls
	 * this only when there are more than one image.
	 */
	private void createPI(){
		pageIndicator.removeAllViews();
		// One LayoutParams object is shared by every dot, so they all get the same size and
		// margin.
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(Globals.convertToDp(8, getApplicationContext()), Globals.convertToDp(8, getApplicationContext()));
		lp.setMargins(0, 0, Globals.convertToDp(3, getApplicationContext()), 0);

			for(int i=0; i<imagesBitmap.size(); i++){
				ImageView iv = new ImageView(getApplicationContext());
				if(i==0){
					iv.setImageResource(R.drawable.dot_active);
				}else{
					iv.setImageResource(R.drawable.dot_inactive);

				}

				iv.setLayoutParams(lp);
				pageIndicator.addView(iv);


			}
		
	}

	/**
	 * Fills the page on the UI thread from nearByModelObj2 and the bitmaps GetGalleryTask
	 * prepared. Each section is made visible only when its model fields call for it. It then hooks
	 * the visible rows and toolbar buttons to onClick or to their own listeners.
	 */
	private void loadData() {
	
		
		
		// Title bar colour of the venue's category
		for(int l = 0; l<HomeActivity.globalObj.categoriesList.size(); l++){
			// Linear search that keeps the first category with a matching id. categoryObj is read
			// right after the loop, so the venue's category must be in categoriesList.
			if(nearByModelObj2.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(l).id)){
				categoryObj = HomeActivity.globalObj.categoriesList.get(l);
				break;
			}
		}
		
		String color = categoryObj.rgb_title;

		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		// Title colour comes from the category's rgb_title. If it can't be parsed, the default
		// title colour is used.
		try{
			titleBar.setBackgroundColor(Color.parseColor(color));

		}
		catch (Exception e){
			e.printStackTrace();
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
			// the toolbar below takes the default title colour too
			color = getString(R.color.title_color);
		}

		RelativeLayout date_header_RLT = (RelativeLayout)findViewById(R.id.fndDetailDateHeaderLLT);
		RelativeLayout date_body_RLT = (RelativeLayout)findViewById(R.id.fndDetailDateBodyLLT);
		TextView date_body_Tv = (TextView)findViewById(R.id.fndDetailDateBodyTv);
		
		// With an event_date_title, that title is shown and the date appears as plain text with
		// 10dp bottom padding. Without one, the date is shown in bold through HTML. The date rows
		// appear only when event_date is non-empty.
		if(!TextUtils.isEmpty(nearByModelObj2.event_date_title)){
			TextView event_date_title = (TextView)findViewById(R.id.event_date_title);
			event_date_title.setText(nearByModelObj2.event_date_title);
			event_date_title.setVisibility(View.VISIBLE);
			
			if(nearByModelObj2.event_date != null && !(nearByModelObj2.event_date.equals(""))){
				date_body_Tv.setText(nearByModelObj2.event_date);
				date_body_Tv.setPadding(0, 0, 0, (int)Globals.convertDpToPixel(10, thisContext));
				date_header_RLT.setVisibility(View.VISIBLE);
				date_body_RLT.setVisibility(View.VISIBLE);
			}
		}else{
			if(nearByModelObj2.event_date != null && !(nearByModelObj2.event_date.equals(""))){
				date_body_Tv.setText(Html.fromHtml("<b>" +nearByModelObj2.event_date+"</b>"));
				date_header_RLT.setVisibility(View.VISIBLE);
				date_body_RLT.setVisibility(View.VISIBLE);
			}
		}
		
		// The gallery block is shown only when at least one image decoded. The adapter reads
		// imagesBitmap directly.
		if(imagesBitmap.size()!= 0){
			LinearLayout galleryLLT = (LinearLayout)findViewById(R.id.FnDGalleryLLT);
			galleryLLT.setVisibility(View.VISIBLE);
			Gallery g = (Gallery)findViewById(R.id.fndGallery);
			g.setAdapter( new GalleryAdapter(this));
			g.setBackgroundColor(Color.TRANSPARENT);
		}




		TextView tvTitle = (TextView)findViewById(R.id.fndDetailTitle);
		TextView event_organizer_title = (TextView)findViewById(R.id.event_organizer_title);
		TextView fndBussinessOrgbodyTv = (TextView)findViewById(R.id.fndBussinessOrgbodyTv);
		TextView tvAddressHeader = (TextView)findViewById(R.id.fndDetailAddressHeader);
		
		LinearLayout facilitiesLLT = (LinearLayout)findViewById(R.id.fndFacilitiesLLT);
		LinearLayout membershipLLT = (LinearLayout)findViewById(R.id.fndMembershipLLT);
		LinearLayout facilitiesAndMembeshipLLT = (LinearLayout)findViewById(R.id.fndDetailFacilitiesAndMemberLLT);
		
		LinearLayout addressTitleLLT = (LinearLayout)findViewById(R.id.fndDetailAddressHeaderLLT);
		LinearLayout Event_VenueHeaderLLT = (LinearLayout)findViewById(R.id.fndDetailEvent_VenueHeaderLLT);
		LinearLayout openinghourTitleLLT = (LinearLayout)findViewById(R.id.fndDetailOpeningHoursHeaderLLT);
		LinearLayout bussinessOrgHeaderLLT = (LinearLayout)findViewById(R.id.fndBussinessOrgHeaderLLT);
		LinearLayout fndOrganizer = (LinearLayout)findViewById(R.id.fndOrganizer);
		
		RelativeLayout tvDescRLT = (RelativeLayout)findViewById(R.id.fndDetailDescRLT);
		RelativeLayout facMacRLT  = (RelativeLayout)findViewById(R.id.fndFacMRLT);
		RelativeLayout rltOpeniningHours = (RelativeLayout)findViewById(R.id.fndOpeningHoursRLT);
		RelativeLayout rltNearBybutton = (RelativeLayout)findViewById(R.id.fndShowOnMapRLT);
		RelativeLayout rltEvents = (RelativeLayout)findViewById(R.id.fndEventsRLT);
		RelativeLayout rltVouchers = (RelativeLayout)findViewById(R.id.fndVoucherRLT);
		RelativeLayout rltPromotions = (RelativeLayout)findViewById(R.id.fndPromotionsRLT);
		RelativeLayout rltContactInfo = (RelativeLayout)findViewById(R.id.fndContactInformationRLT);
		RelativeLayout rltReportError = (RelativeLayout)findViewById(R.id.fndReportErrorRLT);
		RelativeLayout rltRelatedBusinesses = (RelativeLayout)findViewById(R.id.fndRelatedBusinessesRLT);
		RelativeLayout rltOpenWebsite = (RelativeLayout)findViewById(R.id.fndOpenWebsiteRLT);
		
		RelativeLayout fndDetailOrganizerBodyLLT = (RelativeLayout)findViewById(R.id.fndDetailOrganizerBodyLLT);
		RelativeLayout rltEventOrganizeOf = (RelativeLayout)findViewById(R.id.fndOganiserOfRLT);
		RelativeLayout fndBussinessOrgbodyRLT = (RelativeLayout)findViewById(R.id.fndBussinessOrgbodyRLT);
		
		// Each row's arrow gets the category's disclosure icon. If that icon was not cached,
		// disclosureIcon is null and the arrows stay empty.
		ImageView ivFacDisIcon = (ImageView)findViewById(R.id.fndDisclosureIconOpeningHours);
		ivFacDisIcon.setImageBitmap(disclosureIcon);
		
		ImageView ivIconLoc = (ImageView)findViewById(R.id.fndDisclosureIconShowMap);
		ivIconLoc.setImageBitmap(disclosureIcon);
		
		
		ImageView ivDisclosureIconOpeningHours = (ImageView)findViewById(R.id.fndDisclosureIconOpeningHours);
		ivDisclosureIconOpeningHours.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureIconVouchers = (ImageView)findViewById(R.id.fndDisclosureIconVou);
		ivDisclosureIconVouchers.setImageBitmap(disclosureIcon);

		ImageView ivDisclosureIconPromotions = (ImageView)findViewById(R.id.fndDisclosureIconPromotions);
		ivDisclosureIconPromotions.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureIconContactInfo = (ImageView)findViewById(R.id.fndDisclosureIconContactInfo);
		ivDisclosureIconContactInfo.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureIconEvents = (ImageView)findViewById(R.id.fndDisclosureIconEvents);
		ivDisclosureIconEvents.setImageBitmap(disclosureIcon);
		
		ImageView ivfndFacilitiesMembershipDisIcon = (ImageView)findViewById(R.id.fndFacilitiesMembershipDisIcon);
		ivfndFacilitiesMembershipDisIcon.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureIconReportError = (ImageView)findViewById(R.id.fndDisclosureIconReportError);
		ivDisclosureIconReportError.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureIconRelatedBusinesses = (ImageView)findViewById(R.id.fndDisclosureIconRelatedBusinesses);
		ivDisclosureIconRelatedBusinesses.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureAddressbodydisclosureIcon = (ImageView)findViewById(R.id.fndDetailAddressbodydisclosureIcon);
		ivDisclosureAddressbodydisclosureIcon	.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureEvent_Venuebodydisclosure = (ImageView)findViewById(R.id.fndDetailEvent_VenuebodydisclosureIcon);
		ivDisclosureEvent_Venuebodydisclosure.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureOpeningHoursBodydisclosure = (ImageView)findViewById(R.id.fndDetailOpeningHoursBodydisclosureIcon);
		ivDisclosureOpeningHoursBodydisclosure.setImageBitmap(disclosureIcon);
		
		ImageView ivDisclosureOpenWebsite = (ImageView)findViewById(R.id.fndDisclosureOpenWebsite);
		ivDisclosureOpenWebsite	.setImageBitmap(disclosureIcon);
		
		ImageView ivfndDisclosureOrganiserOf = (ImageView)findViewById(R.id.fndDisclosureOrganiserOf);
		ivfndDisclosureOrganiserOf.setImageBitmap(disclosureIcon);
		
		ImageView ivfndOrganiserdiscIcon = (ImageView)findViewById(R.id.fndOrganiserdiscIcon);
		ivfndOrganiserdiscIcon.setImageBitmap(disclosureIcon);
		

		ImageView ivfndDetailbussinessbodydisclosureIcon = (ImageView)findViewById(R.id.fndDetailbussinessbodydisclosureIcon);
		ivfndDetailbussinessbodydisclosureIcon.setImageBitmap(disclosureIcon);
		

		// Calendar, related-business and address icons also come from the category and were read
		// from the cache in GetGalleryTask.
		ImageView ivIconCalender = (ImageView)findViewById(R.id.fndIconEvents);
		ivIconCalender.setImageBitmap(calendarIcon);
		
		ImageView ivIconRelatedBusinesses = (ImageView)findViewById(R.id.fndIconRelatedBusinesses);
		ivIconRelatedBusinesses.setImageBitmap(relatedBusinessesIcon);
		
		ImageView ivIconAddressbody = (ImageView)findViewById(R.id.fndDetailAddressbodyIV);
		ivIconAddressbody.setImageBitmap(addressIcon);
		
		final ImageView ivVoucherIconOnButton = (ImageView)findViewById(R.id.fndVoucherIcon);
		
		Button btnOpeningHours = (Button)findViewById(R.id.btnFndOpeningHours);
		
		Button btnShowOnMap = (Button)findViewById(R.id.btnFnDShowOnMap);
		
		Button btnEvents = (Button)findViewById(R.id.btnFnDEvents);
		
		Button btnVouchers = (Button)findViewById(R.id.btnFnDVouchers);
		
		Button btnPromotions = (Button)findViewById(R.id.btnFnDPromotions);
		
		Button btnContactInformation = (Button)findViewById(R.id.btnFnDContactInformation);
		
		Button btnReportError = (Button)findViewById(R.id.btnFndReportError);
		
		Button btnRelatedBusinesses = (Button)findViewById(R.id.btnFnDRelatedBusinesses);
		
		Button btnOpenWebsite = (Button)findViewById(R.id.btnFndOpenWebsite);
		
		Button btnEventOfOrganiser = (Button)findViewById(R.id.btnFndOrganiserOf);
		
		// Shows the venue name and logs an analytics event whose parameter is the same name.
		if(nearByModelObj2.venue_name != null){
			tvTitle.setText(nearByModelObj2.venue_name);
			tvTitle.setVisibility(View.VISIBLE);

			HashMap<String, String> params = new HashMap<String, String>();	
			params.put("Business Profile", nearByModelObj2.venue_name);
			FlurryAgent.logEvent("Business Profile", params);
		}
		
		// Any venue_is_event other than "0" marks an event. It then shows the event's venue name,
		// and the row can be tapped only when event_venue_id is not "0".
		if(!nearByModelObj2.venue_is_event.equals("0")){
			
			if(!nearByModelObj2.event_venue_name.equals("")){
				Event_VenueHeaderLLT.setVisibility(View.VISIBLE);
				RelativeLayout event_venueBody = (RelativeLayout)findViewById(R.id.fndDetailEvent_VenuebodyRLT);
				event_venueBody.setVisibility(View.VISIBLE);
				TextView event_venueName = (TextView)findViewById(R.id.fndDetailEvent_VenuebodyTv);
				event_venueName.setText(nearByModelObj2.event_venue_name);
				
				if(!nearByModelObj2.event_venue_id.equals("0")){
					// The new instance reads singelVenueBool and venueID in onCreate, so both must
					// be set before startActivity.
					event_venueBody.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							singelVenueBool = true;
							venueID = nearByModelObj2.event_venue_id;
							Intent intent = new Intent(thisActivity,CategoryDetailActivity.class );
							startActivity(intent);
						}});
				}
				
			}
		
		}
		
		// event_organizer picks the layout. "VENUE" shows a row linking to the organiser's own
		// venue page. "CUSTOM" shows a multi-line organiser block. Any other value shows nothing.
		if(nearByModelObj2.event_organizer!=null && !(nearByModelObj2.event_organizer.equals(""))){
			
			
			if(nearByModelObj2.event_organizer.equals("VENUE")){
				bussinessOrgHeaderLLT.setVisibility(View.VISIBLE);
				fndBussinessOrgbodyRLT.setVisibility(View.VISIBLE);
				if(!nearByModelObj2.organiser_name.equals("") && !nearByModelObj2.organiser_name.equals("")){
					fndBussinessOrgbodyTv.setText(nearByModelObj2.organiser_name);
					
					ImageView ivDisclosureDetailbussinessbodyIcon = (ImageView)findViewById(R.id.fndDetailbussinessbodydisclosureIcon);
					ivDisclosureDetailbussinessbodyIcon.setVisibility(View.VISIBLE);
					
					fndBussinessOrgbodyTv.setVisibility(View.VISIBLE);
					fndBussinessOrgbodyRLT.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							singelVenueBool = true;
							venueID = nearByModelObj2.organiser_venue_id;
							Intent intent = new Intent(thisActivity,CategoryDetailActivity.class );
							startActivity(intent);
						}});
					
				}
				
			}else if(nearByModelObj2.event_organizer.equals("CUSTOM")){
				
				
				// Collects the organiser's name, address lines one to three and a coloured website
				// link, skipping empty values.
				ArrayList<String> organiserAddressArray = new ArrayList<String>();
				String organisationAddress = "";
				
				fndOrganizer.setVisibility(View.VISIBLE);
				fndDetailOrganizerBodyLLT.setVisibility(View.VISIBLE);
				
				if(!nearByModelObj2.organiser_name.equals("") && !nearByModelObj2.organiser_name.equals("")){
					organiserAddressArray.add(nearByModelObj2.organiser_name);
				
				}
				
				if(nearByModelObj2.organiser_address_1!=null && !(nearByModelObj2.organiser_address_1.equals(""))){
					organiserAddressArray.add(nearByModelObj2.organiser_address_1);
				}
				if(nearByModelObj2.organiser_address_2!=null && !(nearByModelObj2.organiser_address_2.equals(""))){
					organiserAddressArray.add(nearByModelObj2.organiser_address_2);
				}
				if(nearByModelObj2.organiser_address_3!=null && !(nearByModelObj2.organiser_address_3.equals(""))){
					organiserAddressArray.add(nearByModelObj2.organiser_address_3);
				}
				
				
				
				if(nearByModelObj2.organiser_website_url!=null && !(nearByModelObj2.organiser_website_url.equals(""))){
					String url = "<font color='#2698c8'>" + nearByModelObj2.organiser_website_url + "</font>";
					
					organiserAddressArray.add(url);
				}
				
				
				// Joins the lines with <br> between them but not after the last. For example, name
				// "A" and address "B" give "A<br>B".
				if(organiserAddressArray.size()>0){
					for (int i=0; i<organiserAddressArray.size(); i++){
						if((i+1)==organiserAddressArray.size()){
							organisationAddress = organisationAddress + organiserAddressArray.get(i) ;
						}else{
							organisationAddress = organisationAddress + organiserAddressArray.get(i) + "<br>";
						}
						
						
					}
				}
				

				
						

				// Html.fromHtml turns the <br> separators into line breaks and applies the font
				// colour to the website line.
				event_organizer_title.setText(Html.fromHtml(organisationAddress));
				event_organizer_title.setVisibility(View.VISIBLE);
			
				// The organiser block can be tapped only when a website URL exists. It opens the
				// URL with ACTION_VIEW.
				if(nearByModelObj2.organiser_website_url!=null && !nearByModelObj2.organiser_website_url.equals("")){
					ivfndOrganiserdiscIcon.setVisibility(View.VISIBLE);
					
					fndDetailOrganizerBodyLLT.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							String url = nearByModelObj2.organiser_website_url;
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
							
						}});
				}
				
			}
			
		}
		
		// Address lines in display order. custom_venue_name is included only for events
		// (venue_is_event "1"), followed by up to four address lines and the postal code.
		ArrayList<String> addressArrayStrings = new ArrayList<String>();
		
	
		if(nearByModelObj2.custom_venue_name!= null && !nearByModelObj2.custom_venue_name.equals("") && nearByModelObj2.venue_is_event.equals("1")){
			addressArrayStrings.add(nearByModelObj2.custom_venue_name);
		}
		
		if(nearByModelObj2.venue_address!= null && !nearByModelObj2.venue_address.equals("")){
			addressArrayStrings.add(nearByModelObj2.venue_address);
		}
		
		if(nearByModelObj2.venue_address2!= null && !nearByModelObj2.venue_address2.equals("")){
			addressArrayStrings.add(nearByModelObj2.venue_address2);
		}
		
		if(nearByModelObj2.venue_address3!= null && !nearByModelObj2.venue_address3.equals("")){
			addressArrayStrings.add(nearByModelObj2.venue_address3);
		}
		
		if(nearByModelObj2.venue_address4!= null && !nearByModelObj2.venue_address4.equals("")){
			addressArrayStrings.add(nearByModelObj2.venue_address4);
		}
		
	
		if(nearByModelObj2.venue_postal_code!= null && !nearByModelObj2.venue_postal_code.equals("")){
			addressArrayStrings.add(nearByModelObj2.venue_postal_code);
		}
		
		for(int i = 0; i<HomeActivity.globalObj.categoriesList.size(); i++){
			if(nearByModelObj2.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(i).id)){
				categoryObj = HomeActivity.globalObj.categoriesList.get(i);
				break;
			}
		}
	
		// Set Address
		RelativeLayout addressBodyLLT = (RelativeLayout)findViewById(R.id.fndDetailAddressbodyRLT);
		// && binds tighter than ||, so the address shows when there is at least one line and
		// either the item is not an event, or it is an event whose event_permanently_linked is
		// "0".
		if(addressArrayStrings.size()>0 && (nearByModelObj2.venue_is_event.equals("0") || nearByModelObj2.venue_is_event.equals("1") && nearByModelObj2.event_permanently_linked.equals("0"))){
			
			
			// For an unlinked event the header is relabelled "VENUE".
			if(nearByModelObj2.event_permanently_linked.equals("0") && nearByModelObj2.venue_is_event.equals("1")){
				tvAddressHeader.setText("VENUE");
			}
			addressTitleLLT.setVisibility(View.VISIBLE);
			addressBodyLLT.setVisibility(View.VISIBLE);
			
			// A tap on the address opens the map screen through the fndDetailAddressbodyRLT case
			// in onClick.
			addressBodyLLT.setOnClickListener(this);
			String address = "";
			TextView addressText = (TextView)findViewById(R.id.fndDetailAddressbodyTv);
			// Joins the lines with a newline between them. For example, "Line A" and "Line B" give
			// "Line A\nLine B".
			for (int i=0; i<addressArrayStrings.size(); i++){
				if((i+1)==addressArrayStrings.size()){
					address = address + addressArrayStrings.get(i) ;
				}else{
					address = address + addressArrayStrings.get(i) + "\n";
				}
				
				
			}
			
			addressText.setText(address);
		}

		// Set Opening Hours
		RelativeLayout openinghourBodyRLT = (RelativeLayout)findViewById(R.id.fndDetailOpeningHoursBodyRLT);
		// Opening hours use the first matching case. The 24-hour case has no arrow and no tap.
		// "HOH Open" is tappable and uses its own icon. The plain-label case is tappable and may
		// show a subtitle. All three need a type other than "Standard" and display_hours "1".
		TextView openinghourText = (TextView)findViewById(R.id.fndDetailOpeningHoursBodyTv);
		
		// twentyfour_hours, venue_is_event and display_hours are compared as strings, so "1" and
		// "0" are the only values that match.
		if(nearByModelObj2.twentyfour_hours.equals("1") && nearByModelObj2.venue_is_event.equals("0") && !nearByModelObj2.venue_type.equals("Standard") && nearByModelObj2.display_hours.equals("1")){
			openinghourTitleLLT.setVisibility(View.VISIBLE);
			openinghourBodyRLT.setVisibility(View.VISIBLE);
			openinghourText.setText(Html.fromHtml(nearByModelObj2.opening_hours_label,null,new Globals.MyTagHandler()));
			ImageView ivOpeningHoursBodydiscIcon = (ImageView)findViewById(R.id.fndDetailOpeningHoursBodydisclosureIcon);
			ivOpeningHoursBodydiscIcon.setVisibility(View.GONE);
			
			// Only is_open equal to "OPEN" gets the open icon. Any other value gets the closed
			// icon.
			if(nearByModelObj2.is_open.equals("OPEN")){
				ImageView ivOpeningHoursIcon = (ImageView)findViewById(R.id.fndDetailOpeningHoursBodyIV);
				ivOpeningHoursIcon.setImageBitmap(openHourIcon);
			}else{
				ImageView ivOpeningHoursIcon = (ImageView)findViewById(R.id.fndDetailOpeningHoursBodyIV);
				ivOpeningHoursIcon.setImageBitmap(closeHourIcon);
			}
			
		}else if(nearByModelObj2.is_open != null && nearByModelObj2.is_open.equals("HOH Open") && !nearByModelObj2.venue_type.equals("Standard") && nearByModelObj2.display_hours.equals("1")){
			openinghourTitleLLT.setVisibility(View.VISIBLE);
			openinghourBodyRLT.setVisibility(View.VISIBLE);
			openinghourBodyRLT.setOnClickListener(this);
			openinghourText.setText(Html.fromHtml(nearByModelObj2.opening_hours_label,null,new Globals.MyTagHandler()));
			ImageView ivOpeningHoursIcon = (ImageView)findViewById(R.id.fndDetailOpeningHoursBodyIV);
			ivOpeningHoursIcon.setImageBitmap(BitmapFactory.decodeResource(thisContext.getResources(), R.drawable.hohpeningour));
						
		}else	if(nearByModelObj2.opening_hours_label != null && !(nearByModelObj2.opening_hours_label.equals("")) && nearByModelObj2.venue_is_event.equals("0") && !nearByModelObj2.venue_type.equals("Standard") && nearByModelObj2.display_hours.equals("1")){
			openinghourTitleLLT.setVisibility(View.VISIBLE);
			openinghourBodyRLT.setVisibility(View.VISIBLE);
			openinghourBodyRLT.setOnClickListener(this);
			TextView subtitletv = (TextView)findViewById(R.id.fndDetailOpeningHoursBodysubtitleTv);
			
			// When a second label exists, it is shown as a subtitle and the main text gets 5dp
			// side padding and 7dp top padding.
			if(nearByModelObj2.opening_hours_label2!= null && !(nearByModelObj2.opening_hours_label2.equals(""))){
				subtitletv.setText(Html.fromHtml(nearByModelObj2.opening_hours_label2, null, new Globals.MyTagHandler()));
				subtitletv.setVisibility(View.VISIBLE);
				
				openinghourText.setPadding((int)Globals.convertDpToPixel(5, thisContext), (int)Globals.convertDpToPixel(7, thisContext), (int)Globals.convertDpToPixel(5, thisContext), (int)Globals.convertDpToPixel(0, thisContext));;
				
			}else{
				subtitletv.setVisibility(View.GONE);
			}
			
			openinghourText.setText(Html.fromHtml(nearByModelObj2.opening_hours_label, null, new Globals.MyTagHandler()));
			
			if(nearByModelObj2.is_open.equals("OPEN")){
				ImageView ivOpeningHoursIcon = (ImageView)findViewById(R.id.fndDetailOpeningHoursBodyIV);
				ivOpeningHoursIcon.setImageBitmap(openHourIcon);
			}else{
				ImageView ivOpeningHoursIcon = (ImageView)findViewById(R.id.fndDetailOpeningHoursBodyIV);
				ivOpeningHoursIcon.setImageBitmap(closeHourIcon);
			}
		}
		
		
		
		// Set Facilities And Memberships
		LinearLayout.LayoutParams ivParam= new LinearLayout.LayoutParams(Globals.convertToDp(20, getApplicationContext()), Globals.convertToDp(20, getApplicationContext()));
		// Icons are 20dp squares. Stacked margins of 2dp apply when both rows are shown, and 4dp
		// top and bottom apply when only one row is shown.
		int margin = Globals.convertToDp(6, getApplicationContext());
		int stackedmargin = Globals.convertToDp(2, getApplicationContext());
		int topmargin = Globals.convertToDp(4, getApplicationContext());
		int bottommargin = Globals.convertToDp(4, getApplicationContext());
		
		ivParam.setMargins(margin, stackedmargin, 0, stackedmargin);
		
		// && binds tighter than ||, so the section shows when (there are facilities, or there are
		// memberships and the item is not an event) and the type is not "Standard". An event with
		// only memberships is therefore hidden.
		if((facilitiesBitmapsArray.size()>0 || membershipsBitmapsArray.size()>0  && nearByModelObj2.venue_is_event.equals("0")) && !nearByModelObj2.venue_type.equals("Standard") ){
			
			facilitiesAndMembeshipLLT.setVisibility(View.VISIBLE);
			facMacRLT.setOnClickListener(this);
			
		}
		
		if(facilitiesBitmapsArray.size()>0){
			facilitiesLLT.setVisibility(View.VISIBLE);
			// ivParam is shared by every icon. For a given pair of list sizes both loops pick the
			// same margins, so all icons end up with one consistent spacing.
			for(int i = 0; i<facilitiesBitmapsArray.size(); i++){
				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageBitmap(facilitiesBitmapsArray.get(i));
				
				if(membershipsBitmapsArray.size()==0){
					ivParam.setMargins(margin, topmargin, 0, bottommargin);
				}else{
					ivParam.setMargins(margin, stackedmargin, 0, stackedmargin);
				}
				
				iv.setLayoutParams(ivParam);
				
				
				
				// Only the first ten icons are added. Later entries are still iterated but never
				// shown.
				if(i<10){
					facilitiesLLT.addView(iv);
				}
				
			}
			
			// When facilities is the only row, it gets the bottom-rounded background.
			if(membershipsBitmapsArray.size()==0){
				facilitiesLLT.setBackgroundResource(R.drawable.address_bottom_bck);
			}
		
			
		}
		
		if(membershipsBitmapsArray.size()>0 ){
			
			membershipLLT.setVisibility(View.VISIBLE);
		
			
			for(int i = 0; i<membershipsBitmapsArray.size(); i++){
				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageBitmap(membershipsBitmapsArray.get(i));
				
				if(facilitiesBitmapsArray.size()==0){
					ivParam.setMargins(margin, topmargin, 0, bottommargin);
				}else{
					ivParam.setMargins(margin, stackedmargin, 0, stackedmargin);
				}
				iv.setLayoutParams(ivParam);
				if(i<10){
					membershipLLT.addView(iv);
				}
				
			}
		
		}
		
		// Memberships get the bottom-rounded background only when they are the sole row.
		if( membershipsBitmapsArray.size()>0 && facilitiesBitmapsArray.size()==0){
			
			membershipLLT.setBackgroundResource(R.drawable.address_bottom_bck);
		
		}
		
		LinearLayout tabbatLLT = (LinearLayout)findViewById(R.id.fndtabbarLLT);
		// Applies the one-shot favourites background and then resets the flag.
		if(tabbarFavBG){
			tabbatLLT.setBackgroundResource(R.drawable.bar_fav);
			tabbarFavBG = false;
		}

		// The contact row appears for any non-null venue_type. Its button opens the share context
		// menu built in onCreateContextMenu.
		if(nearByModelObj2.venue_type != null){
			rltContactInfo.setVisibility(View.VISIBLE);
		
			
			// registerForContextMenu must run before openContextMenu, or the tap brings up no
			// menu.
			registerForContextMenu(btnContactInformation);
			btnContactInformation.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							openContextMenu( v);
						}});
						
		}

		// Intro Text
		if(nearByModelObj2.venues_desc != null && !(nearByModelObj2.venues_desc.equals("")) && !nearByModelObj2.venue_type.equals("Standard")){
			// The description shows only when it is non-empty and the type is not "Standard".
			tvDescRLT.setVisibility(View.VISIBLE);
			 findViewById(R.id.fndDetailInformationHeaderLLT).setVisibility(View.VISIBLE);
			

				Log.d("html text", nearByModelObj2.venues_desc);
				WebView detailWB = (WebView) findViewById(R.id.fndDetailDescriptionWB);
				
				// Remove Empty p tags
				String description = nearByModelObj2.venues_desc.replaceAll("<p>&nbsp;</p>", ""); 
				// Empty <p>&nbsp;</p> paragraphs were stripped first. The HTML is loaded with a
				// null base URL as UTF-8, and the default font size is 14.
				detailWB.setBackgroundColor(Color.TRANSPARENT);
				 detailWB.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null); 
				 WebSettings webSettings = detailWB.getSettings();
				 webSettings.setDefaultFontSize(14);
		
	       

			// For a venue (not an event) the information header is hidden and the description box
			// gets rounded corners instead.
			if(nearByModelObj2.venue_is_event!=null && nearByModelObj2.venue_is_event.equals("0")){
				findViewById(R.id.fndDetailInformationHeaderLLT).setVisibility(View.GONE);
				RelativeLayout descBck = (RelativeLayout) findViewById(R.id.fndDetailDescRLT);
				descBck.setBackgroundResource(R.drawable.white_rounded_corners);
				
			}
			
			tvDescRLT.measure(0, 0);
			tvDescRLT.getMeasuredHeight();

		}

		// The count fields are strings, and any value other than "0" shows the row.
		if(!nearByModelObj2.event_count.equals("0")){
			rltEvents.setVisibility(View.VISIBLE);
			btnEvents.setOnClickListener(this);
		}
				
		
		// Vouchers need a non-zero count, app-wide vouchers_enabled "1" and venue_type "Upgraded".
		// The button icon is the category's cached voucher icon when it exists.
		if(! (nearByModelObj2.voucher_count.equals("0")) && HomeActivity.globalObj.vouchers_enabled.equals("1") && nearByModelObj2.venue_type.equals("Upgraded")){
			rltVouchers.setVisibility(View.VISIBLE);
			
			
			for(int l = 0; l<HomeActivity.globalObj.categoriesList.size(); l++){
				if(nearByModelObj2.venue_category_id.equals(HomeActivity.globalObj.categoriesList.get(l).id)){
					String key = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(l).voucher_icon);
					Bitmap b = Globals.getFile(key, getApplicationContext());
					if(b != null){
						ivVoucherIconOnButton.setImageBitmap(b);
					}
					break;
				}
			}
			
			
				
				btnVouchers.setOnClickListener(this);
		}
		
		
		// Related businesses are offered only for "Upgraded" venues with a non-zero count.
		if(! (nearByModelObj2.related_venues_count.equals("0")) && nearByModelObj2.venue_type.equals("Upgraded")){
			rltRelatedBusinesses.setVisibility(View.VISIBLE);
			btnRelatedBusinesses.setOnClickListener(this);
		}
		
		
		// Promotions need a non-zero count, promotions_enabled "1" and a type other than
		// "Standard".
		if(! (nearByModelObj2.promotion_count.equals("0")) && HomeActivity.globalObj.promotions_enabled.equals("1") && !nearByModelObj2.venue_type.equals("Standard")){
			rltPromotions.setVisibility(View.VISIBLE);
			btnPromotions.setOnClickListener(this);
		}
		
		if(!nearByModelObj2.organizer_of_count.equals("0")){
			rltEventOrganizeOf.setVisibility(View.VISIBLE);
			btnEventOfOrganiser.setOnClickListener(this);
		}
		
		// The report row is shown for every item.
		rltReportError.setVisibility(View.VISIBLE);
		btnReportError.setOnClickListener(this);
		
		// The website row needs a URL and a type other than "Standard".
		if(nearByModelObj2.venues_website_url != null && !(nearByModelObj2.venues_website_url.equals("")) && !nearByModelObj2.venue_type.equals("Standard")){
			rltOpenWebsite.setVisibility(View.VISIBLE);
			btnOpenWebsite.setOnClickListener(this);
		}

		LinearLayout toolbar = (LinearLayout)findViewById(R.id.toolbarsingleItem);
		Button toolbarCall = (Button)findViewById(R.id.callBTN);
		Button toolbarShowOnMap = (Button)findViewById(R.id.ShowOnMapBTN);

		// Gives the colour alpha "DD": "#336699" becomes "#DD336699", so the toolbar is drawn at
		// 221/255 opacity.
		toolbar.setBackgroundColor(Color.parseColor(color) & 0xFFFFFF | 0xDD000000); //Set the alpha value

		// Eight radii are the x and y pairs for the four corners, 10px each. A null inset makes
		// RoundRectShape a solid rounded rectangle.
		float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };

		RoundRectShape rs = new RoundRectShape(outerR, null, outerR);

		// Filled with the category colour and outlined with a 1px black stroke. One drawable
		// instance backs both toolbar buttons.
		CustomShapeDrawable sd = new CustomShapeDrawable(rs, Color.parseColor(color), Color.BLACK, 1);

		toolbarCall.setBackgroundDrawable(sd);
		toolbarShowOnMap.setBackgroundDrawable(sd);
		// The call button is shown only when there is a telephone number and the type is not
		// "Standard".
		if(nearByModelObj2.venue_telephone!=null && !(nearByModelObj2.venue_telephone.equals("")) && !nearByModelObj2.venue_type.equals("Standard")){
			toolbarCall.setVisibility(View.VISIBLE);
			
		}else{
			toolbarCall.setVisibility(View.GONE);
		}
		
		
		// The map button is hidden only when both coordinates are the string "0". The test is a
		// string compare, so a value such as "0.0" still shows it.
		if(nearByModelObj2.latitude.equals("0") && nearByModelObj2.longitude.equals("0")){
			toolbarShowOnMap.setVisibility(View.GONE);
		}else{
			toolbarShowOnMap.setVisibility(View.VISIBLE);
		}

		toolbarCall.setOnClickListener(this);
		
		toolbarShowOnMap.setOnClickListener(this);

		
	}

	/**
	 * Dispatches by view id. Each case writes the target screen's static fields before
	 * startActivity because that screen reads them when it starts. Three different ids open the
	 * same map screen.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch(id){
		// Limits the voucher screen to this venue's vouchers and passes the title colour.
		case R.id.btnFnDVouchers:
			VouchersActivity.venueVoucher=true;
			VouchersActivity.venueVoucherID =nearByModelObj2.venue_id;
			VouchersActivity.color = colorCode;
			Intent intent = new Intent(thisActivity,VouchersActivity.class );
			startActivity(intent);

			break;
		case R.id.btnFnDEvents:
			// CategoryActivity is switched to venue-events mode and given the model's Events list,
			// the venue id and the category.
			CategoryActivity.venueEvents=true;
			CategoryActivity.EventsList =nearByModelObj2.Events;
			CategoryActivity.venue_id = nearByModelObj2.venue_id;
			CategoryActivity.categoryObj = categoryObj;
		
			Intent intent123 = new Intent(thisActivity,CategoryActivity.class );
			startActivity(intent123);
			

			break;
			
		case R.id.btnFnDRelatedBusinesses:
			// Related businesses reuse CategoryActivity, in relatedVenues mode, with this venue's
			// id.
			CategoryActivity.relatedVenues=true;
			CategoryActivity.venue_id = nearByModelObj2.venue_id;
			CategoryActivity.categoryObj = categoryObj;
			Intent intent1234 = new Intent(thisActivity,CategoryActivity.class );
			startActivity(intent1234);
			break;

		case R.id.fndDetailAddressbodyRLT:
			MapLocationFinderActivity.nearBy =true;
			MapLocationFinderActivity.nearByModelObj = nearByModelObj2;
			MapLocationFinderActivity.color = colorCode;
			Intent intent2 = new Intent(thisActivity,MapLocationFinderActivity.class );
			startActivity(intent2);
			break;

		case R.id.fndDetailOpeningHoursBodyRLT:
			// The opening hours screen reads the whole model from its static field.
			fndOpeningHour.nearbyModelObj = nearByModelObj2;
			Intent intent3 = new Intent(thisActivity,fndOpeningHour.class );
			startActivity(intent3);
		
			
			break;

		case R.id.fndFacMRLT:
			CategoryFacilitiesActivity.nearByObj = nearByModelObj2;
			Intent intent4 = new Intent(thisActivity,CategoryFacilitiesActivity.class );
			startActivity(intent4);					
			break;

		case R.id.btnFnDShowOnMap:	
			MapLocationFinderActivity.nearBy =true;
			MapLocationFinderActivity.nearByModelObj = nearByModelObj2;
			MapLocationFinderActivity.color = colorCode;
			Intent intent5 = new Intent(thisActivity,MapLocationFinderActivity.class );
			startActivity(intent5);

			break;
			
			case R.id.btnFndOpenWebsite:
				
				openURL(nearByModelObj2.venues_website_url);
				
				break;
				
			// The report screen receives the whole model so the report can refer to this item.
			case R.id.btnFndReportError:
				ReportAnError.nearByObj = nearByModelObj2;
				Intent intentReportError = new Intent(thisActivity,ReportAnError.class );
				startActivity(intentReportError);
				break;

			case R.id.callBTN:
				call();
				break;
			case R.id.ShowOnMapBTN:
				MapLocationFinderActivity.nearBy =true;
				MapLocationFinderActivity.nearByModelObj = nearByModelObj2;
				MapLocationFinderActivity.color = colorCode;
				Intent intent8 = new Intent(thisActivity,MapLocationFinderActivity.class );
				startActivity(intent8);
				
				break;
				
			case R.id.btnFnDPromotions:
				PromotionActivity.venuePromotions = true;
				PromotionActivity.venuePromotionList = nearByModelObj2.Promotions;
				Intent intentProomotions = new Intent(thisActivity,PromotionActivity.class );
				startActivity(intentProomotions);
				
				break;
				
			case R.id.btnFndOrganiserOf:
				// Organiser-of mode lists the events this venue organises.
				CategoryActivity.oranizerOfEvents = true;
				CategoryActivity.venue_id = nearByModelObj2.venue_id;
				CategoryActivity.categoryObj = categoryObj;

				Intent intentOrganiserOf = new Intent(thisActivity,CategoryActivity.class );
				startActivity(intentOrganiserOf);
				break;
				
			case R.id.tabbarBtnFav:
				openTab(0);
				break;
			case R.id.tabbarBtnVou:
				openTab(1);
				break;
			case R.id.tabbarBtnNearby:
				openTab(2);
				break;
			case R.id.tabbarBtnPro:
				openTab(3);
				break;
			case R.id.tabbarBtnMor:
				openTab(4);
				break;
		}


	}

	// A tab button stores the page in HomeActivity's static fields and reopens HomeActivity with
	// CLEAR_TOP, as the voucher pages do; HomeActivity reads those fields.
	private void openTab(int page) {
		// Page indices follow the tab bar order: 0 favourites, 1 vouchers, 2 nearby, 3 promotions,
		// 4 more.
		HomeActivity.tabbarBool = true;
		HomeActivity.tabbarPage = page;
		startActivity(new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Builds the share menu for the contact button, with ids 77 Facebook, 88 Twitter, 44 email and
	 * 55 Cancel. The switch-input-method item is removed first.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.removeItem(android.R.id.switchInputMethod);

		menu.setHeaderTitle("Share");
		
		menu.add(0, 77, 0, "Share on Facebook");
		menu.add(0, 88, 0, "Share on Twitter");
		menu.add(0, 44, 0, "Share with friend");
		menu.add(0, 55, 0, "Cancel");


	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Cancel (55) has no case, so it only closes the menu. Every selection returns true as
		// handled.
		switch(item.getItemId()){
		case 11:
			call();
			break;
		case 22:
			openURL(nearByModelObj2.venues_facebook_url);
			break;
		case 33:
			openURL(nearByModelObj2.venues_twitter_url);
			break;
		case 44:
			sendToAfrind();
			break;
			
		case 66:
			openURL(nearByModelObj2.venues_website_url);
			break;
			
			case 77:
				openFaceBook();
				break;
			
			case 88:
				openTwitter();
				break;
		}

		return true;
	}
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for its scheme.
	 */
	private void openURL(String mURL){

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
		startActivity(browserIntent);

	}
	
	private void openFaceBook(){
		
		// ShareOnFacebook gets the message text and the app download link as extras.
		Intent postOnFacebookWallIntent =  new Intent(this, ShareOnFacebook.class);
	
		postOnFacebookWallIntent.putExtra("facebookMessage", "Check out "+ nearByModelObj2.venue_name +" on "+ getString(R.string.app_name) +" Android App. Facebook: " + HomeActivity.globalObj.app_facebook_url + " Download the app: " );
		postOnFacebookWallIntent.putExtra("facebooklink", HomeActivity.globalObj.app_download_url_android);
			startActivity(postOnFacebookWallIntent);
	}
	
	/**
	 * Builds a tweet intent URL. Tags are split on spaces and each '#' becomes " %23" so it
	 * survives in the query. For example, "#a #b" gives " %23a %23b", which is appended to the
	 * text.
	 */
	private void openTwitter(){
		String text = " ";
		String hashes = "";
		
		String hashtags[] = HomeActivity.globalObj.app_twitter_tags.split(" ");
		
		for (int i = 0; i < hashtags.length; i++) {
		  
		    hashtags[i] = hashtags[i].replaceAll("#", " %23");
		    
		    hashes = hashes + hashtags[i];
		}
		
		text = "Check out  " + nearByModelObj2.venue_name + " on " + getString(R.string.app_name) + " Android App. " + hashes + " Download the App: ";
		String url = HomeActivity.globalObj.app_download_url_android;
		   
		
				// The text and url are placed into the query as they are, so the browser or the
				// Twitter app parses them from the raw string.
				String tweetUrl = "https://twitter.com/intent/tweet?&text="+text+"&url="+url;

				Log.d("tweetURL", tweetUrl);
				Uri uri = Uri.parse(tweetUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				        
	
	}

	private void sendToAfrind(){
		// ACTION_SENDTO with "mailto:" restricts the chooser to email apps.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		String subject = getString(R.string.app_name) + " App - " + getResources().getString(R.string.app_tag) +" - " +   nearByModelObj2.venue_name;
		// The HTML body links the venue's coordinates to a map query and adds the download and
		// Facebook links. fromHtml turns it into styled text.
		String body = "Hi,<br>Check out " + nearByModelObj2.venue_name + " on " + Globals.appName + " Android app.<br>The GPS coordinates are:<a href=\"http://maps.google.com/maps?q="+ nearByModelObj2.latitude + "," + nearByModelObj2.longitude + "&iwloc=A&hl=en\">" + nearByModelObj2.latitude + "," + nearByModelObj2.longitude + "</a><br><br>Download the App now: <a href=\"" + HomeActivity.globalObj.app_download_url_android + "\">" + HomeActivity.globalObj.app_download_url_android + "</a><br>Find us on Facebook: <a href=\"" + HomeActivity.globalObj.app_facebook_url + "\">" + HomeActivity.globalObj.app_facebook_url + "</a>";
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + body + "</p>"));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(shareIntent);

	}

	private void call(){
		Uri uri = Uri.parse("tel:"+nearByModelObj2.venue_telephone);
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed.
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}

	/**
	 * Loads everything loadData needs. doInBackground writes the results into the activity's
	 * fields, and onPostExecute runs loadData on the UI thread. The returned list is always null.
	 */
	private class GetGalleryTask extends AsyncTask<Void, Void, ArrayList<String>> {

		public GetGalleryTask() {
		}

		@Override
		public void onPreExecute(){
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		public ArrayList<String> doInBackground(Void... params) {
			String disclosureIconName = null;
			String calendarIconName = null;
			String relatedbusinessIconName = null;
			String addressIconName =null;
			String openhourIconName = null;
			String closehourIconName = null;
			
			// Icon names come from the first category with a matching id. If none matches, the
			// names stay null and are passed to getFile as null.
			for(int k=0; k<HomeActivity.globalObj.categoriesList.size(); k++){
				if(nearByModelObj2.venue_category_id.equals( HomeActivity.globalObj.categoriesList.get(k).id) ){
					disclosureIconName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(k).disclosure_icon);
					calendarIconName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(k).calendar_icon );
					relatedbusinessIconName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(k).related_business_icon);
					addressIconName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(k).address_icon);
					openhourIconName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(k).opening_hour_icon);
					closehourIconName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(k).closed_hour_icon);
					break;
				}
			}
			
			disclosureIcon = Globals.getFile(disclosureIconName, getApplicationContext());
			calendarIcon = Globals.getFile(calendarIconName, getApplicationContext());
			relatedBusinessesIcon = Globals.getFile(relatedbusinessIconName, getApplicationContext());
			addressIcon = Globals.getFile(addressIconName, getApplicationContext());
			
			openHourIcon = Globals.getFile(openhourIconName, getApplicationContext());
			closeHourIcon = Globals.getFile(closehourIconName, getApplicationContext());



			// Standard venues and venues without their own images use the category's single
			// default image. Otherwise the model's image list is used.
			if(nearByModelObj2.venue_type.equals("Standard") || nearByModelObj2.nearByImages.size()==0){
				for(int i=0; i<HomeActivity.globalObj.categoriesList.size(); i++){
					if(HomeActivity.globalObj.categoriesList.get(i).id.equals(nearByModelObj2.venue_category_id)){
						imageslist.add(HomeActivity.globalObj.categoriesList.get(i).default_image);
						break;
					}
				}

			}else if (nearByModelObj2.nearByImages.size()>0){
				imageslist = nearByModelObj2.nearByImages;
			}

			// Cache first: each URL maps to a file name, a cache miss is downloaded and cached,
			// and the result is given rounded corners. Only non-null bitmaps are kept, so
			// imagesBitmap can be shorter than imageslist.
			for (int i = 0; i < imageslist.size(); i++ ){
				String fileName = Globals.getImageNameFromUrl(imageslist.get(i));

				Bitmap b = Globals.getFile(fileName, getApplicationContext());
				if(b == null){
					b = getImageBitmap(imageslist.get(i));
					if(b!=null) Globals.putFile(b, fileName, getApplicationContext());
				}
				b = Globals.getRoundedCornerBitmap(b);
				if(b != null) imagesBitmap.add(b);
			}


			
			// Facility icons, cached or downloaded
			for(int i=0;i<nearByModelObj2.facilitiesArray.size();i++){
				// Cache-first lookup as for the gallery. Every result is appended, so positions
				// follow facilitiesArray.
				String fileName = Globals.getImageNameFromUrl(nearByModelObj2.facilitiesArray.get(i).image_name);
				Bitmap bitmap = Globals.getFile(fileName, getApplicationContext());
				if(bitmap == null){
					bitmap = Globals.getImageBitmap(nearByModelObj2.facilitiesArray.get(i).image_name);
					Globals.putFile(bitmap, fileName, getApplicationContext());
				}
				facilitiesBitmapsArray.add(bitmap);
			}
			
			// Membership icons, cached or downloaded
			for(int i=0;i<nearByModelObj2.membershipArray.size();i++){
				// Same cache-first lookup for membership icons, kept in membershipArray order.
				String fileName = Globals.getImageNameFromUrl(nearByModelObj2.membershipArray.get(i).image_name);
				Bitmap bitmap = Globals.getFile(fileName, getApplicationContext());
				if(bitmap == null){
					bitmap = Globals.getImageBitmap(nearByModelObj2.membershipArray.get(i).image_name);
					Globals.putFile(bitmap, fileName, getApplicationContext());
				}
				membershipsBitmapsArray.add(bitmap);
			}
			
			ArrayList<String> favouritesList = new ArrayList<String>();
			StorageFuctions sf = new StorageFuctions();
			favouritesList = sf.getFavouriteList(thisContext);

			// Check favourite venue
			for(int i = 0; i<favouritesList.size(); i++){
				// isFavourite becomes true when the venue id is in the stored favourites list. The
				// options menu reads it later.
				if(nearByModelObj2.venue_id.equals(favouritesList.get(i))){
					
					isFavourite = true;
					break;
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(ArrayList<String> l) {
			// The overlay is hidden before loadData fills the page. Dots are built only for more
			// than one image, matching the adapter, which hides the indicator otherwise.
			progDialog.setVisibility(View.GONE);
			 CategoryDetailActivity.this.loadData();
			 if(imagesBitmap.size()>1){
				 createPI();
			 }
		}

		/**
		 * Downloads with a plain URLConnection and decodes the stream. An IOException is logged
		 * and null is returned. Data that can't be decoded also yields null.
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
	}

	/**
	 * Serves the gallery straight from imagesBitmap, one view per image.
	 */
	public class GalleryAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		/** The parent context */
		private Context mContext;

		/** Simple Constructor saving the 'parent' context. */
		public GalleryAdapter(Context c) { this.mContext = c; }

		// Returns count of images, and individual IDs
		public int getCount() { return imagesBitmap.size(); }

		
		/**
		 * The item is just its position. The gallery needs no other data object.
		 */
		public Object getItem(int position) { return position;}

		// Also updates the page indicator dots for the given position
		public long getItemId(int position) {
			 // With more than one image, every dot is reset and then the dot at position is made
			 // active, if that dot exists. With one image or none, the indicator is hidden.
			 if (imagesBitmap.size()>1){
				 
				 for (int i =0; i<pageIndicator.getChildCount(); i++){
					 (((ImageView)pageIndicator.getChildAt(i))).setImageResource(R.drawable.dot_inactive);
				 }
				 
				 
				 if(pageIndicator.getChildCount()>position){
					 
					 (((ImageView)pageIndicator.getChildAt(position))).setImageResource(R.drawable.dot_active);
				 }
				 
			 	}else{
			 		pageIndicator.setVisibility(View.GONE);
			 	}

			return position; 
			}

		// Returns a new ImageView to be displayed
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is made on each call and convertView is ignored. Each image fills
			// the gallery cell on a transparent background.
			ImageView i = new ImageView(mContext);

			i.setImageBitmap(imagesBitmap.get(position));

			i.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, 
					Gallery.LayoutParams.FILL_PARENT));

			i.setBackgroundColor(Color.TRANSPARENT);
			return i;
		}

	}


	/**
	 * Group 1 holds one item: id 11 "Add" or id 22 "Remove", depending on isFavourite.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if(isFavourite){
			menu.add(1, 22, 0, "Remove from Favourites").setIcon(R.drawable.favourites_unselected);
		}else{
			menu.add(1, 11, 0, "Add to Favourites").setIcon(R.drawable.favourites_selected);
		}
		
		return true;
	}
	
	@Override 
	public boolean onPrepareOptionsMenu (Menu menu){
		
		// The group is rebuilt each time the menu is shown, so the label follows isFavourite after
		// a favourite task has changed it.
		menu.removeGroup(1);
		
		if(isFavourite){
			menu.add(1, 22, 0, "Remove from Favourites").setIcon(R.drawable.favourites_unselected);
		}else{
			menu.add(1, 11, 0, "Add to Favourites").setIcon(R.drawable.favourites_selected);
		}

		return super.onPrepareOptionsMenu(menu);
	
	}
	
	
	
	
	
	/**
	 * Written by GetGalleryTask and the favourite tasks in doInBackground, and read on the UI
	 * thread by the menu methods.
	 */
	Boolean isFavourite = false;

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		boolean ret	= true;

		// Ids 11 and 22 match the items added to group 1.
		switch (item.getItemId()) {
		case 11:
			// The model is marked first, so AddToFavourites stores it marked.
			nearByModelObj2.is_favorite = "1";
			// The task stores the whole model, so is_favorite is set before it runs.
			new AddToFavourites().execute();
			

			break;
		case 22:
			// Marked "0" before removal, in step with the add path.
			nearByModelObj2.is_favorite = "0";
			new RemoveFromFavourites().execute();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;	
	}

	/**
	 * Removes the venue from the stored favourites list and deletes its stored model, both keyed
	 * by venue_id. removeFavourite stays null when the id is not in the list.
	 */
	private class RemoveFromFavourites extends AsyncTask<String, String, String> {
		String removeFavourite;
	
		@Override
		protected String doInBackground(String... params) {
			ArrayList<String> favouriteList = new ArrayList<String>();
			StorageFuctions sf = new StorageFuctions();
			favouriteList = sf.getFavouriteList(thisContext);
			if(favouriteList!= null){
				for(int i = 0; i<favouriteList.size(); i++){
					if(nearByModelObj2.venue_id.equals(favouriteList.get(i))){
						sf.deleteFromFavouriteList(thisContext,nearByModelObj2.venue_id);
						sf.deleteObject(thisContext, nearByModelObj2.venue_id);

						removeFavourite = "Successfully removed from favourites";
						isFavourite = false;
						
						break;
					}
				}
			}
			return removeFavourite;
		}
	   

		/**
		 * Shows the message the background step left in removeFavourite.
		 */
		protected void onPostExecute(String string) {
			Toast.makeText(getApplicationContext(), removeFavourite, Toast.LENGTH_SHORT).show();
		}
	}

	
	
/**
 * Adds the venue id to the favourites list and stores the model under that id. A null or empty
 * list skips the duplicate check. Otherwise an id already present only sets the "Already" message.
 */
private class AddToFavourites extends AsyncTask<String, String, String> {
	String addFavourite;

	@Override
	protected String doInBackground(String... params) {
		ArrayList<String> favouriteList = new ArrayList<String>();
		StorageFuctions sf = new StorageFuctions();
		favouriteList = sf.getFavouriteList(thisContext);
		if(favouriteList!= null && favouriteList.size()>0){
			boolean alreadyFavourite = false;
			for(int i = 0; i<favouriteList.size(); i++){
				if(nearByModelObj2.venue_id.equals(favouriteList.get(i))){
					addFavourite = "Already in to favourites";
					alreadyFavourite = true;
					break;
				}
			}
			if(!alreadyFavourite){
				sf.addToFavouriteList(thisContext,nearByModelObj2.venue_id);
				sf.putObject(nearByModelObj2, thisContext, nearByModelObj2.venue_id);
				addFavourite = "Successfully added to favourites";
				isFavourite = true;
			}
	

		}else{
			sf.addToFavouriteList(thisContext,nearByModelObj2.venue_id);
			sf.putObject(nearByModelObj2, thisContext, nearByModelObj2.venue_id);
			addFavourite = "Successfully added to favourites";
			isFavourite = true;
		}

		return addFavourite;
	}
   

	/**
	 * Shows the message the background step left in addFavourite.
	 */
	protected void onPostExecute(String string) {
		Toast.makeText(getApplicationContext(), addFavourite, Toast.LENGTH_SHORT).show();
	}
}

/**
 * ShapeDrawable that paints its shape twice, once filled and once outlined, using its own two
 * paints instead of the paint passed to onDraw.
 */
public class CustomShapeDrawable extends ShapeDrawable {
    private final Paint fillpaint, strokepaint;

    public CustomShapeDrawable(Shape s, int fill, int stroke, int strokeWidth) {
        super(s);
        // Both paints start as copies of the drawable's own paint, so they keep its flags. The
        // stroke paint then changes only its style, width and colour.
        fillpaint = new Paint(this.getPaint());
        fillpaint.setColor(fill);
        strokepaint = new Paint(fillpaint);
        strokepaint.setStyle(Paint.Style.STROKE);
        strokepaint.setStrokeWidth(strokeWidth);
        strokepaint.setColor(stroke);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {

       
        // The stroke is drawn after the fill so the border sits on top of it.
        shape.draw(canvas, fillpaint);
        shape.draw(canvas, strokepaint);
    }
}

	/**
	 * Fetches one venue with NearByActivity's stored coordinates. In favourite mode the id comes
	 * from the current model, otherwise from venueID. When offline, nearByModelObj2 is left as it
	 * was.
	 */
	private class GetSingleVenue extends AsyncTask<Void, Void, String> {

		public GetSingleVenue() {
		}

		@Override
		protected void onPreExecute(){
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			if(Globals.isNetworkConnected(getApplicationContext())){
				if(CategoryDetailActivity.favouriteVenueBool){
					// Here nearByModelObj2 is the stored favourite, so its venue_id identifies
					// what to fetch again.
					nearByModelObj2 = WebFunctions.getSingleVenue(nearByModelObj2.venue_id,NearByActivity._latitude,NearByActivity._longitude);
				}else{
					nearByModelObj2 = WebFunctions.getSingleVenue(CategoryDetailActivity.venueID,NearByActivity._latitude,NearByActivity._longitude);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String string) {
			// Clears both launch flags. A refreshed favourite is stored again under its venue_id
			// only when the fetch returned a model.
			progDialog.setVisibility(View.GONE);
			singelVenueBool =false;
			
			if(CategoryDetailActivity.favouriteVenueBool && nearByModelObj2!= null){
				CategoryDetailActivity.favouriteVenueBool =false;
				StorageFuctions sf = new StorageFuctions();
				sf.putObject(nearByModelObj2, thisContext, nearByModelObj2.venue_id);
			}else{
				CategoryDetailActivity.favouriteVenueBool =false;
			}
		
		// Page content loads only when a model is present. A null result leaves the page empty
		// with a short toast.
		if(nearByModelObj2!= null){
			new GetGalleryTask().execute();
		
		}else{
			Toast.makeText(getApplicationContext(), "No data ", Toast.LENGTH_SHORT).show();
		}
	}
}
	
}
