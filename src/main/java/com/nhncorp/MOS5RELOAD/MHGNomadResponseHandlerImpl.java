/*
 * Receives responses from the platform's nomad service on behalf of Mos5Activity. Every callback
 * except the user-profile and relations responses has an empty body. A profile response forwards
 * the user's nickname to native code. A relations response is handled in one of two ways, chosen
 * by the static Mos5Activity.getRelations flag. When the flag is set, the friend list is copied
 * into static arrays on PresentView and the activity is asked to change its content view;
 * otherwise only the friend count is sent to native code.
 */
package com.nhncorp.MOS5RELOAD;

import android.util.Log;

import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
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

public class MHGNomadResponseHandlerImpl implements MHGNomadResponseHandler{
	
	/**
	 * Used only by getRelationsRes to call Mos5SetContentView; it is set once by the constructor.
	 */
	private Mos5Activity m_activity = null;
	
	public MHGNomadResponseHandlerImpl(Mos5Activity activity){
    	m_activity = activity;
	}
	@Override
	public void getLaunchingServerInfoMapRes(Object context,LaunchingServerInfoMap res) {
	}
	
	@Override
	public void getErrorPageUrlRes(Object context, ErrorPageUrl getErrorPageUrlResponse) {
	}

	@Override
	public void getAchieveTotalPointRes(Object context, AchieveTotalPoint getAchieveTotalPointResponse) {
	}

	@Override
	public void checkAchieveListRes(Object context, AchieveList achieveListPacket) {
	}

	@Override
	public void getGameUserDataRes(Object context, GameUserDataMap getGameUserDataResponse) {
	}

	@Override
	public void setGameUserDataRes(Object context, Response setGameUserDataResponse) {
	}

	@Override
	public void getUserMutualRelationRes(Object context, UserMutualRelation getUserMutualRelationResponse) {
	}

	@Override
	public void getAchieveInfoListRes(Object context, AchieveInfoList getAchieveInfoListResponse) {
	}

	@Override
	public void getFriendListPlayedGameRes(Object context, FriendListPlayerGame getFriendListPlayedGameResponse) {
	}

	@Override
	public void getNewMessageCountRes(Object context, MessageCountInfo getNewMessageCountResponse) {
	}

	@Override
	public void getNewNoticeCountRes(Object context, NoticeCountInfo getNewNoticeCountResponse) {
	}

	@Override
	public void getRankingInfoListRes(Object context, RankingInfoList getRankingInfoListResponse) {
	}

	@Override
	public void getRankingScoreListRes(Object context, RankingScoreList getRankingScoreListResponse) {
	}

	@Override
	public void getRankingTableRes(Object context, RankingTable getRankingTableResponse) {
	}

	@Override
	public void getUserProfileRes(Object context, UserProfile userProfile) {
		// The nickname is passed straight to native code through SendNickname and is not kept on
		// the Java side.
		String Nickname = userProfile.nickname;
		Log.i("HSP","Nickname  Nickname "+Nickname);
		Mos5JNILib.SendNickname(Nickname);
	}
	
	@Override
	public void getRelationsRes(Object context, UserList res) {
		// The static flag selects between building the friend-picker data and merely reporting how
		// many relations exist.
		if(Mos5Activity.getRelations){
			Log.i("getRelationsRes","getRelationsRes true : [STATUS:"+ res.status + "] [SIZE:" + res.infoList.size() + "] ");
			// Both arrays are replaced with new ones sized to the list, and memberCounter records
			// the same count, so index i in nicknames and memberNo always describes the same
			// entry; for example, three relations give two arrays of length 3 and a memberCounter
			// of 3.
			PresentView.nicknames = new String[res.infoList.size()];
			PresentView.memberNo = new long[res.infoList.size()];
			PresentView.memberCounter =  res.infoList.size();
			for(int i=0; i<res.infoList.size(); i++){
				// Only nickname and memberNo are stored per entry; relationType, online,
				// recentlyPlayedGameNo and phoneNo appear only in this log line.
				Log.i("getRelationsRes" ,"getRelationsRes: [MEMBERNO:"+res.infoList.get(i).memberNo+"][NICKNAME:"+res.infoList.get(i).nickname+
						"][NICKNAME:"+res.infoList.get(i).relationType+"][NICKNAME:"+res.infoList.get(i).online+"][NICKNAME:"+res.infoList.get(i).recentlyPlayedGameNo+
						"][NICKNAME:"+res.infoList.get(i).phoneNo+"]");
				
				PresentView.nicknames[i] 	= res.infoList.get(i).nickname;
				PresentView.memberNo[i]		= res.infoList.get(i).memberNo;
			}
			// Called only after the loop, so every PresentView array is fully filled before the
			// activity changes its content view.
			m_activity.Mos5SetContentView();
		}else{
			Log.i("getRelationsRes","getRelationsRes false : [SIZE:"+ res.infoList.size() + "] ");
			// An empty list sends nothing, so the native side is told about the friend count only
			// when it is at least one.
			if(res.infoList.size() > 0)
			Mos5JNILib.sendFriendsCount(res.infoList.size());
		}
	}
}
