package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;

import models.MoreContentModel;

/**
 * Shows one content item as HTML. The caller sets moreObj before starting this screen; the screen
 * keeps it in its saved state, so a screen the system restores shows it again.
 */
public class AboutUsActivity extends Activity{
	public static MoreContentModel moreObj;
	public static int type = 0;
	AdView adView;
	Context thisContext;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_aboutus);
        thisContext = this;
        if (savedInstanceState != null)
        	moreObj = (MoreContentModel) savedInstanceState.getSerializable("moreObj");
		setTitle(moreObj.title);
		WebView AboutusWV = (WebView) findViewById(R.id.AboutusWV);
		// A null base URL means relative links and images in the description have no base to
		// resolve against.
		AboutusWV.loadDataWithBaseURL(null, moreObj.description, "text/html", "UTF-8", "UTF-8");
		AboutusWV.getSettings().setDefaultFontSize(14);
		// Transparent, so the layout background shows through the page.
		AboutusWV.setBackgroundColor(Color.TRANSPARENT);
		this.setTitleColor(Color.parseColor("#ffffff"));
		View title = this.getWindow().findViewById(android.R.id.title);
		// Colours the parent of the system title view; needs a window title bar, or title is null
		// here.
		View titleBar = (View)title.getParent();
		titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_color));
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("moreObj", moreObj);
	}
	@Override
	public void onStart()
	{
		super.onStart();
		if(Globals.isProductionBuild)
		FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}
	@Override
	public void onStop()
	   {
	      super.onStop();
	      // Ends the session even in non-production builds, where onStart never opened one.
	      FlurryAgent.onEndSession(thisContext);
	   }
}
