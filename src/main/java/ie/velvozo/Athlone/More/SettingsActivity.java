/*
 * Lets the user choose which tab opens at launch, turn tips on or off, and link or unlink a
 * Facebook account. The launch choice is saved as the string "tabbarIndex" in
 * "LocationFinderPrefs": "0" favourites, "1" vouchers, "2" nearby, "3" promotions. Tips are saved
 * as the boolean "ShowTips" in "ShowTipsPreference". The Facebook button's label stands for its
 * state: it is set from Globals.facebook on create and changed by logout and by
 * LoginDialogListener.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;

import java.io.IOException;
import java.net.MalformedURLException;

public class SettingsActivity extends Activity {	
	AdView adView;

	Button facebook_Link;
	
	Context thisContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_settings);
		thisContext=this;
		setTitle("Settings");
		setTitleColor(Color.parseColor("#ffffff"));
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
			
		// Settings Launches
		RadioButton radBtnPromotions = (RadioButton) findViewById(R.id.settingsRBPromotions);
		RadioButton radBtnNearBy = (RadioButton) findViewById(R.id.settingsRBNearby);
		RadioButton radBtnVouchers = (RadioButton) findViewById(R.id.settingsRBVouchers);
		RadioButton radBtnFavourites = (RadioButton) findViewById(R.id.settingsRBFav);
		RadioGroup rgAppLaunches = (RadioGroup) findViewById(R.id.moreSettingsLaunchesRG);
		// Nearby is ticked before the stored value is read; the group listener is not attached
		// yet, so these setChecked calls neither save nor show toasts.
		radBtnNearBy.setChecked(true);
		
		
		SharedPreferences myPrefs=getSharedPreferences("LocationFinderPrefs",MODE_PRIVATE);
		String checked=myPrefs.getString("tabbarIndex",null);
		if(checked!=null){
			if(checked.equals("2")){
				radBtnNearBy.setChecked(true);
			}
			else if(checked.equals("3")){
				radBtnPromotions.setChecked(true);
			}
			else if(checked.equals("1")){
				radBtnVouchers.setChecked(true);
			}
			else if(checked.equals("0")){
				radBtnFavourites.setChecked(true);
			}
			else
			{	radBtnNearBy.setChecked(false);
				radBtnPromotions.setChecked(false);
				radBtnFavourites.setChecked(false);
				radBtnVouchers.setChecked(false);
			}
		}
		else{
			radBtnNearBy.setChecked(true);
			radBtnPromotions.setChecked(false);
		}
		
		rgAppLaunches.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences myPrefs=getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				// "2" is written first and then overwritten by the matching case, so an id that
				// matches no case, such as -1 when the group is cleared, leaves Nearby saved.
				prefsEditor.putString("tabbarIndex", "2");
				prefsEditor.commit();
				switch(checkedId) {
					case R.id.settingsRBPromotions:
						 Toast.makeText(getApplicationContext(), "Promotion Saved", Toast.LENGTH_SHORT).show();					 
						 prefsEditor.putString("tabbarIndex","3");
						 prefsEditor.commit();
						 break;
					case R.id.settingsRBNearby:
						Toast.makeText(getApplicationContext(), "Nearby Saved", Toast.LENGTH_SHORT).show();				 
						 prefsEditor.putString("tabbarIndex","2");
						 prefsEditor.commit();
						 break;
					case R.id.settingsRBVouchers:
						Toast.makeText(getApplicationContext(), "Vouchers Saved", Toast.LENGTH_SHORT).show();
						 prefsEditor.putString("tabbarIndex", "1");
						 prefsEditor.commit();
						 break;
					case R.id.settingsRBFav:
						Toast.makeText(getApplicationContext(), "Favourites Saved", Toast.LENGTH_SHORT).show();
						 prefsEditor.putString("tabbarIndex", "0");
						 prefsEditor.commit();
						 break;
				}
			}
		});
		
		CheckBox cbShowTips=(CheckBox)findViewById(R.id.ShowTipsCB);
		SharedPreferences myprefs=getSharedPreferences("ShowTipsPreference",MODE_PRIVATE);
		// Defaults to false when the preference has never been written, so tips start unticked.
		Boolean showTips=myprefs.getBoolean("ShowTips",false);
		if(showTips)
		{
			cbShowTips.setChecked(true);
		}
		else{
			cbShowTips.setChecked(false);
		}
		cbShowTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences myPrefs=getSharedPreferences("ShowTipsPreference", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				if(isChecked)
				{
					prefsEditor.putBoolean("ShowTips",true);
					prefsEditor.commit();
				} 
				else
				{
					prefsEditor.putBoolean("ShowTips",false);
					prefsEditor.commit();
				}
			}
			
		});
		
		facebook_Link=(Button)findViewById(R.id.FBLinkBTN);
		// The label is chosen from the current session state, and the click handler later reads
		// the label instead of the session.
		if (Globals.facebook.isSessionValid()) {
			facebook_Link.setText("Unlink account");						
		}
		else
		{
			facebook_Link.setText("Link an account now");
		}
		facebook_Link.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any label other than this exact text is treated as linked, so changing either
				// label string changes which branch runs.
				if(facebook_Link.getText().equals("Link an account now"))
				{
				// Uses the PERMISSIONS list; the result arrives in LoginDialogListener, which
				// updates the label on success.
				Globals.facebook.authorize((Activity) thisContext,PERMISSIONS, -1, new LoginDialogListener());
				}
				else
				{
					try {
						// The label is reset only when logout returns normally; if it throws, the
						// button still reads "Unlink account".
						Globals.facebook.logout(thisContext);
						facebook_Link.setText("Link an account now");												
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		});
	}
	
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
	   FlurryAgent.onEndSession(thisContext);
	}
	
	/* 
	 * FACEBOOK CALLBACKS
	 */
	private static final String[] PERMISSIONS = new String[] {"publish_stream"};
	
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * On success the label switches to "Unlink account". On a Facebook error, a dialog error or a
	 * cancel, it shows a toast and closes the settings screen with finish.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			showToast("Linked To facebook account");
			facebook_Link.setText("Unlink account");
			
		}

		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");
			finish();
		}

		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
			finish();
		}

		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			finish();
		}
	}
}
