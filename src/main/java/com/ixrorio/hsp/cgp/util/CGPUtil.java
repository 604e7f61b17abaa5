/*
 * Maps the activity's current configuration to a CGPType.ScreenOrientation for choosing banner
 * images; only ORIENTATION_PORTRAIT gives PORTRAIT, so square or undefined configurations count as
 * LANDSCAPE.
 */
package com.ixrorio.hsp.cgp.util;

import android.app.Activity;
import android.content.res.Configuration;

import com.ixrorio.hsp.cgp.constant.CGPType;

public class CGPUtil {

	/** The orientation the activity's screen has now. */
	public static CGPType.ScreenOrientation getScreenOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				? CGPType.ScreenOrientation.PORTRAIT : CGPType.ScreenOrientation.LANDSCAPE;
	}
}
