/*
 * Shows a form for reporting an error about the venue in the static nearByObj, which the caller
 * must set before launch, with two preset reasons and a free-text option. The radio group and the
 * text field both write stringErrorMessage. Done sends that message URL-encoded, with the venue
 * ID, through WebFunctions on a background task, then closes the screen at once. The task shows
 * the spinner, runs the request only when a network is up, and toasts the server reply or a
 * no-network message.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;

import models.NearByModel;

import parsing.WebFunctions;

public class ReportAnError extends Activity implements View.OnClickListener{

	//==============================================================================================
	//	Global Variable
	//==============================================================================================
	public static NearByModel nearByObj;
	
	Activity thisActivity;
	Context thisContext;
	
	EditText etFreeText;
	/**
	 * Null until a radio button is picked or text is typed; Done treats null as no option chosen
	 * and an empty string as no text.
	 */
	String stringErrorMessage = null;
	
	RelativeLayout progressDialog;
	
	//==============================================================================================
	//	Activity Core Methods
	//==============================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_error_layout);

		thisActivity = this;
		thisContext = this;

		setTitle("Report an error");

		//color status bar
		View title= getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();

		// The title bar color comes from CategoryDetailActivity.colorCode, which must hold a color
		// string that parseColor accepts.
		titleBar.setBackgroundColor(Color.parseColor(CategoryDetailActivity.colorCode));
		
		etFreeText = (EditText)findViewById(R.id.reportErrorEditTextFreeText);
		
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		
		//finally set data for ui
		loadData();		
	}

	public void onStart(){
		super.onStart();
		
		if(Globals.isProductionBuild){
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
		}
	}

	public void onStop(){
		super.onStop();
		
		FlurryAgent.onEndSession(thisContext);
	}
	
	private void loadData(){
		
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.reportErrorRadioGroup);
		
		TextView tvTitle = (TextView)findViewById(R.id.reportErrorTitle);
		tvTitle.setText(nearByObj.venue_name);
		
		Button btnDone = (Button)findViewById(R.id.reportErrorButtonDone);
		btnDone.setOnClickListener(this);
		
		etFreeText.addTextChangedListener(new TextWatcher() {
							
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
							
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							
							// Every edit replaces the message with the field's full text.
							public void afterTextChanged(Editable s) {
								stringErrorMessage = s.toString();
							}
				});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The field is disabled for the preset reasons and enabled again only for the
				// free-text choice.
				etFreeText.setEnabled(false);
				
				switch(checkedId){
					case R.id.reportErrorRadioButtonLocation:
						stringErrorMessage = "Wrong Location";
						break;
					
					case R.id.reportErrorRadioButtonPremises:
						stringErrorMessage = "Premises no longer open";
						break;
						
					case R.id.reportErrorRadioButtonFreeText:
						// Choosing free text takes the message from the field, so a preset string
						// chosen before is not sent.
						etFreeText.setEnabled(true);
						stringErrorMessage = etFreeText.getText().toString();
						break;
					
					
				}
				
			}
		});
		
	}

	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.reportErrorButtonDone:
			//Do work and finish activity
			
			if(stringErrorMessage != null){
				
				if(!stringErrorMessage.equals("")){
					
					// Encoded as one segment of the URL path, so "Wrong Location" becomes
					// "Wrong%20Location" and a "/", "#" or "%" is sent as text.
					stringErrorMessage = Uri.encode(stringErrorMessage);
					
					// The task reads stringErrorMessage and nearByObj when it runs, after finish
					// has already been called.
					new GetErrorReport().execute();
					
					finish();
					
				}else{						
					Toast.makeText(thisContext, "Please enter some text", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				
				Toast.makeText(thisContext, "Please select an option", Toast.LENGTH_SHORT).show();
				
			}
			
			
			break;
		
		}//end of switch
	}
	
	//==============================================================================================
	//	Async Task
	//==============================================================================================
	private class GetErrorReport extends AsyncTask<Void, Void, String>{
		
		/**
		 * Set on the background thread and read in onPostExecute; it stays null when no network
		 * was found or the call returned null.
		 */
		String stringResponse = null;
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			if(Globals.isNetworkConnected(getApplicationContext())){
			
				stringResponse = WebFunctions.getErrorReport(nearByObj.venue_id,stringErrorMessage);
				
			}
			
			// The result travels through stringResponse rather than through the return value.
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog.setVisibility(View.VISIBLE);			
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			progressDialog.setVisibility(View.GONE);
			
			if(stringResponse!= null){
				
				Toast.makeText(thisContext, ""+stringResponse, Toast.LENGTH_SHORT).show();
				
			}else{
				// A null reply while the network is up shows no message.
				if(!Globals.isNetworkConnected(getApplicationContext())){
					
					Toast.makeText(thisContext, "Internet unavailable", Toast.LENGTH_SHORT).show();
				}
					
			}		
			
		}
		
	}
}
