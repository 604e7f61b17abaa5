package com.ixrorio.nomad.provider;

/**
 * The Me2Day data of the SDK's screens; this build keeps none, so there is nothing to release.
 */
public class Me2DayProvider {

	public static void release() {
	}
}
