package com.ixrorio.nomad.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the platform's community pages named by "HSPUI://" addresses, such as
 * "HSPUI://selectuser.whitelist"; the result comes back to the activity under requestCode.
 */
public class HSPUiLauncher {
	private static final HSPUiLauncher launcher = new HSPUiLauncher();

	public static HSPUiLauncher sharedLauncher() {
		return launcher;
	}

	public void show(Activity activity, String uri, int requestCode, boolean hideGNB) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(activity.getPackageName());
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("hideGNB", hideGNB);
		activity.startActivityForResult(intent, requestCode);
	}
}
