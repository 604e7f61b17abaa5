/*
 * Static helpers the payment screens use for dialogs, screen orientation, device and network
 * lookups, manifest metadata and finishing an activity. Most helpers catch their own exceptions
 * and return null, false or the passed-in value instead, so callers must check what comes back.
 * checkSuccess is the exception to this: it throws when told an action failed. finishActivity
 * posts to the UI thread, which lets callback and background code close an activity.
 */
package com.ixrorio.hsp.payment.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ixrorio.nomad.util.Log;

/**
 * Activity 를 다루기 위한 유틸성 메소드 추출한 class
 */
public class ActivityUtil {

	private static final String TAG = "ActivityUtil";

	static Activity sActivity;
	/**
	 * Alert dialog 보여줌
	 * 
	 * @param activity
	 *            : 액티비티
	 * @param title
	 *            : 제목
	 * @param msg
	 *            : 설명 텍스트
	 * @param buttonName
	 *            : 버튼 이름
	 * @param finish
	 *            : 버튼 눌렀을 때, 종료 여부 결정
	 * @return : 다이얼로그 표시 성공 여부
	 */
	public static boolean showAlertDialog(final Activity activity, String title, String msg, String buttonName, final boolean finish) {
		// Stays false when the activity is null or when building or showing the dialog throws. It
		// becomes true only after show returns.
		boolean result = false;
		try {
			if (activity == null)
				return result;
			
			AlertDialog.Builder alert = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(buttonName, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// With finish set, the button closes the whole activity after
							// dismissing the dialog.
							if (finish) {
								activity.finish();
							}
						}
					});
			alert.show();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 화면 방향 정보 얻어오기
	 * 
	 * @param activity
	 * @return 가로/세로 정보 <BR>
	 *         {@link Configuration#ORIENTATION_LANDSCAPE} <BR>
	 *         {@link Configuration#ORIENTATION_PORTRAIT}
	 */
	public static int getScreenOrientation(Activity activity) {
		// Maps the display rotation to a Configuration constant. ROTATION_0 gives portrait, 90 and
		// 270 give landscape, and 180 falls through to undefined.
		Display display = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenOrientation = display.getOrientation();
		Log.d(TAG, "화면 방향 : " + screenOrientation);
		if (screenOrientation == Surface.ROTATION_0) {
			return Configuration.ORIENTATION_PORTRAIT;
		} else if (screenOrientation == Surface.ROTATION_90
				|| screenOrientation == Surface.ROTATION_270) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return Configuration.ORIENTATION_UNDEFINED;

	}

	/**
	 * When the flag is false, logs and throws a RuntimeException reading "Failure to " plus the
	 * method text, so a failed step stops the caller's flow. A true flag is only logged.
	 */
	public static void checkSuccess(boolean isSuccessedActionFromMethod,
			String method) {

		if (!isSuccessedActionFromMethod) {
			Log.e(TAG, "Failure to " + method);
			throw new RuntimeException("Failure to " + method);
		} else {
			Log.d(TAG, "Success to " + method);
		}
	}

	/**
	 * Reads a string from the application's manifest meta-data. It returns null when there is no
	 * meta-data, when the key has no value, or when the package lookup fails.
	 */
	public static String getMetaData(Context context, String keyName) {
		String resultData = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				resultData = ai.metaData.getString(keyName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return resultData;
	}

	/**
	 * Reuses a dialog that is already showing; otherwise it opens a new indeterminate one. If
	 * opening fails, the passed dialog is returned, possibly null, so callers should store the
	 * result and pass it back on the next call.
	 */
	public static ProgressDialog showProgressDialog(Activity activity, ProgressDialog dialog, String msg) {
		if (dialog == null || !dialog.isShowing()) {
			try {
				dialog = ProgressDialog.show(activity, null, msg, true);
			} catch (Exception e) {
				Log.e(TAG, "ProgressDialog Showing Error ", e);
			}
		}

		return dialog;
	}
	
	/**
	 * Dismisses only a dialog that is showing, and returns the same reference. A stored handle
	 * therefore stays non-null after stopping.
	 */
	public static ProgressDialog stopProgressDialog(ProgressDialog dialog) {
		if( dialog != null && dialog.isShowing() ) {
			try {
				dialog.dismiss();
				Log.d(TAG, "ProgressDialog Stopped");
			} catch( Exception e ) {
				Log.e(TAG, "ProgressDialog Stopping Error ", e);
			}
		}
		
		return dialog;
	}


	
	/**
	 * Returns null when the telephony lookup throws. The line number reported by the service may
	 * itself be null.
	 */
	public static String getPhoneNumber(Context applicationContext) {
		String phoneNumber = null;
		try {
			TelephonyManager telManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = telManager.getLine1Number();
		} catch( Exception e ) {
			Log.e(TAG, "getPhoneNumber Error ", e);
		}
		
		return phoneNumber;
	}
	
	public static String getPhoneOperator(Context applicationContext) {
		String operatorName = null;
		try {
			TelephonyManager telManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telManager.getNetworkOperatorName();
			
			// Checks run in order on the lowercased name, so a name containing both "sk" and "kt"
			// yields "S". A name matching none leaves null, and a null name throws and is caught
			// below, also giving null.
			if( operator.toLowerCase().contains("sk") )
				operatorName = "S";
			else if( operator.toLowerCase().contains("kt") )
				operatorName = "K";
			else if( operator.toLowerCase().contains("lg") )
				operatorName = "L";
		} catch( Exception e ) {
			Log.e(TAG, "getPhoneOperator Error ", e);
		}
		
		return operatorName;
	}

	public static String getNetworkType(Context applicationContext) {
		String resultNetworkType = null;
		try {
			ConnectivityManager cManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetwork   = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetwork     = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			// Mobile is checked first, so a device connected on both mobile and Wi-Fi reports "G".
			// With neither connected, the result stays null.
			if (mobileNetwork != null && mobileNetwork.isConnected()) {
				resultNetworkType = "G";
			} else if (wifiNetwork != null && wifiNetwork.isConnected()) {
				resultNetworkType = "D";
			}
		} catch( Exception e ) {
			Log.e(TAG, "getNetworkType Error ", e);
		}

		return resultNetworkType;
	}

	/**
	 * Posting finish to the UI thread lets callers on other threads close the activity. The
	 * activity must not be null.
	 */
	public static void finishActivity( final Activity activity ) {
        activity.runOnUiThread(
                new Runnable(){
                    public void run() {
                        activity.finish();
                    }
                }
        );
	}
	
}
