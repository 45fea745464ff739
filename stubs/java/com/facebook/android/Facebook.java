package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Android SDK, a sign-in service that can't be reached here: authorize
 * signs in at once and answers through the listener, the session lasts until logout, and request
 * keeps what is posted (read it back with getPosts) instead of sending it.
 */
public class Facebook {

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	private final String appId;
	private String accessToken = null;
	private final List<Bundle> posts = new ArrayList<Bundle>();

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/**
	 * Permissions, activity and activityCode are ignored, and onComplete runs before authorize
	 * returns. The SDK instead shows a sign-in dialog and answers later.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/**
	 * Only clears the token, with no network call. The SDK also asks the server to expire the
	 * session and returns the server's answer.
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		return "true";
	}

	/**
	 * Keeps a copy of params (with graphPath under "graph_path") and answers with the new post's
	 * id, or with an error when there is no session.
	 */
	public synchronized String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"message\":\"An active access token must be used\"}}";
		}
		Bundle post = new Bundle(params);
		post.putString("graph_path", graphPath);
		posts.add(post);
		return "{\"id\":\"" + posts.size() + "\"}";
	}

	/** What request has kept, oldest first. */
	public synchronized List<Bundle> getPosts() {
		return new ArrayList<Bundle>(posts);
	}
}
