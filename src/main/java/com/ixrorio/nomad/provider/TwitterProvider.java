package com.ixrorio.nomad.provider;

/**
 * The Twitter data of the SDK's screens; this build keeps none, so there is nothing to release.
 */
public class TwitterProvider {

	public static void release() {
	}
}
