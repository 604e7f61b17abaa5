package com.ixrorio.hsp.util.android;

/**
 * The SDK's log, on android.util.Log under the SDK's tags.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
	}

	/**
	 * Every level is logged; android.util.Log.isLoggable would hide INFO unless a system property
	 * is set.
	 */
	public static boolean isLoggable(String tag, int level) {
		return true;
	}
}
