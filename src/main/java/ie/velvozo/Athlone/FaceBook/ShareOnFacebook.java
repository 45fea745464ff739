/*
 * Shares a message on Facebook from a small dialog screen. onCreate reads the two extras into
 * fields, which the background PostToWall task later sends. Share posts at once when
 * Globals.facebook holds a valid session; otherwise it signs in first, and LoginDialogListener
 * starts the same post on success. Every outcome (posted, failed, cancelled or declined) ends with
 * finish().
 */
package ie.velvozo.Athlone.FaceBook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Portloaise.R;
import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;

/**
 * Shows the "facebookMessage" extra and, on Share, posts it with the "facebooklink" extra to the
 * user's wall through Globals.facebook, linking the account first when there is no session.
 */
public class ShareOnFacebook extends Activity implements View.OnClickListener {

	/**
	 * The only permission asked for when the account is linked before posting.
	 */
	private static final String[] PERMISSIONS = new String[] {"publish_stream"};

	Activity thisActivity;
	Context thisContext;

	String facebookMessage;
	String facebookLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_dialog);
		thisActivity = this;
		thisContext = this;

		setTitle("Share on Facebook");
		setTitleColor(Color.parseColor("#ffffff"));
		// The window's standard title view sits inside the title bar, so its parent is the view
		// recoloured here.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));

		// The keys differ in case, "facebookMessage" and "facebooklink"; a missing extra leaves
		// its field null.
		facebookMessage = getIntent().getStringExtra("facebookMessage");
		facebookLink = getIntent().getStringExtra("facebooklink");

		TextView tvMessage = (TextView) findViewById(R.id.FbMessage);
		tvMessage.setText(facebookMessage);

		Button btnShare = (Button) findViewById(R.id.FacebookShareButton);
		btnShare.setOnClickListener(this);
		Button btnNotShare = (Button) findViewById(R.id.FacebookShareNotButton);
		btnNotShare.setOnClickListener(this);
	}

	public void onStart() {
		super.onStart();
		if (Globals.isProductionBuild)
			FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}

	@Override
	public void onStop() {
		// The session ends here whatever isProductionBuild was when onStart ran.
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.FacebookShareButton:
			if (Globals.facebook.isSessionValid()) {
				new PostToWall().execute();
			} else {
				// Activity code -1 is passed through to the Facebook SDK authorize call, as in
				// SettingsActivity; the post follows in LoginDialogListener.
				Globals.facebook.authorize(thisActivity, PERMISSIONS, -1, new LoginDialogListener());
			}
			break;

		case R.id.FacebookShareNotButton:
			finish();
			break;
		}
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A failed or cancelled sign-in closes the screen after its toast.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		/**
		 * Sign-in worked, so the post runs as if the session had been valid from the start.
		 */
		public void onComplete(Bundle values) {
			new PostToWall().execute();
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

	/**
	 * Posts the message and link to "me/feed". The screen closes once the answer is in.
	 */
	private class PostToWall extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			Bundle parameters = new Bundle();
			parameters.putString("message", facebookMessage);
			parameters.putString("link", facebookLink);
			// Runs off the main thread; any exception becomes null, which onPostExecute reports as
			// a failure.
			try {
				return Globals.facebook.request("me/feed", parameters, "POST");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			// A response counts as failed when it is null, empty, "false" or holds an "error" key:
			// {"error":{...}} gives the failure toast, {"id":"1_2"} the success one.
			if (response == null || response.equals("") || response.equals("false")
					|| response.contains("\"error\"")) {
				showToast("Failed to post to wall!");
			} else {
				showToast("Message posted to your facebook wall!");
			}
			// The screen closes after either toast, so a failed post is not retried from here.
			finish();
		}
	}
}
