package com.ixrorio.hsp.payment;

/**
 * The build of the store libraries this SDK carries: the released ones, for the service's servers.
 */
public class LibraryInfo {

	public static boolean isReleaseVersion() {
		return true;
	}
}
