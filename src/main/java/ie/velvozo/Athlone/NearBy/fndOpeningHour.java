/*
 * Shows a venue's weekly opening hours, an optional HTML note and an optional second notice, all
 * read from the static NearByModel that the calling screen fills before starting this activity.
 * onCreate themes the window and title bar, then laodData decides which blocks are visible and
 * fills them. Flurry session calls follow the activity's start and stop.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;

import models.NearByModel;

public class fndOpeningHour extends Activity {

	/**
	 * Must be assigned before this activity starts, because laodData reads it and its string
	 * fields with no null checks; laodData also rewrites its note fields in place on this shared
	 * object.
	 */
	public static NearByModel nearbyModelObj;	
	AdView adView;
	Context thisContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The transparent window background lets the screen underneath show through wherever the
		// layout leaves gaps.
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
     	getWindow().setBackgroundDrawable(colorDrawable);
		setContentView(R.layout.fnd_openinghours);
		this.thisContext=this;		
		setTitle("Opening Hours");
		// The title bar is tinted with CategoryDetailActivity.colorCode, a static set elsewhere;
		// Color.parseColor throws IllegalArgumentException if that string is not a valid colour.
		View title = getWindow().findViewById(android.R.id.title); 
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(Color.parseColor(CategoryDetailActivity.colorCode));
		
		laodData();
	}
	@Override
	public void onStart() {
	    super.onStart();
	    // A session is started only in production builds, but onStop ends one in every build.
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
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	
	/**
	 * Fills the views from nearbyModelObj in a fixed order: the 24-hour banner, the note, the
	 * title, the table's visibility, one time string per weekday, then the second notice block.
	 */
	private void laodData() {
		RelativeLayout opening_hours_table = (RelativeLayout) findViewById(R.id.relativeLayout1);
		
		// A flag of "1" swaps the hours table for the 24-hour banner; the weekday labels below are
		// still filled even though the table is hidden.
		if(nearbyModelObj.twentyfour_hours.equals("1"))
		{
			RelativeLayout twenty_four_RLT = (RelativeLayout) findViewById(R.id.TwentyFourHourTextRLT);
			twenty_four_RLT.setVisibility(View.VISIBLE);
			opening_hours_table.setVisibility(View.GONE);

		}
		
		TextView tvMonTime = (TextView) findViewById(R.id.OpeningHourMonTime);		
		TextView tvTueTime = (TextView) findViewById(R.id.OpeningHourTuesTime);		
		TextView tvWedTime = (TextView) findViewById(R.id.OpeningHourWedTime);
		TextView tvThursTime = (TextView) findViewById(R.id.OpeningHourThursTime);
		TextView tvFriTime = (TextView) findViewById(R.id.OpeningHourFriTime);
		TextView tvSatTime = (TextView) findViewById(R.id.OpeningHourSatTime);
		TextView tvSunTime = (TextView) findViewById(R.id.OpeningHourSunTime);
		
		TextView tvTitle = (TextView) findViewById(R.id.OpeningHourTitle);		
		TextView tvNote = (TextView) findViewById(R.id.OpeningHoursNote);	
		WebView OpeningHoursNoteWB = (WebView) findViewById(R.id.OpeningHoursNoteWB);
		// The note block and its WebView stay in their layout default state unless the note is
		// non-empty.
		if(!nearbyModelObj.opening_hours_note.equals(""))
		{	
			findViewById(R.id.OpeningHoursNoteLLT).setVisibility(View.VISIBLE);
			OpeningHoursNoteWB.setVisibility(View.VISIBLE);
			
			// replaceAll takes a regex, but these tags contain no metacharacters and so match
			// literally; the result is stored back, so a later load sees tags that are already
			// converted.
			nearbyModelObj.opening_hours_note=nearbyModelObj.opening_hours_note.replaceAll("<strong>","<b>");
			nearbyModelObj.opening_hours_note=nearbyModelObj.opening_hours_note.replaceAll("</strong>","</b>");
			nearbyModelObj.opening_hours_note=nearbyModelObj.opening_hours_note.replaceAll("<em>","<i>");
			nearbyModelObj.opening_hours_note=nearbyModelObj.opening_hours_note.replaceAll("</em>","</i>");
    	
			// The base URL is null, so the note is rendered as a standalone HTML string.
			OpeningHoursNoteWB.loadDataWithBaseURL(null, nearbyModelObj.opening_hours_note, "text/html", "UTF-8", null);
		    WebSettings webSettings = OpeningHoursNoteWB.getSettings();
		    webSettings.setDefaultFontSize(14);
		}

		tvTitle.setText(nearbyModelObj.venue_name);
		
		// Any value other than "1" hides the same table, so either this flag or the 24-hour flag
		// alone is enough to hide it.
		if(!nearbyModelObj.display_hours.equals("1"))
		{
			opening_hours_table.setVisibility(View.GONE);
		}
		
		// These three labels stand alone in place of a time; anything else is joined to the end
		// time, for example "09:00" and "17:30" give "09:00 - 17:30", while "Closed" shows just
		// "Closed".
		if(nearbyModelObj.mon_start_time.equals("Closed") || nearbyModelObj.mon_start_time.equals("Closed (Public Holiday)")|| nearbyModelObj.mon_start_time.equals("Open 24 hours"))
			tvMonTime.setText(nearbyModelObj.mon_start_time);
		else
			tvMonTime.setText(nearbyModelObj.mon_start_time + " - "+nearbyModelObj.mon_end_time);
				
		if(nearbyModelObj.tue_start_time.equals("Closed") || nearbyModelObj.tue_start_time.equals("Closed (Public Holiday)")|| nearbyModelObj.tue_start_time.equals("Open 24 hours"))
			tvTueTime.setText(nearbyModelObj.tue_start_time);
		else
			tvTueTime.setText(nearbyModelObj.tue_start_time + " - "+nearbyModelObj.tue_end_time);
				
		if(nearbyModelObj.wed_start_time.equals("Closed") || nearbyModelObj.wed_start_time.equals("Closed (Public Holiday)")|| nearbyModelObj.wed_start_time.equals("Open 24 hours"))
			tvWedTime.setText(nearbyModelObj.wed_start_time);
		else
			tvWedTime.setText(nearbyModelObj.wed_start_time + " - "+nearbyModelObj.wed_end_time);
				
		if(nearbyModelObj.thu_start_time.equals("Closed") || nearbyModelObj.thu_start_time.equals("Closed (Public Holiday)")|| nearbyModelObj.thu_start_time.equals("Open 24 hours"))
			tvThursTime.setText(nearbyModelObj.thu_start_time);
		else
			tvThursTime.setText(nearbyModelObj.thu_start_time + " - "+nearbyModelObj.thu_end_time);
				
		if(nearbyModelObj.fri_start_time.equals("Closed") || nearbyModelObj.fri_start_time.equals("Closed (Public Holiday)")|| nearbyModelObj.fri_start_time.equals("Open 24 hours"))
			tvFriTime.setText(nearbyModelObj.fri_start_time);
		else
			tvFriTime.setText(nearbyModelObj.fri_start_time + " - "+nearbyModelObj.fri_end_time);
				
		if(nearbyModelObj.sat_start_time.equals("Closed") || nearbyModelObj.sat_start_time.equals("Closed (Public Holiday)")|| nearbyModelObj.sat_start_time.equals("Open 24 hours"))
			tvSatTime.setText(nearbyModelObj.sat_start_time);
		else
			tvSatTime.setText(nearbyModelObj.sat_start_time + " - "+nearbyModelObj.sat_end_time);
				
		if(nearbyModelObj.sun_start_time.equals("Closed") || nearbyModelObj.sun_start_time.equals("Closed (Public Holiday)")|| nearbyModelObj.sun_start_time.equals("Open 24 hours"))
			tvSunTime.setText(nearbyModelObj.sun_start_time);
		else
			tvSunTime.setText(nearbyModelObj.sun_start_time + " - "+nearbyModelObj.sun_end_time);
		
		RelativeLayout HOH_header_RLT = (RelativeLayout) findViewById(R.id.HOHHeaderRLT);
		RelativeLayout HOH_body_RLT = (RelativeLayout) findViewById(R.id.HOHBodyRLT);
		TextView tvHOHBody = (TextView) findViewById(R.id.HOHBodyTv);	
		
		// The second notice is shown when the status is exactly "HOH Open" or the second label is
		// non-empty; otherwise both of its layouts keep their default visibility.
		if(nearbyModelObj.is_open.equals("HOH Open") || !nearbyModelObj.opening_hours_label2.equals(""))
		{
			// Opening <p> tags are dropped and closing ones become line breaks, so
			// "<p>A</p><p>B</p>" becomes "A<br>B<br>".
			nearbyModelObj.hoh_note=nearbyModelObj.hoh_note.replaceAll("<p>","");
			nearbyModelObj.hoh_note=nearbyModelObj.hoh_note.replaceAll("</p>","<br>");
			
			// The note is wrapped in a full HTML page with an inline style rule.
			String summary = "<html> <head> <style type=\"text/css\"> body {font-family: helvetica; font-size:17;} " +
					"p{margin:0px;padding:0px;}</style> </head> <body>"+nearbyModelObj.hoh_note+"</body></html>";
			
			HOH_header_RLT.setVisibility(View.VISIBLE);
			HOH_body_RLT.setVisibility(View.VISIBLE);
			WebView HOHBodyWB = (WebView) findViewById(R.id.HOHBodyWB);
			HOHBodyWB.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		    WebSettings webSettings = HOHBodyWB.getSettings();
		    webSettings.setDefaultFontSize(14);
		}
	}
}
