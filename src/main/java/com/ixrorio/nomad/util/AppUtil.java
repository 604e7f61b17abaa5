package com.ixrorio.nomad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixrorio.hsp.mhg.impl.MHGContainer;

import java.util.Locale;

public class AppUtil {

	/** The manifest's meta-data "deploy", as the SDK core reads it. */
	public static String getDeployPhase(Context context) {
		return com.ixrorio.hsp.util.android.AppUtil.getDeployPhase(context);
	}

	/** The game's country ("KR", "JP" ...), the device's where no game is set up. */
	public static String getLocale() {
		if (MHGContainer.getInstance().getMobileIxrorio() != null) {
			return MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getLocale();
		}
		return Locale.getDefault().getCountry();
	}

	/**
	 * Whether an app that opens urlScheme is installed, or, with an empty urlScheme, the app of
	 * packageName.
	 */
	public static boolean isExistApp(Context context, String urlScheme, String packageName) {
		PackageManager pm = context.getPackageManager();
		if (urlScheme != null && urlScheme.length() > 0) {
			return !pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme)), 0).isEmpty();
		}
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
