/*
 * Shows promotion banners in a swipeable pager with a dot indicator beneath it. On creation,
 * GetPromotionsTask either takes a venue-specific list left in static fields or fetches the
 * general list, then loads one bitmap per promotion from the local file cache or the network. When
 * the task finishes, the pager and dots are built from the two index-parallel lists. Tapping a
 * banner opens a website, a detail page, a venue or a voucher screen, depending on the promotion's
 * link type. The back button must be pressed twice within two seconds to close the screen.
 */
package ie.velvozo.Athlone.Promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.Vouchers.VoucherDetailPageActivityNew;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import models.PromotionModel;

import parsing.WebFunctions;

public class PromotionActivity extends Activity {

	Activity thisActivity;
	ViewPager myPager;
	/**
	 * Assigned in doInBackground; imagesList holds the banner for the promotion at the same index.
	 */
	ArrayList<PromotionModel> promotionsList;
	
	ArrayList<Bitmap> imagesList = new ArrayList<Bitmap>();
	RelativeLayout progDialog;
	LinearLayout pageIndicator;	
	Boolean pageIndBool = false;
	ArrayList<Bitmap> dotsList = new ArrayList<Bitmap>();
	
	/**
	 * When another screen sets this flag and fills venuePromotionList, the next load shows that
	 * list instead of fetching; the flag is cleared once it has been used.
	 */
	public static boolean venuePromotions;
	public static ArrayList<PromotionModel> venuePromotionList = new ArrayList<PromotionModel>();

	
	Context thisContext;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_layout);
		thisActivity=this;
		this.thisContext=this;
		
		
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		
		pageIndicator = (LinearLayout) findViewById(R.id.promotionPageIndicator);
		
        GetPromotionsTask task = new GetPromotionsTask();
    	task.execute();
	}
	@Override
	public void onStart() {
	    super.onStart();
	    if (Globals.isProductionBuild) {
	    	FlurryAgent.onStartSession(this.thisContext, Globals.flurryKey);
	    }	   
	}
	@Override
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this.thisContext);
	}
	@Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("Promotions");
    }
	
	/**
	 * onPreExecute shows the progress overlay, doInBackground fills promotionsList and imagesList
	 * off the UI thread, and onPostExecute builds the UI from them. The result value is always
	 * null and is ignored.
	 */
	private class GetPromotionsTask extends AsyncTask <Void, Void, ArrayList<String>> {
		
		public ArrayList<String> doInBackground(Void... args) {
				if(venuePromotions){
					promotionsList  = venuePromotionList;
					venuePromotions=false;
					
				}else{
					promotionsList  = WebFunctions.getPromotionList();
				}
				// Each banner's cache file name is taken from its URL; a cache miss downloads the
				// image and writes it to the cache, and the bitmap, possibly null, is still
				// appended so indexes stay aligned.
				for (int i=0;i<promotionsList.size();i++)
				{
					String fileName=Globals.getImageNameFromUrl(promotionsList.get(i).banner_image_name);
					Bitmap bm = Globals.getImageFile(fileName,getApplicationContext());
					if(bm==null)
					{
						bm = getImageBitmap(promotionsList.get(i).banner_image_name);
						Globals.putFile(bm, fileName,getApplicationContext());
					}
					
					imagesList.add(bm);
				}
			return null;
			
		}
		public void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		public void onPostExecute(ArrayList<String> result) {
			progDialog.setVisibility(View.GONE);
			// An empty list shows a toast instead of building the pager.
			if(promotionsList.size()>0)
			{

				promotionGallery();
				createPI(0);
			}
			else
				Toast.makeText(getApplicationContext(), "No promotions", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Opens a connection, decodes the stream with BitmapFactory and closes both streams; an
	 * IOException is logged and yields null, and BitmapFactory also returns null for data it
	 * cannot decode.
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
	
	
	private void promotionGallery(){
		MyPagerAdapter adapter = new MyPagerAdapter();
		myPager = (ViewPager) findViewById(R.id.promotionViewPager);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
		
		// While scrolling, every dot is reset, then the dot at the position reported by the pager
		// is lit; the guard skips positions beyond the number of dots.
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// highlight the dot of the current page
				for (int i = 0; i < pageIndicator.getChildCount(); i++) {
		            ((ImageView)pageIndicator.getChildAt(i)).setImageResource(R.drawable.dot_inactive);
		        }
				if(pageIndicator.getChildCount() > arg0)
				((ImageView)pageIndicator.getChildAt(arg0)).setImageResource(R.drawable.dot_active);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

	}

	
	/**
	 * Rebuilds imagesList from scratch with the same cache-then-download rule as the task, but
	 * reads the cache through Globals.getFile.
	 */
	private void downloadImages(){
		imagesList = new ArrayList<Bitmap>();
		for(int i=0;i<promotionsList.size();i++){		
			String fileName=Globals.getImageNameFromUrl(promotionsList.get(i).banner_image_name);
			Bitmap bm = Globals.getFile(fileName, getApplicationContext());
			if(bm==null)
			{
				bm = getImageBitmap(promotionsList.get(i).banner_image_name);
				Globals.putFile(bm, fileName, getApplicationContext());
			}
			imagesList.add(bm);
		}
	}

	
	/**
	 * Serves one ImageView per promotion and handles taps on those views.
	 */
	private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {

		public int getCount() {
			return promotionsList.size();
		}

		public Object instantiateItem(View collection, int position) {
			ImageView mImg = new ImageView(getApplicationContext());
			
			// Each view is tagged with the promotion's name object so that onClick can find the
			// promotion again.
			if(promotionsList.size() > position){
			mImg.setImageBitmap(imagesList.get(position));
			mImg.setTag(promotionsList.get(position).name);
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
			
			// Each page's key object is its own ImageView, so page and view are matched by
			// identity.
			return arg0 == ((View) arg1);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state.
			return null;
		}

		@Override
		public void onClick(View v) {
			// the tag is the promotion's name object, so it is matched by reference
			for (int i=0; i<promotionsList.size(); i++){
				if(v.getTag()==promotionsList.get(i).name){
					// "NONE" and any unrecognised link type do nothing.
					if(!promotionsList.get(i).linked_to.equals("NONE")){
					if(promotionsList.get(i).linked_to.equals("WEBSITE") && !promotionsList.get(i).android_url.equals(""))
					{
						String url = promotionsList.get(i).android_url;
						Intent myIntent = new Intent(Intent.ACTION_VIEW);
						   myIntent.setData(Uri.parse(url));
						   startActivity(myIntent);						
					}
				else if(promotionsList.get(i).linked_to.equals("LANDING_PAGE")){	
						// The selected promotion is passed to the detail screen through a static
						// field rather than an intent extra.
						Intent intent = new Intent(thisActivity, PromotionDetailActivity.class);
						PromotionDetailActivity.promotionModel = promotionsList.get(i);
						
						startActivity(intent);
					
				}
				else if(promotionsList.get(i).linked_to.equals("VENUE"))
				{						
						// A venue link sets statics on CategoryDetailActivity, then searches the
						// global category list for the venue's category to take its title colour;
						// if no id matches, colorCode keeps its previous value.
						CategoryDetailActivity.singelVenueBool=true;
						CategoryDetailActivity.venueID=promotionsList.get(i).venue_id;
						
						String id = promotionsList.get(i).venue_category_id;
						for (int j = 0; j < HomeActivity.globalObj.categoriesList.size(); j++) {
							if (HomeActivity.globalObj.categoriesList.get(j).id.equals(id)){
								CategoryDetailActivity.colorCode = HomeActivity.globalObj.categoriesList.get(j).rgb_title;
								break;
							}
						}
						Intent intent = new Intent(thisActivity,CategoryDetailActivity.class);
						startActivity(intent);
						
				   }else if(promotionsList.get(i).linked_to.equals("PICK_WEEK_VOUCHER"))
						{
						   // A voucher link passes its id and category through statics, plus an
						   // intent extra marking the promotions screen as the source.
						   VoucherDetailPageActivityNew.VoucherId=promotionsList.get(i).pick_week_voucher_id;
						   VoucherDetailPageActivityNew.categoryID=promotionsList.get(i).voucher_category_id;
		 				   
		 				   Intent intent = new Intent(thisActivity,VoucherDetailPageActivityNew.class);
		 				   intent.putExtra("frompromotion", true);	
		 				   startActivity(intent);
							
						}else if(promotionsList.get(i).linked_to.equals("PICK_WEEK_VOUCHER_LIST"))
						{
		 				   Intent intent = new Intent(thisActivity,VouchersActivity.class);
		 				   intent.putExtra("frompromotion", true);
		 				   startActivity(intent);
						}
			}
		}
		}
	}
	}
	
	/**
	 * Rebuilds the indicator with one 10x10 dp dot per promotion, lighting only the dot at index;
	 * with three promotions and index 0 this gives active, inactive, inactive.
	 */
	private void createPI(int index){	
		pageIndicator.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Globals.convertToDp(10, getApplicationContext()), 
				Globals.convertToDp(10, getApplicationContext()));  
		
		// All dots share this one LayoutParams object, which puts a 5 dp gap on their right.
		lp.setMargins(0, 0, Globals.convertToDp(5, getApplicationContext()), 0);
			for (int i=0; i<promotionsList.size(); i++){
				ImageView iv = new ImageView(getApplicationContext());
	            if(index==i)
	            {
	            	 
	            	 iv.setImageResource(R.drawable.dot_active);
	            }
	            else
	            {
	            	iv.setImageResource(R.drawable.dot_inactive);
	            }
	            iv.setLayoutParams(lp);
				pageIndicator.addView(iv);
			}		

			
	}
	
	
	
	
	/**
	 * Set by the first back press and cleared by the delayed runnable.
	 */
	Boolean doubleBackToExitPressedOnce=false;
	 @Override
	    public void onBackPressed() {
	        if (doubleBackToExitPressedOnce) {
	        	finish();
	              return;
	
	        }
	
	        // a second press within two seconds closes the screen
	        this.doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "Pressing Back button again will exit App", Toast.LENGTH_SHORT).show();
	
	        // The runnable resets the flag after 2000 ms, so a back press after that starts the
	        // sequence again.
	        new Handler().postDelayed(new Runnable() {
	
	            @Override
	            public void run() {
	
	                doubleBackToExitPressedOnce=false; 
	
	            }
	
	        }, 2000);
	
	    }
	
}
