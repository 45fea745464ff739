/*
 * Shows the participating venues as HTML-formatted text under a white title on the app's title
 * colour. The text comes from the static participatingRestaurants, which must be set before the
 * screen starts. It also opens and closes an analytics session with the screen's start and stop.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;

/**
 * Shows the venues that take a voucher. The detail page sets participatingRestaurants from the
 * voucher before starting this screen.
 */
public class VouchersParticipatingActivity extends Activity {

	/**
	 * Must be non-null when onCreate runs, because it is passed directly to Html.fromHtml.
	 */
	public static String participatingRestaurants;
	Context thisContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vouchers_participating_layout);
		thisContext = this;
		setTitle("Participating Venues");
		this.setTitleColor(Color.parseColor("#ffffff"));
		View title = this.getWindow().findViewById(android.R.id.title);
		// The title bar is found as the parent of the window's built-in title view, and that
		// parent is what gets recoloured.
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_color));

		TextView tvParticipating = (TextView) findViewById(R.id.vouchersParticipating);
		// Globals.MyTagHandler is given to Html.fromHtml for the tags that fromHtml passes on to a
		// tag handler.
		tvParticipating.setText(Html.fromHtml(participatingRestaurants, null, new Globals.MyTagHandler()));
	}

	@Override
	public void onStart() {
		super.onStart();
		// A session starts only in production builds, but onStop ends one in every build.
		if (Globals.isProductionBuild)
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}
}
