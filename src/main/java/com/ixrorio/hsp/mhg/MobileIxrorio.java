package com.ixrorio.hsp.mhg;

import android.app.Activity;

import com.ixrorio.hsp.mhg.impl.HSPResHandler;

import java.util.List;
import java.util.Map;

public interface MobileIxrorio{
	public static enum RelationsType {
		RELATIONS_TYPE_FRIEND ((byte)1),
		RELATIONS_TYPE_BLOCKING ((byte)2),
		RELATIONS_TYPE_FOLLOWER ((byte)3);
		
		public byte value;
		
		private RelationsType(byte value) {
			this.value = value;
		}
	};
	
	public static enum HSP_GNB {
		MHG_MY_PROFILE((byte)0x01),
		MHG_FRIENDS((byte)0x02),
		MHG_MESSAGE((byte)0x03),
		MHG_GAMEPLUS((byte)0x04);
		
		public byte value;
		
		private HSP_GNB(byte value) {
			this.value = value;
		}
	}

	public boolean initialize(Object param);
	public void terminate(Object param);
	public boolean suspend(Object param);
	public boolean resume(Object param);
	public boolean tryAutoLogin(Object param);
	public boolean login(Object param);
	public boolean isCracked();
	public boolean isCheated();
	public UserState getUserState();
	public boolean launchNomadUI(Activity activity);
	public boolean launchNomadUI(Activity activity, HSP_GNB menu);
	public boolean launchWebView(Activity activity, String path, String title);
	public boolean launchMyInfoPage(Activity activity);
	public boolean launchFriendsPage(Activity activity);
	public boolean launchMessagesPage(Activity activity);
	public boolean launchGamePlusPage(Activity activity);
	/** 
	 * <pre>
	 * 한게임에서 고객센터로 연결 시켜주는 Activity를 시작합니다.
	 *
	 */
	public boolean launchCustomerCenterPage(Activity activity);

	/** 
	 * <pre>
	 * 게임 이용자 누구나 게임 내 이용방법이나 상용결제 등 고객지원 서비스를 받을 수 있는 뷰입니다. 
	 * </pre>
	 *
	 */
	public boolean launchFAQPage(Activity activity);
	public boolean launchNoticePage(Activity activity);
	public boolean launchRankingsPage(Activity activity);
	public boolean launchAchievementsPage(Activity activity);
	/** 
	 * <pre>
	 * 다른 사용자의 Profile View를 시작합니다.
	 * </pre>
	 *
	 */
	public boolean launchUserInfoPage(Activity activity, long userNo);
	public boolean launchAddFriendsPage(Activity activity);

	/**
	 * 매시업 데이터를 서버로 전송합니다.
	 * 결과는 HSPResHandler를 통해 전달됩니다.
	 * 
	 * @param activity  : activity
	 * @param param     : parameter map
	 * @param byteArray : data(byte array)
	 * @param handler   : callback
	 */
	public void sendMashupPacket(Activity activity, Object param, byte[] byteArray, HSPResHandler handler);
	
	public String getVersion();
	public String getTicket();
	public long getMemberNo();
	public int getMemberAge();
	/**
	 * Returns unique identifiers of the device.
	 * @return unique identifiers
	 */
	public String getDeviceUniqueId();
	public boolean postRankingScore(Object param, int rankingNo, double score) ;
	public boolean unlockAchievement(Object param, String mSNO);
	
	/**
	 * 현재 connectedInfo 를 HSP 서버로 전송한다. 
	 *  
	 * @return boolean
	 */
	public boolean reportConnectedInfo();
	
	/**
	 * 컴포넌트에서 필요한 정보를 HSP 서버에 보고 해주는 함수 
	 * @param componentName
	 * @param errorInfoMap
	 * @return
	 */
	public boolean reportGameMetaInfo(final String componentName, final Map<String, String> errorInfoMap);
	
	/**
	 * 게임내에서 유저가 유입되는 단계를 보고한다.
	 * 
	 * @param step
	 * @return
	 */
	
	public boolean reportInflowStep(final int step);
	
	/**
	 * 사내 푸쉬시스템을 사내 게임에서 등록을 하기 위하여 가장먼저 하기되어야 할 api
	 * @return
	 */
	public boolean registerPushClient(final Activity activity, final Object param, final String clintKey, HSPResHandler handler);
	
	/**
	 * 사내 푸쉬시스템을 사내 게임에서 등록 해제를 요청하는 메서드
	 * @return
	 */
	public boolean unregisterPushClient(final Activity activity, final Object param, HSPResHandler handler);
	
	/**
	 * 사용자의 디바이스 정보를 서버에 전송
	 * @return
	 */
	public boolean registerPushDevice(final Activity activity, final Object param, HSPResHandler handler);
	
	/**
	 * 사용자의 디바이스 정보를 서버에서 제거
	 * @return
	 */
	public boolean unregisterPushDevice(final Activity activity, final Object param, HSPResHandler handler);
	
	/**
	 * 사용자에게 push 메시지 전송
	 * 
	 * @param activity
	 * @param userNo
	 * @param message
	 * @param params
	 * @param callback
	 */
	public void sendPushNotification(final Activity activity, long userNo, String message, Map<String, String> params, HSPSendPushNotificationCB callback);
	
	
	/**
	 * 지정한 유저로 패킷을 전송한다.
	 * @return
	 */
	public boolean sendPacket(final Object context, final long userNo, final int serviceId, final byte[] byteArray);
	
	public boolean registerDeviceToken(final Object context, final String deviceToken);
	public boolean addUserListToRelations(Object context, RelationsType relationType, List<Long> targetMemberNos);
}
