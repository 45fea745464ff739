/*
 * Shows voucher usage instructions: it reads a title-bar colour and an HTML text from intent
 * extras and renders the HTML in a WebView with a transparent background and a default font size
 * of 14.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixdavik.Portloaise.R;

public class VoucherHowToUseActivity extends Activity {
	
	Context thisContext;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_how_to_use);
		thisContext = this;
	
		/*custom title bar background*/
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		// The "color_title" extra must be a colour string that Color.parseColor accepts; otherwise
		// the call throws.
		titleBar.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("color_title")));		
		
		/*how to use text*/
		String howToUseText = getIntent().getStringExtra("HowToUseText");
		WebView vouchersHowToUseWV = (WebView) findViewById(R.id.vouchersHowToUseWV);
		vouchersHowToUseWV.loadDataWithBaseURL(null, howToUseText, "text/html", "UTF-8","UTF-8");
        vouchersHowToUseWV.getSettings().setDefaultFontSize(14);
        vouchersHowToUseWV.setBackgroundColor(Color.TRANSPARENT);
	}
}
