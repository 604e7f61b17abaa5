/*
 * Implements every MHGResponseHandler method with an empty body, so each answer is dropped and
 * nothing is posted back to any thread.
 */
package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;

/**
 * The handler of an SDK that the NOMAD screens set up without a game: it ignores every answer.
 */
public class DummyMHGResponseHandler implements MHGResponseHandler {
	public void initializeRes(Object context, boolean initializeResult) {
	}

	public void resumeRes(Object context, Login response, UserState userState) {
	}

	public void suspendRes(Object context, Response response) {
	}

	public void unlockAchievementRes(Object context, Response response) {
	}

	public void postRankingScoreRes(Object context, Response response) {
	}

	public void addUserListToRelationsRes(Object context, UserList response) {
	}

	public void registerDeviceTokenRes(Object context, Response response) {
	}

	public void sendPacketRes(Object context, Response response) {
	}

	/**
	 * Packets that other members send are discarded too, so a setup using this handler never sees
	 * them.
	 */
	public void receivePacket(Packet packet) {
	}
}
