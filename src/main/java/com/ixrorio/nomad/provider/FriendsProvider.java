package com.ixrorio.nomad.provider;

/**
 * The friend list of the SDK's screens; this build keeps none, so there is nothing to release.
 */
public class FriendsProvider {

	public static void releaseFriendsList() {
	}
}
