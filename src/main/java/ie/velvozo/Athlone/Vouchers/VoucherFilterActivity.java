/*
 * Lets the user choose which voucher categories, plus a pick-of-the-week entry, filter the voucher
 * list, and passes that choice to VouchersActivity. onCreate builds one checkbox row for each
 * visible category in the shared HomeActivity.globalObj.categoriesList. Once a filter has been
 * applied, it restores earlier ticks from preferences. The rows' listeners keep each category's
 * selected flag and the "All Categories" box in step. Either Done button saves the flags, turns
 * the comma-separated id string into VouchersActivity.filteredCategories ("0" means no filter) and
 * starts that activity. The static fields carry state between this screen and the list screen.
 */
package ie.velvozo.Athlone.Vouchers;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import java.util.ArrayList;

public class VoucherFilterActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	Context thisContext;
	Activity thisActivity;

	LinearLayout categoryLLT;
	CheckBox allCategoriesChkBox;
	CheckBox whenChkBox;
	public static Boolean whenBool=false;
	/**
	 * Pick-of-the-week tick. It is static, so it outlives this activity and becomes the default
	 * when no preference is stored.
	 */
	public static boolean IsPickSelected=false;
	ArrayList<CheckBox> whenCheckboxArray = new ArrayList<CheckBox>();
	/**
	 * Holds the rows in categoriesList order, hidden ones included, with the pick-of-week box
	 * appended last. The listeners index it by category position.
	 */
	ArrayList<CheckBox> categoriesCheckboxArray = new ArrayList<CheckBox>();
	ArrayList<String> checkedIDsList = new ArrayList<String>();
	ArrayList<String> whenListDates = new ArrayList<String>();
	ArrayList<Boolean> whenListChecked = new ArrayList<Boolean>();
	
	int checkTemp = 1;
	/**
	 * Comma-separated selected ids, built by savedPref and read by onClick. It is static, so it
	 * keeps its value across instances.
	 */
	public static String checkedCategories;


	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nearby_filter);
		thisActivity = this;
		thisContext = this;
		// Relies on the default window title view; without one, title is null and getParent
		// throws.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(thisContext.getResources().getColor(R.color.title_color));

		// The "All Categories" box, which the category listeners tick and untick.
		allCategoriesChkBox = (CheckBox)findViewById(R.id.ck1);
		Button btnDone = (Button)findViewById(R.id.filterBtnDone);
		btnDone.setOnClickListener(this);
		
		loadDataNew();
		
    	String color = getString(R.color.title_color);
    	Log.d("color",color);
    	LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbarsingleItemFilter);
        Button toolbarDone = (Button) findViewById(R.id.DoneBTN);
        // title colour with its alpha byte replaced by DD
        String toolbarColor = String.valueOf(color.charAt(0)) + "DD" + color.substring(3);
        Log.d("toolbarColor",toolbarColor);
        toolbar.setBackgroundColor(Color.parseColor(toolbarColor));
        // Radius 10 on each corner; the eight values are x/y pairs for top-left, top-right,
        // bottom-right and bottom-left.
        float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
        RoundRectShape rs = new RoundRectShape(outerR, null, new float[] { 10, 10, 10, 10, 10, 10, 10, 10 });
     	// Light grey fill with a 1-pixel black outline.
     	CustomShapeDrawable sd = new CustomShapeDrawable(rs, Color.parseColor("#ffc0c0c0"), Color.BLACK, 1);
     	toolbarDone.setBackgroundDrawable(sd);
        
        toolbarDone.setVisibility(View.VISIBLE);


        toolbarDone.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
	  super.onStart();

	  // Analytics sessions start only in production builds.
	  if(Globals.isProductionBuild){
		  FlurryAgent.onStartSession(thisContext,Globals.flurryKey);
      }
	}

	@Override
	public void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(thisContext);
	}
	
	/**
	 * Sum of the voucher counts over visible categories and pick of week, shown on the All row; it
	 * is reset on each load.
	 */
	int total_count = 0;

	private void loadDataNew() {
		total_count = 0;
		
		categoryLLT = (LinearLayout)findViewById(R.id.filterCategoriesLLT);
		// This listener receives the setChecked(true) below; the anonymous listener then replaces
		// it.
		allCategoriesChkBox.setOnCheckedChangeListener(this);
		allCategoriesChkBox.setChecked(true);

		allCategoriesChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only ticking All clears the rows; unticking it changes nothing.
				if(isChecked)
				{
					for (int i=0;i<categoriesCheckboxArray.size();i++)
					{
						categoriesCheckboxArray.get(i).setChecked(false);
					}
				}
			}
		});

		int categories = HomeActivity.globalObj.categoriesList.size();
		
		for(int i=0;i<categories;i++)
		{
			// Copy of i for the listener below, which needs an effectively final index into
			// categoriesList and categoriesCheckboxArray.
			final int j = i;
			if(HomeActivity.globalObj.categoriesList.get(i).show_in_voucher_filter.equals("0"))
			{
				// hidden category: unattached checkbox keeps list indexes aligned with categories
				CheckBox c = new CheckBox(thisContext);
				c.setChecked(false);
				categoriesCheckboxArray.add(c);
				continue;
			}
			
			View v = getLayoutInflater().inflate(R.layout.filter_checkbox, null);

			CheckBox chkbox = (CheckBox) v.findViewById(R.id.ck1);
			categoriesCheckboxArray.add(chkbox);
			// Row label is the name followed by the voucher count in grey, e.g. "Food (12)".
			String text = HomeActivity.globalObj.categoriesList.get(i).name+" <font color='#808080'>("+HomeActivity.globalObj.categoriesList.get(i).voucher_count+")</font>";

			TextView tv = (TextView) v.findViewById(R.id.txt1);
			tv.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

			ImageView iv = (ImageView) v.findViewById(R.id.im1);

			UrlImageViewHelper.setUrlDrawable(iv,HomeActivity.globalObj.categoriesList.get(i).voucher_icon);
			
			// voucher_count must be a decimal integer string, or parseInt throws
			// NumberFormatException. Hidden categories add nothing to the total.
			total_count += Integer.parseInt(HomeActivity.globalObj.categoriesList.get(i).voucher_count);
			
			SharedPreferences myPrefs =	getSharedPreferences("VouchersFilterPrefs", MODE_PRIVATE);
			// The key is id_name, so a renamed category finds no saved value and falls back to its
			// in-memory selected flag.
			String key = HomeActivity.globalObj.categoriesList.get(i).id + "_" + HomeActivity.globalObj.categoriesList.get(i).name;

			SharedPreferences myPrefsShould = getSharedPreferences("ShouldFilter", MODE_PRIVATE);
			Boolean shouldFilter = myPrefsShould.getBoolean("vouchershouldFilter", false);
			
			// Saved ticks apply only after a Done has set vouchershouldFilter; before that, every
			// visible row starts unticked.
			if (shouldFilter)
			{
				if(myPrefs.getBoolean(key, HomeActivity.globalObj.categoriesList.get(i).selected))
				{
					chkbox.setChecked(true);
					HomeActivity.globalObj.categoriesList.get(i).selected=true;
					categoriesCheckboxArray.get(i).isChecked();
					allCategoriesChkBox.setChecked(false);
				}
			}
			// Selected only if its box shows checked: a choice left without Done is dropped
			HomeActivity.globalObj.categoriesList.get(i).selected = chkbox.isChecked();
				
			// Keeps the selected flag in step with the box. Ticking a row unticks All. Unticking
			// scans every box, hidden and pick included, and ticks All only when none is left
			// ticked. That in turn fires All's listener, which unticks the rows (already clear).
			chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
					checkTemp = 1;
					if(isChecked)
					{
						HomeActivity.globalObj.categoriesList.get(j).selected = true;
						allCategoriesChkBox.setChecked(false);
						categoriesCheckboxArray.get(j).setChecked(true);

					}else if(isChecked==false)
					{
						HomeActivity.globalObj.categoriesList.get(j).selected = false;
						// Ends true only if no box in the list is ticked; the first ticked box
						// sets it false and stops the scan.
						Boolean checked = true;
						for (int i=0;i<categoriesCheckboxArray.size();i++)
						{
							if(categoriesCheckboxArray.get(i).isChecked()==false)
							{
								checked= true;
							}
							else if(categoriesCheckboxArray.get(i).isChecked()==true)
							{
								checked= false;
								break;
							}

						}
						allCategoriesChkBox.setChecked(checked);
					}

					else
					{
						checkedCategories = "0";
					}
				}
			});

			categoryLLT.addView(v);
		}
		
		
		// Runs after the loop, so the pick-of-week box is last in categoriesCheckboxArray.
		VoucherPickOfWeek();
		
		TextView allTv = (TextView) findViewById(R.id.txt1);
		// Example: visible counts 3 and 5 plus a pick count of 2 give "All Categories (10)".
		allTv.setText(Html.fromHtml("<b>All Categories</b> <font color='#808080'>("+total_count+")</font>"), TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Builds the pick-of-the-week row the same way as a category row. Its state lives in the
	 * static IsPickSelected, and its saved key is "-1", the same id it adds to checkedCategories.
	 */
	void VoucherPickOfWeek()
	{
		View v = getLayoutInflater().inflate(R.layout.filter_checkbox, null);

		CheckBox chkbox = (CheckBox) v.findViewById(R.id.ck1);
		categoriesCheckboxArray.add(chkbox);
		String text = "Pick Of the Week"+" <font color='#808080'>("+HomeActivity.globalObj.pick_of_week_voucher_count+")</font>";

		TextView tv = (TextView) v.findViewById(R.id.txt1);
		tv.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

		ImageView iv = (ImageView) v.findViewById(R.id.im1);

		UrlImageViewHelper.setUrlDrawable(iv, HomeActivity.globalObj.pick_voucher_filter_icon);
		
		total_count += Integer.parseInt(HomeActivity.globalObj.pick_of_week_voucher_count);
		
		SharedPreferences myPrefs =	getSharedPreferences("VouchersFilterPrefs", MODE_PRIVATE);
		String key = "-1";

		SharedPreferences myPrefsShould = getSharedPreferences("ShouldFilter", MODE_PRIVATE);
		Boolean shouldFilter = myPrefsShould.getBoolean("vouchershouldFilter", false);
		
		if (shouldFilter)
		{
			// For an unsaved key, the default is the current static IsPickSelected.
			if(myPrefs.getBoolean(key, IsPickSelected))
			{
				chkbox.setChecked(true);
				IsPickSelected=true;
				allCategoriesChkBox.setChecked(false);
			}
		}
		// Resets the static flag from the box, so with no applied filter the pick starts
		// unselected.
		IsPickSelected = chkbox.isChecked();
		
		
			
		chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				checkTemp = 1;
				if(isChecked)
				{
					
					IsPickSelected=true;
					allCategoriesChkBox.setChecked(false);
					// The pick box is the last element, at index size - 1.
					categoriesCheckboxArray.get(categoriesCheckboxArray.size() - 1).setChecked(true);

				}else if(isChecked==false)
				{
					
					IsPickSelected=false;
					Boolean checked = true;
					for (int i=0;i<categoriesCheckboxArray.size();i++)
					{
						if(categoriesCheckboxArray.get(i).isChecked()==false)
						{
							checked= true;
						}
						else if(categoriesCheckboxArray.get(i).isChecked()==true)
						{
							checked= false;
							break;
						}

					}
					allCategoriesChkBox.setChecked(checked);
				}

				else
				{
					checkedCategories = "0";
				}
			}
		});

		categoryLLT.addView(v);
	}


	/**
	 * Ticks All when no category is selected and unticks it otherwise. The pick-of-week flag is
	 * not considered, and on an empty list All is left as it is.
	 */
	private void allCategoryChecks()
	{
		for (int i = 0 ;i < HomeActivity.globalObj.categoriesList.size();i++)
		{
			if(HomeActivity.globalObj.categoriesList.get(i).selected==true)
			{
				allCategoriesChkBox.setChecked(false);
				break;
			}
			else
			{
				allCategoriesChkBox.setChecked(true);
			}
		}
	}
	/**
	 * Same rule, based on the boxes: All ends ticked only if every box, pick included, is
	 * unticked.
	 */
	private void categoriesCheckboxArrayChecks()
	{
		for (int i=0;i<categoriesCheckboxArray.size();i++)
		{
			if(categoriesCheckboxArray.get(i).isChecked()==false)
			{
				allCategoriesChkBox.setChecked(true);
			}
			else if(categoriesCheckboxArray.get(i).isChecked()==true)
			{
				allCategoriesChkBox.setChecked(false);
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.filterBtnDone:
			case R.id.DoneBTN:
			
			// Must run first, because it builds checkedCategories from the selected flags.
			savedPref();
		
			SharedPreferences myprefs =	getSharedPreferences("ShouldFilter", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myprefs.edit();
			// Marks that a filter was applied, so the next visit restores the saved ticks.
			prefsEditor.putBoolean("vouchershouldFilter", true);
			prefsEditor.commit();
			
			VouchersActivity.filterBool=true;
			// A non-empty id list is used only while All is unticked; otherwise "0" is passed. For
			// example, nothing selected gives "" from savedPref, which becomes "0".
			if(checkedCategories !=null && checkedCategories.equals("")==false && allCategoriesChkBox.isChecked() == false)
			{
				VouchersActivity.filteredCategories = checkedCategories;
			}
			else {
				checkedCategories = "0";
				VouchersActivity.filteredCategories = checkedCategories;
			}
			
			VouchersActivity.filterBool=true;
			
			Intent intent = new Intent(thisActivity, VouchersActivity.class);
			// CLEAR_TOP reuses an existing VouchersActivity in the task by finishing the
			// activities above it. NO_HISTORY keeps the started activity out of the back stack
			// once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Saves every category's selected flag, and pick of week's under "-1", and builds
	 * checkedCategories as comma-separated ids in list order, with "-1" added last for pick of
	 * week. For example, ids 4 and 9 plus pick give "4,9,-1". If nothing is selected, the result
	 * is an empty string.
	 */
	private void savedPref()
	{
		
		SharedPreferences myPrefs =	getSharedPreferences("VouchersFilterPrefs", MODE_PRIVATE);
		String key;
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// Reset so that ids from an earlier Done are not carried over.
		checkedCategories = "";
		for (int i = 0 ;i < HomeActivity.globalObj.categoriesList.size();i++)
		{			
			// Same key format that loadDataNew reads back.
			key = HomeActivity.globalObj.categoriesList.get(i).id + "_" + HomeActivity.globalObj.categoriesList.get(i).name;
			prefsEditor.putBoolean(key, HomeActivity.globalObj.categoriesList.get(i).selected);

			if(HomeActivity.globalObj.categoriesList.get(i).selected == true)
			{
				if(checkedCategories != null && checkedCategories.length() != 0)
				{
					if(checkedCategories.length() > 0 )
					{
						checkedCategories = checkedCategories +","+ HomeActivity.globalObj.categoriesList.get(i).id;
					}
				}
				else 
				{
					checkedCategories = HomeActivity.globalObj.categoriesList.get(i).id;
				}
			}
			
		}
		prefsEditor.putBoolean("-1", IsPickSelected);
		// commit writes synchronously, so the saved ticks are stored before onClick starts the
		// list screen.
		prefsEditor.commit();
		
		// The pick's -1 always goes last, after all category ids.
		if(IsPickSelected) {
			if(TextUtils.isEmpty(checkedCategories))  {
				checkedCategories = "-1";
			} else {
				checkedCategories = checkedCategories +","+ "-1";
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Handles only the filerChkWhen and filerChkAllCategories ids; ticking either clears its
		// list of boxes, and other ids are ignored.
		switch (buttonView.getId()) {

		case R.id.filerChkWhen:
			if(isChecked)
			{
				for (int i=0;i<whenCheckboxArray.size();i++)
				{
					whenCheckboxArray.get(i).setChecked(false);
				}
			}
			break;
		case R.id.filerChkAllCategories:
			if(isChecked)
			{
				for (int i=0;i<categoriesCheckboxArray.size();i++)
				{
					categoriesCheckboxArray.get(i).setChecked(false);
				}
			}
			break;
			
		default:
			break;
		}

	}
	
	 /**
	  * Fills a shape and then strokes it with separate paints, giving a bordered background.
	  */
	 public class CustomShapeDrawable extends ShapeDrawable
     {
             private final Paint fillpaint, strokepaint;

             public CustomShapeDrawable(Shape s, int fill, int stroke, int strokeWidth)
             {
                     super(s);
                     // Starts from the drawable's own paint settings, then sets the fill colour.
                     fillpaint = new Paint(this.getPaint());
                     fillpaint.setColor(fill);
                     strokepaint = new Paint(fillpaint);
                     strokepaint.setStyle(Paint.Style.STROKE);
                     strokepaint.setStrokeWidth(strokeWidth);
                     strokepaint.setColor(stroke);
             }

             @Override
             protected void onDraw(Shape shape, Canvas canvas, Paint paint)
             {
                     // Fill first and stroke second, so the outline is drawn over the edge of the
                     // fill.
                     shape.draw(canvas, fillpaint);
                     shape.draw(canvas, strokepaint);
             }

     }

}
