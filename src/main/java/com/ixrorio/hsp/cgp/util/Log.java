package com.ixrorio.hsp.cgp.util;

/**
 * The CGP module's log, on android.util.Log under the tag set by init.
 */
public class Log {
	private static String tag = "CGP";

	public static void init(String tag) {
		Log.tag = tag;
	}

	public static void d(String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
	}
}
