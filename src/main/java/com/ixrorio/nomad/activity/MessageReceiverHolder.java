package com.ixrorio.nomad.activity;

/**
 * The message receivers of the SDK's screens; this build registers none, so there is nothing to
 * release.
 */
public class MessageReceiverHolder {

	public static void release() {
	}
}
