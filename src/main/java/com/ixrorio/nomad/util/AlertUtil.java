package com.ixrorio.nomad.util;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertUtil {

	/** Shows message in a dialog with one button that closes it. */
	public static AlertDialog openAlert(Activity activity, String message) {
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
