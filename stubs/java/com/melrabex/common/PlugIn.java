package com.melrabex.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrabex.chatroulette.structs.MyLocation;

/**
 * Stand-in for the host app that loads this board as a plug-in; the host (its sign-in, location
 * and store pages) is not rebuilt. It gives back the session id and location the host's part
 * handed it.
 */
public class PlugIn {
	private static final PlugIn sInstance = new PlugIn();
	private String mSessionId;
	private MyLocation mMyLocation;

	public static PlugIn getInstance() {
		return sInstance;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public MyLocation getMyLocation() {
		return mMyLocation;
	}

	/** The host's part: the session of its sign-in. */
	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	/** The host's part: the device's location. */
	public void setMyLocation(MyLocation location) {
		mMyLocation = location;
	}

	/** Opens the store's install page for the app. */
	public static void gotoInstallBBS(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
