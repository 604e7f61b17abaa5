package com.ixrorio.hsp.util.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's UDID: com.ixrorio.hsp.util.EncryptUtil.getUdid of a device-stable id, the
 * ANDROID_ID, or where the device has none, a random id kept in the app's preferences.
 */
public class EncryptUtil {
	private static final String PREFS = "hsp_udid";
	private static final String KEY_PLANE_ID = "planeId";

	public static String getUdid(Context context) {
		String planeId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (planeId == null || planeId.length() == 0) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			planeId = prefs.getString(KEY_PLANE_ID, null);
			if (planeId == null) {
				planeId = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_PLANE_ID, planeId).commit();
			}
		}
		return com.ixrorio.hsp.util.EncryptUtil.getUdid(planeId);
	}
}
