/*
 * Builds a filter screen of checkboxes: one per subcategory in the static subCategoryList and,
 * when whenBool was set before launch, one per date in the shared dates list, each group under an
 * "all" box that means no restriction. Ticking any single box unticks its "all" box, unticking the
 * last one reticks it, and ticking an "all" box clears its group, so the two states stay
 * exclusive. On Done the ticks are written to SharedPreferences and turned into comma-separated ID
 * and date strings, or "0" for all. Those strings go into CategoryActivity's static fields, and
 * CategoryActivity is then restarted over this screen.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import java.util.ArrayList;

import models.SubCategoryModel;

public class NearbyFilter extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Filled by the caller before launch; each entry's selected flag is the live state that the
	 * category boxes write and savedPrefCategories reads.
	 */
	public static ArrayList<SubCategoryModel> subCategoryList = new ArrayList<SubCategoryModel>();
	/**
	 * One-shot flag: onCreate resets it to false after building the date list, so the date section
	 * appears only on the launch that set it.
	 */
	public static Boolean whenBool = false;
	/**
	 * Comma-separated subcategory IDs built by savedPrefCategories, e.g. selected IDs 4 and 9 give
	 * "4,9"; onClick replaces it with "0" when it is empty or All Categories is ticked.
	 */
	public static String checkedCategories;
	/**
	 * Comma-separated dates from the ticked date boxes, or "0" when the "all dates" box is ticked.
	 */
	public static String filteredWhen = null;
	
	/** category module loadPrefs **/
	public static Boolean loadPreferences = false; 
	
	CheckBox allCategoriesChkBox;
	CheckBox whenChkBox;
	Activity thisActivity;
	Context thisContext;
	
	/**
	 * whenCheckboxArray, whenListDates and whenListChecked are filled in step by loadWhenList, so
	 * index i refers to the same date in all three.
	 */
	ArrayList<CheckBox> whenCheckboxArray = new ArrayList<CheckBox>();
	/**
	 * Holds one box per subCategoryList entry in the same order, so index j in a box's listener
	 * maps to subCategoryList.get(j).
	 */
	ArrayList<CheckBox> categoriesCheckboxArray = new ArrayList<CheckBox>();
	
	ArrayList<String> checkedIDsList = new ArrayList<String>();
	
	ArrayList<String> whenListDates = new ArrayList<String>(); 
	ArrayList<Boolean> whenListChecked = new ArrayList<Boolean>();
	
	int checkTemp = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nearby_filter_new_categories);
		
		thisActivity = this;
		thisContext = this;
		
		//Color title bar
		View title= getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		
		// The title bar takes the current category's color string, so CategoryActivity.categoryObj
		// must be set before this screen starts.
		titleBar.setBackgroundColor(Color.parseColor(CategoryActivity.categoryObj.rgb_title));
		
		allCategoriesChkBox = (CheckBox)findViewById(R.id.filerChkAllCategories);
		
		whenChkBox = (CheckBox)findViewById(R.id.filerChkWhen);
		
		Button btnDone = (Button)findViewById(R.id.filterBtnDone);		
		btnDone.setOnClickListener(this);
		
		// Categories are built first; the date section is built only on a launch where a caller
		// set whenBool.
		loadData();
		
		if(whenBool){
			whenBool = false;
			loadWhenList();
		}
		
		/** toolbar colors **/	
		String color = CategoryActivity.categoryObj.rgb_title;
		LinearLayout toolbar = (LinearLayout)findViewById(R.id.toolbarsingleItemFilter);
		
		Button toolbarDone =  (Button)findViewById(R.id.DoneBTN);
		// Inserts "DD" after the first character, so "#3366CC" becomes "#DD3366CC", the same color
		// at partial alpha for the button fill; this expects a "#RRGGBB" string.
		String toolbarColor = color.charAt(0)+"DD"+color.substring(1);			
		
		toolbar.setBackgroundColor(Color.parseColor(color));
		
		RoundRectShape rs = new RoundRectShape(new float[] { 10, 10, 10, 10, 10,10,10,10 }, null,new float[] { 10, 10, 10, 10, 10, 10,10,10 });
		
		// The Done button is drawn as a rounded rectangle with radius 10, filled with the
		// translucent color and outlined in black at width 1.
		ShapeDrawable sd = new NearbyFilter.CustomShapeDrawable(rs,Color.parseColor(toolbarColor), Color.BLACK, 1);
		toolbarDone.setBackgroundDrawable(sd);
		toolbarDone.setVisibility(View.VISIBLE);
		toolbarDone.setOnClickListener(this);		
		
	}
	
	/* 
	 * Flurry
	 */
	@Override
	public void onStart(){
		super.onStart();
		if(Globals.isProductionBuild){
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}
	
	
	/**
	 * Builds one checkbox per date, labelled from datesListTitles at the same index. Saved ticks
	 * are restored only when loadPreferences is set and the stored reference date equals today's
	 * first date, so ticks saved against an earlier date list are dropped.
	 */
	private void loadWhenList()
	{
		whenChkBox.setBackgroundResource(R.drawable.white_rounded_corners);
		// The "all dates" box starts ticked; any restored or later ticked date unticks it.
		whenChkBox.setChecked(true);
		
		int paddingPixel = 60;
		whenChkBox.setOnCheckedChangeListener(this);
		
		whenChkBox.setPadding(paddingPixel,
									whenChkBox.getPaddingTop(),
								    whenChkBox.getPaddingRight(),
								    whenChkBox.getPaddingBottom());
		
		//get dates
		this.whenListDates.addAll(HomeActivity.globalObj.datesList);
		
		final SharedPreferences myPrefs = this.getSharedPreferences("WhenFilterPrefs", Context.MODE_PRIVATE);
		
		//today's date
		String prefToday = myPrefs.getString("WhenFilterToday", "");
		Boolean loadPrefs = false;
		
		// savedPrefWhenFilter stores datesList.get(0) under WhenFilterToday, so a match means the
		// saved ticks were made against the same first date.
		if(prefToday.equals(HomeActivity.globalObj.datesList.get(0))) loadPrefs = true; 
		
		LinearLayout whenLLT = (LinearLayout)findViewById(R.id.filterWhenLLT);
		whenLLT.setVisibility(View.VISIBLE);
		
		for (int i = 0 ; i < whenListDates.size(); i++)
		{
			final int j = i;
			CheckBox chkbox = new CheckBox(getApplicationContext());
			
			whenCheckboxArray.add(chkbox);
			
			// Starts false and is changed only by a restored tick or the box's listener; onClick
			// reads this list rather than the boxes.
			whenListChecked.add(false);
			
			chkbox.setText(HomeActivity.globalObj.datesListTitles.get(i));						
			
			chkbox.setTextColor(Color.BLACK);
			chkbox.setBackgroundResource(R.drawable.white_rounded_corners);
			
			paddingPixel = 60;
        	
            chkbox.setPadding(paddingPixel,
        			chkbox.getPaddingTop(),
            		chkbox.getPaddingRight(),
            		chkbox.getPaddingBottom());
            
            
            //if nearby get prefs
    		if(loadPreferences && loadPrefs){
	    		// Each date string is its own key in WhenFilterPrefs, matching what
	    		// savedPrefWhenFilter writes.
	    		Boolean checked = myPrefs.getBoolean(HomeActivity.globalObj.datesList.get(i), false);
	    		chkbox.setChecked(checked);
	    		
	    		if(checked){
	    			whenListChecked.set(i, true);
	    			whenChkBox.setChecked(false);
	    		}
    		}
    		
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 2;
            whenLLT.addView(chkbox,params);
            
            chkbox.setOnCheckedChangeListener(
    				new CompoundButton.OnCheckedChangeListener (){

        				public void onCheckedChanged(CompoundButton buttonView,
        						boolean isChecked) {

    						// Ticking a date unticks the "all dates" box; unticking one reticks it
    						// only if no date box is still ticked.
    						if(isChecked){
    							whenListChecked.set(j, true);
    							whenChkBox.setChecked(false);
    						
    						}else if(!isChecked){
    							
        						whenListChecked.set(j, false);
    							
    							boolean checked = true ;
    							// Ends true when no box is ticked and false at the first ticked
    							// box, e.g. boxes [off, on, off] stop at index 1 with false.
    							for(int i = 0 ; i < whenCheckboxArray.size(); i++)
    							{
    								
    								if(whenCheckboxArray.get(i).isChecked() == false )
    								{
    									checked = true;
    									
    								}
    								else if(whenCheckboxArray.get(i).isChecked() == true )
    								{
    									checked = false;
    									break;
    								}
    							}
    						
    							whenChkBox.setChecked(checked);
    							
    						}
    					}
    			});
		}
		
	}
	
	
	/**
	 * Builds one checkbox per subcategory, labelled with its name and a grey venue count such as
	 * "Pubs (12)"; venue_count must be a numeric string for parseInt. With loadPreferences set,
	 * each box is restored from FilterPrefs, using the subcategory's own selected flag as the
	 * default.
	 */
	private void loadData()
	{
		int total_count = 0;
		
		LinearLayout categoryLLT = (LinearLayout)findViewById(R.id.filterCategoriesLLT);
		
		allCategoriesChkBox.setBackgroundResource(R.drawable.white_rounded_corners);
		allCategoriesChkBox.setOnCheckedChangeListener(this);
		
		int paddingPixel = 60;
        
		allCategoriesChkBox.setPadding(paddingPixel,
				allCategoriesChkBox.getPaddingTop(),
				allCategoriesChkBox.getPaddingRight(),
				allCategoriesChkBox.getPaddingBottom());
		
		// Starts ticked; any restored subcategory unticks it below.
		allCategoriesChkBox.setChecked(true);
		
		for(int i = 0 ; i < subCategoryList.size(); i++)
		{
			
			final int j = i;
			
			CheckBox chkbox = new CheckBox(getApplicationContext());
						
			categoriesCheckboxArray.add(chkbox);
			
			String checkBoxText = subCategoryList.get(i).name+" <font color='#808080'>("+subCategoryList.get(i).venue_count+")</font>";
			chkbox.setText(Html.fromHtml(checkBoxText));
			
			chkbox.setTextColor(Color.BLACK);
			total_count += Integer.parseInt(subCategoryList.get(i).venue_count);
			
			//if nearby get prefs
    		if(loadPreferences){
    			
	    		SharedPreferences myPrefs = this.getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
	    		// The key joins category and subcategory IDs, e.g. "3_17", the same key that
	    		// savedPrefCategories writes.
	    		String key = subCategoryList.get(i).category_id+"_"+subCategoryList.get(i).id;
	    	    Boolean selected = subCategoryList.get(i).selected;
	    		Boolean getPreference = myPrefs.getBoolean(key, selected);
	    		
	    		// Only a true value changes state here; a stored false leaves the box unticked and
	    		// the model's selected flag as it was.
	    		if(getPreference){
	    			chkbox.setChecked(true);
	    			subCategoryList.get(i).selected = true;
	    			categoriesCheckboxArray.get(i).isChecked();
	    			allCategoriesChkBox.setChecked(false);
	    		}
    		}
			
			chkbox.setBackgroundResource(R.drawable.white_rounded_corners);
			
			
			//category sub category padding
	        paddingPixel = 60;
	        
	        chkbox.setPadding(paddingPixel,
							    		   chkbox.getPaddingTop(),
							    		   chkbox.getPaddingRight(),
							    		   chkbox.getPaddingBottom());
	        
	        // Each box writes its own subCategoryList entry's selected flag, which
	        // savedPrefCategories later turns into the ID string.
	        chkbox.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener (){
	
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							
							checkTemp = 1;
							
							if(isChecked){
									
								subCategoryList.get(j).selected = true;
								allCategoriesChkBox.setChecked(false);
								categoriesCheckboxArray.get(j).setChecked(true);
																								
							}else if(!isChecked){
								subCategoryList.get(j).selected = false;
								
								
								boolean checked = true ;
								// Same scan as for dates: All Categories is reticked only when
								// every subcategory box is off.
								for(int i = 0 ; i < categoriesCheckboxArray.size(); i++)
								{
									
									if(categoriesCheckboxArray.get(i).isChecked() == false )
									{
										checked = true;
										
									}
									else if(categoriesCheckboxArray.get(i).isChecked() == true )
									{
										checked = false;
										break;
									}
								}
	
								allCategoriesChkBox.setChecked(checked);
								
							}else{
								checkedCategories = "0";
								
							}
							
						}
				});
	        
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 2;
            categoryLLT.addView(chkbox,params);
            
            // Set on each pass of the loop; when subCategoryList is empty the label keeps its
            // layout text.
            allCategoriesChkBox.setText(Html.fromHtml(
    				"<b>"+"All Categories"+"</b> <font color='#808080'>("+CategoryActivity.categoryObj.venue_count+")</font>")
    				,TextView.BufferType.SPANNABLE);
		}
	}
	
	/**
	 * Ticks All Categories unless some subcategory model is selected; with an empty list it leaves
	 * the box unchanged.
	 */
	private void allCategoryChecks()
	{
		for(int i = 0 ; i < subCategoryList.size(); i++)
		{
			if(subCategoryList.get(i).selected)
			{
				allCategoriesChkBox.setChecked(false);
				break;
			}
			
			allCategoriesChkBox.setChecked(true);
		}
	}
	
	/**
	 * Gives the same outcome as allCategoryChecks, but reads the checkbox views instead of the
	 * models; the box ends unticked at the first ticked child.
	 */
	private void categoriesCheckboxArrayChecks()
	{
		for(int i = 0 ; i < categoriesCheckboxArray.size(); i++)
		{
			if(categoriesCheckboxArray.get(i).isChecked() == false )
			{
				allCategoriesChkBox.setChecked(true);
				
			}
			else if(categoriesCheckboxArray.get(i).isChecked() == true )
			{
				allCategoriesChkBox.setChecked(false);
				break;
			}
		}
	}

	/**
	 * Both Done buttons save the date and category ticks, mark ShouldFilter, build the filter
	 * strings and restart CategoryActivity. savedPrefCategories must run before checkedCategories
	 * is read below, because it rebuilds that string.
	 */
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.filterBtnDone:
			case R.id.DoneBTN:
				//When
				savedPrefWhenFilter();
				//Category
				savedPrefCategories();
				
				SharedPreferences myprefs = getSharedPreferences("ShouldFilter",Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myprefs.edit();
				prefsEditor.putBoolean("shouldFilter", true);
				// A per-category flag keyed by name plus ID, e.g. name "Food" and ID "5" give
				// "Food5".
				prefsEditor.putBoolean(CategoryActivity.categoryObj.name+CategoryActivity.categoryObj.id, true);
				prefsEditor.commit();
				
				filteredWhen = "";
				// With "all dates" unticked, joins the ticked dates with commas and trims the
				// trailing comma, e.g. dates A and C ticked give "A,C"; if none are ticked the
				// result stays empty.
				if(!whenChkBox.isChecked()){
					
					for(int h = 0 ; h < whenListDates.size(); h++)
					{
						if(whenListChecked.get(h))
						{
							filteredWhen += whenListDates.get(h)+",";
							
						}
					}
					if(!filteredWhen.equals(""))
					{
						filteredWhen = filteredWhen.substring(0, filteredWhen.length()-1);
					}
				}
				else
				{
					filteredWhen = "0";
				}
				
				CategoryActivity.whenFilter = filteredWhen;
				CategoryActivity.filterBool = true;
				
				// An empty ID string or a ticked All Categories both send "0".
				if(checkedCategories != null && !checkedCategories.equals("") && !allCategoriesChkBox.isChecked()){
					CategoryActivity.filterCategories = checkedCategories;
				}else{
					checkedCategories = "0";
					CategoryActivity.filterCategories = checkedCategories;
				}
				
				Intent intent = new Intent(thisActivity, CategoryActivity.class);
				// CLEAR_TOP brings back an existing CategoryActivity and closes the activities
				// above it; NO_HISTORY keeps the new instance off the back stack once it is left.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
				
			default:
				
				break;
		}		
		
	}
	
	
	/**
	 * Writes every subcategory's selected flag under its category_subcategory key and rebuilds
	 * checkedCategories from the selected IDs in list order, e.g. selected IDs 4 then 9 give
	 * "4,9".
	 */
	private void savedPrefCategories(){
		
		SharedPreferences myPrefs = this.getSharedPreferences("FilterPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		
		NearbyFilter.checkedCategories = "";
		
		for(int i = 0; i < subCategoryList.size(); i ++){

			String key = subCategoryList.get(i).category_id+"_"+subCategoryList.get(i).id;
			prefsEditor.putBoolean(key, subCategoryList.get(i).selected);
			
			
			if(subCategoryList.get(i).selected){
				if(checkedCategories != null && checkedCategories.length() != 0){
					if(checkedCategories.length() > 0){
						checkedCategories = checkedCategories + "," +subCategoryList.get(i).id;
					}
				}else{
					checkedCategories = subCategoryList.get(i).id;
				}
			}
		}
		prefsEditor.commit();
	}
	
	/**
	 * Stores today's first date under WhenFilterToday, plus one boolean per date box keyed by the
	 * date at the same index; if the date section was never built, only the reference date is
	 * written.
	 */
	private void savedPrefWhenFilter(){
		
		SharedPreferences myPrefs = this.getSharedPreferences("WhenFilterPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		
		//save today's date
		String key = "WhenFilterToday";
		prefsEditor.putString(key,HomeActivity.globalObj.datesList.get(0));
						
		for(int i = 0; i < whenCheckboxArray.size(); i++){
			
			key = HomeActivity.globalObj.datesList.get(i);
			Boolean isChecked = whenCheckboxArray.get(i).isChecked();
			prefsEditor.putBoolean(key,isChecked );
		}
		
		prefsEditor.commit();
	}

	/**
	 * Checking a "select all" box clears its individual boxes
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch(buttonView.getId())
		{
			case R.id.filerChkWhen:
				
				if(isChecked){
					for(int i = 0 ; i < whenCheckboxArray.size(); i++){
						whenCheckboxArray.get(i).setChecked(false);
					}
				}
				
				break;
				
			case R.id.filerChkAllCategories:
				if(isChecked){
					for(int i = 0 ; i < categoriesCheckboxArray.size(); i++){
						categoriesCheckboxArray.get(i).setChecked(false);
					}
				}
				break;
				
		}//end switch	
	}
	
	/**
	 * Draws the shape twice, first filled with the fill color and then outlined with the stroke
	 * color and width, ignoring the paint passed to onDraw.
	 */
	public class CustomShapeDrawable extends ShapeDrawable {
		private final Paint fillpaint, strokepaint;

		public CustomShapeDrawable(Shape s, int fill, int stroke, int strokeWidth) {
			super(s);
			// Copies the drawable's own paint so the fill keeps its settings; the stroke paint
			// copies the fill and switches to STROKE style.
			fillpaint = new Paint(this.getPaint());
			fillpaint.setColor(fill);
			strokepaint = new Paint(fillpaint);
			strokepaint.setStyle(Paint.Style.STROKE);
			strokepaint.setStrokeWidth(strokeWidth);
			strokepaint.setColor(stroke);
		}

		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			shape.draw(canvas, fillpaint);
			shape.draw(canvas, strokepaint);
		}
	}	
}
