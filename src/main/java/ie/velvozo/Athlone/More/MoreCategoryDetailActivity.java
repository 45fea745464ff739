/*
 * Shows one category taken from the static Category field, which the caller must set before
 * starting this screen. It colours the title bar and shows the category's HTML description when
 * there is one. It then adds one button per subcategory; a tap stores that subcategory in
 * MoreSubCategoryDetailActivity.SubCategory and opens that screen.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdavik.Portloaise.R;
import com.google.ads.AdView;

import models.MoreCategoryModel;

public class MoreCategoryDetailActivity extends Activity {
	/**
	 * Starts as an empty model, so the field is not null before a caller assigns it.
	 */
	public static MoreCategoryModel Category = new MoreCategoryModel();
	AdView adView;
	Context thisContext;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morecategorydetail);
        thisContext = this;
        // Colours the parent of the window's standard title view, so this step relies on the
        // default title bar being present.
        View title = this.getWindow().findViewById(android.R.id.title);
		View titleBar = (View)title.getParent();
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_color));
		setTitle(Category.name);
		loaddata();
    }
	private void loaddata()
	{
		// The description block stays hidden for a null or empty description, since
		// TextUtils.isEmpty covers both cases.
		if(!(TextUtils.isEmpty(Category.description)))
		{
			View catDescLLT = (View)findViewById(R.id.vouchersTermsLLT);
			catDescLLT.setVisibility(View.VISIBLE);
			WebView catDescWV = (WebView) findViewById(R.id.vouchersTermsWV);
			catDescWV.loadDataWithBaseURL(null, Category.description, "text/html", "UTF-8", "UTF-8");
			catDescWV.getSettings().setDefaultFontSize(14);
			catDescWV.setBackgroundColor(Color.TRANSPARENT);
		}		
		LinearLayout catyegoryLLT = (LinearLayout)findViewById(R.id.MoreCategoryLLT);
		for (int i = 0; i < Category.subcategories.size(); i++) {
			RelativeLayout venue_btn_RLT = (RelativeLayout) LayoutInflater.from(thisContext).inflate(
					R.layout.promotions_venue_buttons, null);
			Button venue_BTN = (Button) venue_btn_RLT
					.findViewById(R.id.promotions_venue_bTN);
			ImageView venue_IV = (ImageView)venue_btn_RLT.findViewById(R.id.promotions_venue_IV);
			venue_BTN.setText(Category.subcategories.get(i).name);

			// A final copy of the index for the listener; the subcategory is looked up only when
			// the button is tapped.
			final int k = i;
			venue_BTN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MoreSubCategoryDetailActivity.SubCategory = Category.subcategories.get(k);
					Intent intent = new Intent(thisContext,
							MoreSubCategoryDetailActivity.class);
					startActivity(intent);

				}
			});
			
			catyegoryLLT.addView(venue_btn_RLT);
		}
	}
}
