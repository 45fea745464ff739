/*
 * Renders a voucher's terms, taken from the static terms field, in a WebView, under a white title
 * on the app's title colour. The field must be set before the screen starts. An analytics session
 * also follows the screen's start and stop.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;

/**
 * Shows a voucher's terms as HTML. The detail page sets terms before starting this screen.
 */
public class VouchersTermsActivity extends Activity {

	public static String terms;
	Context thisContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vouchers_terms_layout);
		thisContext = this;
		setTitle("Terms & Conditions");
		this.setTitleColor(Color.parseColor("#ffffff"));
		View title = this.getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_color));

		WebView vouchersTermsWV = (WebView) findViewById(R.id.vouchersTermsWV);
		// A null base URL gives relative links in the terms nothing to resolve against. The
		// content is read as text/html in UTF-8.
		vouchersTermsWV.loadDataWithBaseURL(null, terms, "text/html", "UTF-8", "UTF-8");
		// Sets a 14-point default font size for the terms text.
		vouchersTermsWV.getSettings().setDefaultFontSize(14);
		// A transparent background lets the layout's background show behind the text.
		vouchersTermsWV.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Globals.isProductionBuild)
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}
}
