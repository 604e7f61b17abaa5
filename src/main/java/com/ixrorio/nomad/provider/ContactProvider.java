package com.ixrorio.nomad.provider;

/**
 * The Contact data of the SDK's screens; this build keeps none, so there is nothing to release.
 */
public class ContactProvider {

	public static void release() {
	}
}
