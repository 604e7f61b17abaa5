package com.ixrorio.hsp.mhg.push;

import android.content.Context;

import com.ixrorio.hsp.util.android.Log;

/**
 * The app's subscription to the platform's push service (NPush). The service's client is not
 * part of this SDK; the manager keeps whether this app is subscribed.
 */
public class HSPPushManager {
	private static final String TAG = "HSPPushManager";
	private static final HSPPushManager instance = new HSPPushManager();

	private volatile boolean subscribed;

	public static HSPPushManager getInstance() {
		return instance;
	}

	public void requestSubscribe(Context appContext, String appName, String gameId, boolean showNotification) {
		subscribed = true;
		Log.i(TAG, "subscribe " + appName + " (" + gameId + ")");
	}

	public void requestUnsubscribe(Context context) {
		if (subscribed) {
			subscribed = false;
			Log.i(TAG, "unsubscribe");
		}
	}
}
