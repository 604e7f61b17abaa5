package com.ixrorio.hsp.util.android;

import android.content.Context;

/**
 * Application facts the SDK reads from the manifest.
 */
public class AppUtil {
	private static final String DEFAULT_DEPLOY_PHASE = "REAL";
	private static String deployPhase;

	/**
	 * The manifest's meta-data "deploy" (for example "REAL" or "ALPHA"), "REAL" when it has none.
	 */
	public static String getDeployPhase(Context context) {
		if (deployPhase == null) {
			String phase = null;
			try {
				android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						android.content.pm.PackageManager.GET_META_DATA).metaData;
				phase = meta == null ? null : meta.getString("deploy");
			} catch (Exception e) {
				Log.e("AppUtil", "no application info", e);
			}
			deployPhase = phase == null ? DEFAULT_DEPLOY_PHASE : phase;
		}
		return deployPhase;
	}
}
