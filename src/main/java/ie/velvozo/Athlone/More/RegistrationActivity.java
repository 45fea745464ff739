/*
 * Collects a name, email, age band and gender, checks them, and sends them to a web service as
 * either a new registration or an edit of an existing subscription. onCreate binds the views and
 * fills the spinners through loadData. If "User_id" is already set in the "LocationFinderPrefs"
 * preferences, GetInfoTask fetches the subscriber record in the background and loadInfo copies it
 * into the form. onClick checks the input and uses the same preference to choose between
 * GetEditSubscription and GetRegistrationTask. The three tasks share subscriptionObj,
 * registrationObj, btnDone and the progDialog overlay with the activity, and GetInfoTask and
 * GetRegistrationTask write "User_id".
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.MoreContentModel;
import models.RegistrationModel;
import models.SubscriberModel;

import parsing.WebFunctions;

public class RegistrationActivity extends Activity implements View.OnClickListener {
	EditText				etName;
	EditText				etEmail;
	Button					btnDone;
	RelativeLayout			progDialog;
	CheckBox				cbTerms;
	TextView				tvTerms;
	RegistrationModel		registrationObj;
	Activity				thisActivity;
	Context					thisContext;
	SharedPreferences		myPrefs;
	AdView					adView;
	/**
	 * Stays null until GetInfoTask sets it from the background thread, so loadInfo may only run
	 * after that task has found a record.
	 */
	SubscriberModel			subscriptionObj	=	null;
	Spinner					genderSpinner;
	Spinner					ageSpinner;

	public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.more_registration);
	      thisActivity			=	this;
	      thisContext			=	this;
	      // progDialog is a layout inside the screen, not a dialog; each task shows it in
	      // onPreExecute and hides it in onPostExecute.
	      progDialog=(RelativeLayout)findViewById(R.id.progressDialog);
	      myPrefs				=		getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE);	
	      
	      setTitle("Registration");
	      setTitleColor(Color.parseColor("#ffffff"));
	      // Needs a window with the standard title view; the background colour goes on that view's
	      // parent, which is the whole title bar.
	      View title = getWindow().findViewById(android.R.id.title);
	      View titleBar = (View) title.getParent();
	      titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));


	      
	      etName		=		(EditText)findViewById(R.id.regName);
	      etEmail		=		(EditText)findViewById(R.id.regEmail);
	      btnDone		=		(Button)findViewById(R.id.regDone);
	      cbTerms		=		(CheckBox)findViewById(R.id.regCBAgree);
	      tvTerms		=		(TextView)findViewById(R.id.terms);
	      genderSpinner		=	(Spinner)findViewById(R.id.moreRegistrationSpinnerGender);
	      ageSpinner		=	(Spinner)findViewById(R.id.moreRegistrationSpinnerAge);
	      
	      btnDone.setOnClickListener(this);
	      // loadData runs before GetInfoTask starts, so both spinners already have adapters when
	      // loadInfo sets their selections.
	      loadData();
	      
	      // Whether "User_id" is present is the only sign of an earlier registration; it decides
	      // both this prefill and, in onClick, whether Done edits or registers.
	      String	userid	=		getSharedPreferences("LocationFinderPrefs",MODE_PRIVATE).getString("User_id",null);
	      if(userid!=null){
	    	  new GetInfoTask().execute();
	      }	      
	}
	
	public void onStart()
	{
	    super.onStart();
	    if(Globals.isProductionBuild) {
	    FlurryAgent.onStartSession(thisContext,Globals.flurryKey); }
	}
	@Override
	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(thisContext);
	}

	/**
	 * Maps the stored age band to its position in age_array and "M"/"F" to its position in
	 * gender_array, so those arrays must keep this order; a value outside these cases leaves the
	 * spinner where it was, and a null age or gender throws.
	 */
	private void loadInfo()
	{
		etName.setText(subscriptionObj.name);
		etEmail.setText(subscriptionObj.email);		
		String	age	=	subscriptionObj.age;
		if(age.equals("10-20")){
			ageSpinner.setSelection(0);
		}
		else if(age.equals("21-35")){
			ageSpinner.setSelection(1);
		}
		else if(age.equals("36-60")){
			ageSpinner.setSelection(2);
		}
		else if(age.equals("61-100")){
			ageSpinner.setSelection(3);
		}
		
		String	gender	=	subscriptionObj.gender;
		if(gender.equals("M")){
			genderSpinner.setSelection(0);
		}
		else if(gender.equals("F")){
			genderSpinner.setSelection(1);
		}
	}
	/**
	 * method for loading the data on the view from the global class
	 */
	private void loadData(){
		RelativeLayout	registrationInfoRlt	=	(RelativeLayout)findViewById(R.id.registrationInfoRlt);
		TextView	registrationInfoTv	=	(TextView)findViewById(R.id.registrationInfoTV);
		ImageView	registrationInfoIv	=	(ImageView)findViewById(R.id.registrationInfoIv);
		
		// The HTML info panel is shown only when the global registration_info is non-null and
		// non-empty; otherwise its layouts keep whatever visibility the layout file gives them.
		if(HomeActivity.globalObj.registration_info!=null && !HomeActivity.globalObj.registration_info.equals(""))
		{
			registrationInfoRlt.setVisibility(View.VISIBLE);
			findViewById(R.id.registrationInfoLLT).setVisibility(View.VISIBLE);
			WebView view = (WebView) findViewById(R.id.registrationInfoWB);
			// A null base URL means the HTML string is rendered as it stands, with no page
			// location to resolve relative links against.
			view.loadDataWithBaseURL(null, HomeActivity.globalObj.registration_info,
			    "text/html", "UTF-8", "UTF-8");
			view.getSettings().setDefaultFontSize(14);
		}
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.age_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(adapter);
		ageSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		ArrayAdapter<CharSequence> adapterGender = ArrayAdapter.createFromResource(
		        this, R.array.gender_array, android.R.layout.simple_spinner_item);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(adapterGender);
		genderSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		// Only ticking the box opens the terms; unticking does nothing. AboutUsActivity is handed
		// its content through the static moreObj, so that must be set before startActivity.
		cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            	if(isChecked)
        		{
            		MoreContentModel	mcObj	=	new MoreContentModel();
            		mcObj.title				=	"Terms and Conditions";
            		mcObj.description		=	HomeActivity.globalObj.terms_app;
        			AboutUsActivity.moreObj	=	mcObj;
        			Intent	intent	=	new Intent(thisActivity,AboutUsActivity.class);
        			startActivity(intent);
        		}
            }
        });
		
		tvTerms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
        		MoreContentModel	mcObj	=	new MoreContentModel();
        		mcObj.title				=	"Terms and Conditions";
        		mcObj.description		=	HomeActivity.globalObj.terms_app;
    			AboutUsActivity.moreObj	=	mcObj;
    			Intent	intent	=	new Intent(thisActivity,AboutUsActivity.class);
    			startActivity(intent);
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		// The three checks run one after another without stopping early, so several toasts can be
		// queued from one tap, and nothing is sent unless all three pass.
		switch(v.getId()){
		case R.id.regDone:
									String	name=etName.getText().toString();
									String	email=etEmail.getText().toString();
									
									Boolean	_name	=	false;
									Boolean	_email	=	false;
									Boolean	_terms	=	false;
									if(name.equals("")){
										Toast.makeText(getApplicationContext(), "Please Enter a Valid Name", Toast.LENGTH_SHORT).show();
									}
									else
									{
										_name	=	true;
									}
									if(!isEmailValid(email)){
										Toast.makeText(getApplicationContext(), "Please Enter a Valid email", Toast.LENGTH_SHORT).show();
									}
									else
									{
										_email	=	true;
									}
									if(!cbTerms.isChecked()){
										Toast.makeText(getApplicationContext(), "Please Agree to the Terms and Conditions", Toast.LENGTH_SHORT).show();
									}
									else{
										_terms	=	true;
									}
									
									if(_name && _email && _terms){
										// Spinner text is read at tap time; any gender label other
										// than "Male" is sent as "F".
										String	gender	=	genderSpinner.getSelectedItem().toString();
										String	age		=	ageSpinner.getSelectedItem().toString();
										if(gender.equals("Male")){
											gender	=	"M";
										}else{
											gender	=	"F";
										}
										String	data	=	Uri.encode(name.trim())+"/"+email.trim()+"/"+age.trim()+"/"+gender;

										String	userid	=	getSharedPreferences("LocationFinderPrefs",MODE_PRIVATE).getString("User_id",null);
										if(userid!=null){
											//editSubscription
											new GetEditSubscription().execute(data);
										}
										else
										{
											//Registration
											new GetRegistrationTask().execute(data);
										}
									}
		break;
		}
	}

	/**
	 * Requires one "@", dot-separated domain labels and a final label of 2 or more letters in any
	 * case, so "a.b@c-d.ie" passes and "a@b" fails; a null email throws.
	 */
	public static boolean isEmailValid(String email) {
	    boolean isValid = false;

	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	    CharSequence inputStr = email;

	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    if (matcher.matches()) {
	        isValid = true;
	    }
	    return isValid;
	}
	
	/**
	 * Loads the saved subscriber's details. doInBackground stores the result in the shared
	 * subscriptionObj, and onPostExecute reads it on the UI thread; loadInfoBool records whether a
	 * record came back.
	 */
	private class GetInfoTask extends AsyncTask<Void, Void, String> {
		Boolean loadInfoBool = false;

		@Override
		protected String doInBackground(Void... params) {	
			subscriptionObj			= WebFunctions.getSubscriberInfo();
			if (subscriptionObj != null) {
				loadInfoBool = true;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {	
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			if (loadInfoBool) {
				myPrefs			=	thisActivity.getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE);	
				SharedPreferences.Editor prefsEditor	= myPrefs.edit();
				// An is_active value of "2" removes "User_id", so the form stays empty and the
				// next Done is sent as a fresh registration instead of an edit.
				if (subscriptionObj.is_active.equals("2")) {	
					prefsEditor.remove("User_id");
					prefsEditor.commit();
					progDialog.setVisibility(View.GONE);
				}
				else
				{
					// The stored id is HomeActivity.IMIE, not a value from the server record.
					prefsEditor.putString("User_id", HomeActivity.IMIE);
					prefsEditor.commit();
					loadInfo();
				}
			}
			// Reached on every path, so the overlay is hidden even when no record came back.
			progDialog.setVisibility(View.GONE);
		}
	}
	/**
	 * Registers the user; the string holds the name, email, age and gender, separated by "/"
	 */
	private class GetRegistrationTask extends AsyncTask<String, Void, Long> {		
		protected Long doInBackground(String... data) {
			// Without a network the request is not made and registrationObj keeps its earlier
			// value, null on a first attempt, which leads to the "Internet unavailable" branch.
			if(Globals.isNetworkConnected(getApplicationContext())){
				registrationObj	=	WebFunctions.getRegister(data[0]);
			}
			return null; 
		}
		protected void onPreExecute(){
			progDialog.setVisibility(View.VISIBLE);
		}
		protected void onPostExecute(Long mLong){
			progDialog.setVisibility(View.GONE);
			if(registrationObj!=null){
				// With an empty message there is no toast and no saved id, but the button below is
				// still disabled.
				if(!registrationObj.message.equals(""))
				{
					Toast.makeText(getApplicationContext(), registrationObj.message, Toast.LENGTH_SHORT).show();
					// A non-empty udid is taken as success, and the device's IMIE is saved as
					// "User_id" so later visits prefill the form and edit instead of register.
					if(!registrationObj.udid.equals("")){
						myPrefs			=	thisActivity.getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE);	
						SharedPreferences.Editor prefsEditor	= myPrefs.edit();
		
						prefsEditor.putString("User_id",HomeActivity.IMIE);
						prefsEditor.commit();
					}
					// When opened with the "FromVouchers" extra the screen closes after a reply
					// with a message, returning the user to the caller.
					if(getIntent().getBooleanExtra("FromVouchers", false)){
						finish();
					}
				}
				// Disabling Done stops a second submission from this screen after any reply from
				// the server.
				btnDone.setEnabled(false);
			}
			else
			{
				if(!Globals.isNetworkConnected(getApplicationContext())){
					Toast.makeText(getApplicationContext(), "Internet unavailable", Toast.LENGTH_SHORT).show();						
				}
			}

		}
	}
	/**
	 * Sends an edit of an existing subscription and shows the server's reply text; a null reply
	 * counts as failure. Unlike registration, the call is made without a network check first.
	 */
	private class GetEditSubscription extends AsyncTask<String, Void, String> {
		String editSubscription=null;
		protected String doInBackground(String... params) {
			editSubscription		=	WebFunctions.getEditSubscrition(params[0]);
			return null; 
		}
		protected void onPreExecute(){
			progDialog.setVisibility(View.VISIBLE);
		}
		protected void onPostExecute(String result){
			progDialog.setVisibility(View.GONE);
			if(editSubscription!=null){
				Toast.makeText(getApplicationContext(), editSubscription, Toast.LENGTH_SHORT).show();
				btnDone.setEnabled(false);
			}
			else
			{
				if(!Globals.isNetworkConnected(getApplicationContext())){
					Toast.makeText(thisContext, "Internet unavailable", Toast.LENGTH_SHORT).show();			
				}
			
			}

		}
	}
	
	/**
	 * Both callbacks are empty; the selections are read only when Done is tapped, through
	 * getSelectedItem.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    }

		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	}
	
}
