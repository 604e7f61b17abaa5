package com.ixrorio.hsp.mhg;

import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;

/**
 * The game's answers to MobileIxrorio's requests. The context is the one the request was given;
 * where it is an Activity, the call comes on its UI thread.
 */
public interface MHGResponseHandler {
	void initializeRes(Object context, boolean initializeResult);

	void resumeRes(Object context, Login response, UserState userState);

	void suspendRes(Object context, Response response);

	void unlockAchievementRes(Object context, Response response);

	void postRankingScoreRes(Object context, Response response);

	void addUserListToRelationsRes(Object context, UserList response);

	void registerDeviceTokenRes(Object context, Response response);

	void sendPacketRes(Object context, Response response);

	/** A packet another member sent to this one with sendPacket. */
	void receivePacket(Packet packet);
}
