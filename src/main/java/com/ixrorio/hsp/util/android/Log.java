package com.ixrorio.hsp.util.android;

/**
 * The SDK core's log: the NOMAD components' log, on android.util.Log.
 */
public class Log extends com.ixrorio.nomad.util.Log {

	/**
	 * Every level is logged; android.util.Log.isLoggable would hide INFO unless a system property
	 * is set.
	 */
	public static boolean isLoggable(String tag, int level) {
		return true;
	}
}
