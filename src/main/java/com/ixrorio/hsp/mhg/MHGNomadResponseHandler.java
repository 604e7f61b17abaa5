/*
 * Declares one callback for each NOMAD query the game can make. Each callback gets back the
 * context its request was given and the parsed answer as a type from the response package. The
 * game implements all sixteen methods, even those it never triggers.
 */
package com.ixrorio.hsp.mhg;

import com.ixrorio.hsp.mhg.response.AchieveInfoList;
import com.ixrorio.hsp.mhg.response.AchieveList;
import com.ixrorio.hsp.mhg.response.AchieveTotalPoint;
import com.ixrorio.hsp.mhg.response.ErrorPageUrl;
import com.ixrorio.hsp.mhg.response.FriendListPlayerGame;
import com.ixrorio.hsp.mhg.response.GameUserDataMap;
import com.ixrorio.hsp.mhg.response.LaunchingServerInfoMap;
import com.ixrorio.hsp.mhg.response.MessageCountInfo;
import com.ixrorio.hsp.mhg.response.NoticeCountInfo;
import com.ixrorio.hsp.mhg.response.RankingInfoList;
import com.ixrorio.hsp.mhg.response.RankingScoreList;
import com.ixrorio.hsp.mhg.response.RankingTable;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.mhg.response.UserMutualRelation;
import com.ixrorio.hsp.mhg.response.UserProfile;

/**
 * The game's answers to MobileIxrorioNomadImpl's requests.
 */
public interface MHGNomadResponseHandler {
	void getLaunchingServerInfoMapRes(Object context, LaunchingServerInfoMap response);

	void getErrorPageUrlRes(Object context, ErrorPageUrl response);

	void getAchieveTotalPointRes(Object context, AchieveTotalPoint response);

	void checkAchieveListRes(Object context, AchieveList response);

	void getGameUserDataRes(Object context, GameUserDataMap response);

	/**
	 * A write returns no data, so this callback gets only the base Response with its status.
	 */
	void setGameUserDataRes(Object context, Response response);

	void getUserMutualRelationRes(Object context, UserMutualRelation response);

	void getAchieveInfoListRes(Object context, AchieveInfoList response);

	void getFriendListPlayedGameRes(Object context, FriendListPlayerGame response);

	void getNewMessageCountRes(Object context, MessageCountInfo response);

	void getNewNoticeCountRes(Object context, NoticeCountInfo response);

	/**
	 * The three ranking callbacks take different types: info list, score list and table.
	 */
	void getRankingInfoListRes(Object context, RankingInfoList response);

	void getRankingScoreListRes(Object context, RankingScoreList response);

	void getRankingTableRes(Object context, RankingTable response);

	void getUserProfileRes(Object context, UserProfile response);

	/**
	 * Gets a UserList, the same type that MHGResponseHandler.addUserListToRelationsRes receives.
	 */
	void getRelationsRes(Object context, UserList response);
}
