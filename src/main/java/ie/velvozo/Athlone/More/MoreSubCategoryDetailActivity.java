/*
 * Shows one subcategory held in the static SubCategory field: its name, an image gallery, an HTML
 * description and an install-or-open button for a linked app. GetGalleryTask loads every image URL
 * in the background, preferring cached files and caching new downloads, and fills imagesBitmap.
 * Only after the task finishes does loaddata build the views, and createPI builds the dot row when
 * there is more than one image. GalleryAdapter then reads imagesBitmap for its items and repaints
 * the dots as positions are queried.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import models.MoreSubCategoryModel;

public class MoreSubCategoryDetailActivity extends Activity {
	public static MoreSubCategoryModel SubCategory = new MoreSubCategoryModel();
	AdView adView;
	Context thisContext;
	/**
	 * Filled on the background thread. The main thread reads it only from onPostExecute onward,
	 * once filling is done.
	 */
	ArrayList<Bitmap> imagesBitmap = new ArrayList<Bitmap>();
	RelativeLayout progDialog;
	LinearLayout pageIndicator;
	/**
	 * Once the task runs, this refers to the model's own image list, not to a copy.
	 */
	ArrayList<String> imageslist = new ArrayList<String>();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moresubcategorydetail);
        thisContext = this;
        View title = this.getWindow().findViewById(android.R.id.title);
		View titleBar = (View)title.getParent();
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_color));
		setTitle(SubCategory.name);
        progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
        pageIndicator = (LinearLayout) findViewById(R.id.MoreSubCategoryPageIndicatorLLT);
        new GetGalleryTask().execute();
    }
	private class GetGalleryTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		public void onPreExecute()
		{
			progDialog.setVisibility(View.VISIBLE);
		}
		@Override
		public Void doInBackground(Void... params)
		{
			// With no image URLs the loop is skipped, imagesBitmap stays empty and the gallery
			// block stays hidden.
			if(SubCategory.more_subcategory_images.size()>0)
			{
				imageslist = SubCategory.more_subcategory_images;
				for(int i = 0; i<imageslist.size();i++)
				{
					// Use the cached copy when present, otherwise download and cache it
					String fileName = Globals.getImageNameFromUrl(imageslist.get(i));
					Bitmap b = Globals.getFile(fileName, getApplicationContext());
					if(b == null)
					{
						// A failed download returns null and is not written to the cache, so a
						// later visit tries the network again.
						b = getImageBitmap(imageslist.get(i));
						if(b != null)
							Globals.putFile(b, fileName, getApplicationContext());
					}
					b = Globals.getRoundedCornerBitmap(b);
					// Only non-null bitmaps are kept, so the gallery, getCount and the dot row all
					// count the same decoded images.
					if(b!=null)
						imagesBitmap.add(b);
				}
			}
			return null;
			
		}
		@Override
		protected void onPostExecute(Void result)
		{
			progDialog.setVisibility(View.GONE);
			loaddata();
			// loaddata runs first so the adapter exists; the dot row is built only for two or more
			// images.
			if(imagesBitmap.size()>1)
				createPI();
		}
	}
	private void loaddata()
	{
		TextView MoreSubCategoryTitleTV = (TextView)findViewById(R.id.MoreSubCategoryTitleTV);
		MoreSubCategoryTitleTV.setText(SubCategory.name);
		MoreSubCategoryTitleTV.setVisibility(View.VISIBLE);
		if(imagesBitmap.size() != 0)
		{
			LinearLayout MoreSubCategoryGalleryLLT = (LinearLayout) findViewById(R.id.MoreSubCategoryGalleryLLT);
			MoreSubCategoryGalleryLLT.setVisibility(View.VISIBLE);
			Gallery MoreSubCategoryGallery = (Gallery) findViewById(R.id.MoreSubCategoryGallery);
			MoreSubCategoryGallery.setAdapter(new GalleryAdapter(this));
			MoreSubCategoryGallery.setBackgroundColor(Color.TRANSPARENT);
		}
		if(!(TextUtils.isEmpty(SubCategory.description)))
		{
			View catDescLLT = (View)findViewById(R.id.MoreSubCategoryDescLLT);
			catDescLLT.setVisibility(View.VISIBLE);
			WebView MoreSubCategoryDescWV = (WebView) findViewById(R.id.MoreSubCategoryDescWV);
			MoreSubCategoryDescWV.loadDataWithBaseURL(null, SubCategory.description, "text/html", "UTF-8", "UTF-8");
			MoreSubCategoryDescWV.getSettings().setDefaultFontSize(14);
			MoreSubCategoryDescWV.setBackgroundColor(Color.TRANSPARENT);
		}
		// The download row is shown only when the subcategory names a package.
		if(!SubCategory.android_link.equals(""))
		{
			View downloadAppRLT = (View) findViewById(R.id.DownLoadButtonRLT);
			downloadAppRLT.setVisibility(View.VISIBLE);
		}
		else 
		{
			View downloadAppRLT = (View) findViewById(R.id.DownLoadButtonRLT);
			downloadAppRLT.setVisibility(View.GONE);
		}
		final TextView downloadbtntv = (TextView) findViewById(R.id.DownloadButtonTv);
		// android_link is treated as a package name. An installed app gets an "OPEN App" label;
		// otherwise the label is a bold "Install App".
		boolean installed =  appInstalledOrNot(SubCategory.android_link);
		if(!installed)
		{
			String text = "<b>Install App</b>";
			downloadbtntv.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);				
		}
		else if (installed)
		{
			downloadbtntv.setText("OPEN App");
		}
		Button downloadapp = (Button) findViewById(R.id.DownloadButtonBtn);
		downloadapp.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) {
				Log.d("dowload button text", downloadbtntv.getText().toString());
				// Branches on the label text. Html.fromHtml drops the bold tags, so the label
				// reads either "Install App" or "OPEN App", and these strings must match the ones
				// set above.
				if(downloadbtntv.getText().toString().equals("Install App"))
				{					
					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("https://play.google.com/store/apps/details?id="+SubCategory.android_link+"&hl=en"));
					startActivity(intent);
				}
				else if(downloadbtntv.getText().toString().equals("OPEN App"))
				{
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(SubCategory.android_link);
					startActivity(LaunchIntent);
				}				
			}
		});	
	}
	/**
	 * Opens the connection, decodes the buffered stream and closes both streams. On IOException it
	 * logs the error and returns null; BitmapFactory also yields null for data it cannot decode.
	 */
	private Bitmap getImageBitmap(String url) 
	{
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
        	Log.d("Error getting bitmap",e.toString());
        }
        return bm;
    }
	private void createPI()
	{
		// Clears old dots first so a repeat call does not add a second row.
		pageIndicator.removeAllViews();
		// Each dot is 8 by 8 dp with a 3 dp gap on its right. The first dot starts active to match
		// the gallery's first item.
		LayoutParams lp = new LayoutParams(Globals.convertToDp(8,getApplicationContext()),Globals.convertToDp(8,getApplicationContext()));
		lp.setMargins(0, 0, Globals.convertToDp(3, getApplicationContext()), 0);
		for(int i = 0 ; i < imagesBitmap.size(); i++)
		{
			ImageView iv = new ImageView(getApplicationContext());
			if(i == 0)
				iv.setImageResource(R.drawable.dot_active);
			else
				iv.setImageResource(R.drawable.dot_inactive);
			iv.setLayoutParams(lp);
			pageIndicator.addView(iv);
		}
	}
	public class GalleryAdapter extends BaseAdapter
	{
		private Context mContext;
		int mGalleryItemBackground;
		public GalleryAdapter(Context c)
		{
			mContext = c;
		}
		@Override
		public int getCount() {
			return imagesBitmap.size();
		}
		@Override
		public Object getItem(int position) {
			// The position itself serves as the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Highlights the page indicator dot for the current position
			if(imagesBitmap.size()>1)
			{
				// Every dot is reset to inactive, then the dot at position is lit if that many
				// dots exist. With one image or none, the row is hidden instead.
				for(int i =0; i < pageIndicator.getChildCount();i++)
				{
					((ImageView)pageIndicator.getChildAt(i)).setImageResource(R.drawable.dot_inactive);
				}
				if(pageIndicator.getChildCount() > position)
					((ImageView)pageIndicator.getChildAt(position)).setImageResource(R.drawable.dot_active);
			}
			else
				pageIndicator.setVisibility(View.GONE);
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a new ImageView on each call, sized to fill the gallery cell.
			ImageView i = new ImageView(mContext);
			i.setImageBitmap(imagesBitmap.get(position));
			// Set the Width & Height of the individual Gallery Items
			i.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			i.setBackgroundColor(Color.TRANSPARENT);
			return i;
		}
	}
	private boolean appInstalledOrNot(String packageName)
	{
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try
		{
			// getPackageInfo throws NameNotFoundException when the package is absent, which maps
			// to false.
			packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}
	
}
