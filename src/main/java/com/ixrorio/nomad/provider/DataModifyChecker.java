package com.ixrorio.nomad.provider;

/**
 * The check loop of the SDK's screens for changed data; this build runs none, so finishAll has
 * nothing to stop.
 */
public class DataModifyChecker {

	public static void finishAll() {
	}
}
