/*
 * Shows a county spinner filled from R.array.county_array and reports the screen to Flurry while
 * it is visible. Selecting a county has no effect, because the listener's callbacks are empty.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixdavik.Portloaise.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;

public class SearchActivity extends Activity{

	Context thisContext;
	@Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.more_search);
      thisContext=this;
      
      // The adapter pairs the plain item layout for the closed spinner with the dropdown layout
      // for the open list.
      Spinner countySpinner=(Spinner)findViewById(R.id.moreSearchSpinnerCounty);
      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
              this, R.array.county_array, android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      countySpinner.setAdapter(adapter);
      countySpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
    }
	
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    }

		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	}
	/**
	 * The Flurry session starts only in production builds, but onStop ends it in every build.
	 */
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
}
