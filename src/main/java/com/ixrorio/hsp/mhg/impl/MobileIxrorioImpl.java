/*
 * Runs the client side of a game-platform session on Android: public calls queue
 * MobileIxrorioExecutor commands on the shared thread pool, one UserState records the connection
 * outcome, and platform screens open through explicit intents limited to the host app's package.
 * Request methods build an XDR request, fill its header with connectionManager.makeHeader,
 * serialize it with Save and pass the bytes to an executor or to sendMashupPacket. Their boolean
 * result says only whether the work was queued; server answers arrive later through handlers.
 * nomadLogin runs from an executor as the blocking step: it reads server addresses from the
 * launching-server info map, sets up the connection manager, performs the login call and moves
 * UserState to ONLINE, ONLINE_FIRST_LOGIN or a failure state. Many feature methods check isLogined
 * first, so they return false and do nothing until that login has succeeded.
 */
package com.ixrorio.hsp.mhg.impl;

import XDR.XDRException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.HSPSendPushNotificationCB;
import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.MobileIxrorio;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.push.HSPPushManager;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;
import com.ixrorio.hsp.util.SimpleCalendar;
import com.ixrorio.hsp.util.android.AppUtil;
import com.ixrorio.hsp.util.android.Log;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPush;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPushClient;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPushDevice;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqUnregisterPushClient;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqUnregisterPushDevice;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendPushMsg;
import com.nhncorp.hangame.android.silos.HsplsMessageExecutor;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.mrs.IllegalMRSObjectException;
import com.nhncorp.mrs.address.AddressDuplicationException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on gameDataInterface, uiNotificationHandler, threadPool and connectionManager inherited
 * from AbstractMHGImpl. The constructor stores this instance in the MHGContainer singleton, so
 * code that reaches it through the container (as launchCustomerCenterPage and litmusCheckGameCheat
 * do) gets this same object.
 */
public class MobileIxrorioImpl extends AbstractMHGImpl implements MobileIxrorio {
	private static final String TAG = MobileIxrorioImpl.class.getSimpleName();
	private static final String STATE = "state";
	private static final String MAINTENANCE_INFO_URL = "maintenanceInfoUrl";
	public static final String version = "1.1.30";
	/**
	 * Key under which hooker is registered with the ConnectionManager callback handler in
	 * nomadLogin; every login uses the same key.
	 */
	private static final int SEND_PACKET_RESPONSE_HOOKER_ID = 1000;
	private final MHGResponseHandler responseHandler;
	/**
	 * The one state object that login, resume, the setters and getUserState share; getUserState
	 * hands out this instance itself, so callers see every later change.
	 */
	private final UserState userState = new UserState();
	private static final String KEY_RTA_BIP = "RTA_BIP";
	private static final String KEY_STABILITY_BIP = "STABILITY_BIP";
	private static final String KEY_GAME_INDICATOR_BIP = "GAME_INDICATOR_BIP";
	/**
	 * Wraps responseHandler and is built once in the constructor; it only takes effect after
	 * nomadLogin registers it with the connection manager.
	 */
	private ResponseHookerForSendPacket hooker;

		
	/**
	 * gameDataInterface must be non-null here because getIsUseNPush is called on it. No network
	 * work happens; the state starts as NOT_INITIALIZED until an executor command moves it on.
	 */
	public MobileIxrorioImpl(GameData gameDataInterface, MHGResponseHandler responseHandler, UINotificationHandler uiNotificationHandler,
			NomadThreadPoolExecutor threadPool)
	{	
		super(gameDataInterface, uiNotificationHandler, threadPool);
		this.responseHandler = responseHandler;
		this.hooker = new ResponseHookerForSendPacket(responseHandler);
		MHGContainer.getInstance().setMobileIxrorio(this);
		MHGContainer.getInstance().setNPushEnable(gameDataInterface.getIsUseNPush());
		userState.setConnectState(ConnectState.NOT_INITIALIZED);
	}
	
	/**
	 * Both online variants count as logged in, so a first-time login gets the same access as a
	 * returning one.
	 */
	public synchronized boolean isLogined() {
		return userState.getConnectState() == ConnectState.ONLINE 
			|| userState.getConnectState() == ConnectState.ONLINE_FIRST_LOGIN;
	}
	
	@Override
	public synchronized boolean initialize(Object context) {
		Log.d(TAG, "initialize");
		boolean success = false;
		if (gameDataInterface != null) {
			AppUtil.getDeployPhase(gameDataInterface.getContext());
			
	        MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(null, context, Command.initialize, this);
            threadPool.execute(commandExecutor);
            if (Log.isLoggable(TAG, android.util.Log.INFO)) {
            	Log.i(TAG, "Put the initialize command.");
            }
			success = true;
		}
		return success;
	}

	/**
	 * Queues Litmus setup with the given license URL and reports nothing back; isCheated checks
	 * only after MHGContainer reports Litmus as initialized.
	 */
	public void initLitmus(String licUrl) {
		if (gameDataInterface != null) {
			
			LitmusInitExecutor commandExecutor = new LitmusInitExecutor(licUrl, gameDataInterface.getContext(), this);
            threadPool.execute(commandExecutor);
            if (Log.isLoggable(TAG, android.util.Log.INFO)) {
            	Log.i(TAG, "Put the initialize command.");
            }
		}
	}

	@Override
	public synchronized boolean login(Object context) {	
		Log.d(TAG, "login() start. context=" + context);

		MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(null, context, Command.login, this);
		threadPool.execute(commandExecutor);
		Log.i(TAG, "Put the login command.");
	
		return true;
	}
	
	@Override
	public synchronized boolean tryAutoLogin(Object context) {
		Log.d(TAG, "tryAutoLogin");
		
		MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(null, context, Command.tryAutoLogin, this);
        threadPool.execute(commandExecutor);
		return true;
	}
	
	/**
	 * MobileIxrorioExcutor안에서 불려지는 method.
	 * 아래의 method는 Nomad 로그인을 수행한다.
	 * 
	 * @param context Activity 또는 Context
	 * @return true / false
	 */
	public boolean nomadLogin(Context context)
		throws IllegalMRSObjectException, AddressDuplicationException {
		Log.d(TAG, "Start nomadLogin. context=" + context);
		// The early return false paths set NOMAD_FAIL and error code -1; the other paths leave
		// their result in this variable.
		boolean result = false;

		int gameNo = this.gameDataInterface.getGameNo();

		AnsLogin ansLogin = new AnsLogin();

		ReqLogin reqLogin = new ReqLogin();
		reqLogin.gameNo = gameNo;
		// platformNo is fixed at 2, the same value resume puts in its own login request.
		reqLogin.platformNo = 2;

		NomadResponseHandler nomadResponseHandler = new NomadResponseHandler(context, gameNo, MHGContainer.getInstance().getUdid());

		// Retrieve Nomad server information from launching server.
		Map<String, Object> launchingServerInfo = MHGContainer.getInstance().getLaunchingServerInfoMap();
		// With no launching-server map the method returns false without touching UserState, unlike
		// a missing serverInfos entry, which sets LAUNCHING_SERVER_FAIL.
		if (launchingServerInfo == null) {
			result = false;
		} else {
			@SuppressWarnings("unchecked")
			Map<String, Object> launchingServerInfoMap = (Map<String, Object>) launchingServerInfo.get("serverInfos");
			if (launchingServerInfoMap != null) {
				String mfsAddr = (String) launchingServerInfoMap
					.get("MFS");
				Log.i(TAG, "MFS IP=" + mfsAddr);
				String mrsAddr = (String) launchingServerInfoMap
					.get("NOMAD");
				Log.i(TAG, "NOMAD MRS Address=" + mrsAddr);

				String[] mfsAddrs;
				// The MFS entry may hold several comma-separated addresses: "a,b" becomes
				// ["a","b"]. Because the test is > 0, a string that starts with a comma, such as
				// ",a", stays a single entry [",a"].
				if (mfsAddr.indexOf(',') > 0) {
					mfsAddrs = mfsAddr.split(",");
				} else {
					mfsAddrs = new String[] { mfsAddr };
				}
				// Only the first login passes addresses, handler and device id to the connection
				// manager; later logins just rebuild the MRS environment, so address changes in
				// newer launching info are not applied to an already initialized manager.
				if (!this.connectionManager.isInitialized()) {
					Log.d(TAG, "initialze connection manager");
					this.connectionManager.initialize(mfsAddrs, mrsAddr,
						3, nomadResponseHandler, MHGContainer
							.getInstance().getUdid());
				} else {
					this.connectionManager.createMRSEnvironment();
				}

				// Registered before the login call so that packet responses arriving after login
				// reach responseHandler through hooker.
				ConnectionManager.getInstance().getCallbackHandler()
					.putResponseHooker(SEND_PACKET_RESPONSE_HOOKER_ID, hooker);

				// The header must be filled before Save, because the serialized bytes include it.
				this.connectionManager.makeHeader(reqLogin.header);
				try
				{
					byte[] sendMsg = reqLogin.Save();
					// syncCall blocks the calling thread until a reply or a timeout, which is why
					// this method runs on an executor thread. A null reply is treated as a
					// timeout.
					byte[] recvMsg = this.connectionManager.syncCall(sendMsg);
					if (recvMsg == null) {
						userState.setConnectState(ConnectState.NOMAD_FAIL);
						userState.setErrorCode(-1);		// Unknown error
				    	Log.e(TAG, "HSP Server timeout login failed");
				    	return false;
					}
					
					ansLogin.Load(recvMsg, 0);
					Log.d(TAG, "ansLogin.header.status : " + ansLogin.header.status);
					// The server status is stored even on success, so a good login leaves error
					// code 0 in UserState.
					userState.setErrorCode(ansLogin.header.status);
				}
				catch (IOException e){
					userState.setConnectState(ConnectState.NOMAD_FAIL);
					userState.setErrorCode(-1);
					userState.setErrorDetail(e.getMessage());
			    	Log.e(TAG, "login failed", e);
			    	return false;
				}
				catch (XDRException e) {
					userState.setConnectState(ConnectState.NOMAD_FAIL);
					userState.setErrorCode(-1);		// Unknown error
					userState.setErrorDetail(e.getMessage());
					Log.e(TAG, "login failed", e);
					return false;
				}
				
				// A non-zero status marks NOMAD_FAIL and keeps that status as the error code set
				// just above.
				if (ansLogin == null || ansLogin.header.status != 0) {
					Log.d(TAG, "Login Status : " + userState);
					userState.setConnectState(ConnectState.NOMAD_FAIL);
					result = false;
				} else {
					// The heartbeat starts only after a successful answer. The state is set before
					// onLogin so that its handlers already see a logged-in session.
					this.connectionManager.startHeartBeatTask();
					if(ansLogin.firstLogin)
						userState.setConnectState(ConnectState.ONLINE_FIRST_LOGIN);
					else
						userState.setConnectState(ConnectState.ONLINE);
					
					// The ticket passed on is the certificate data held by the connection
					// manager's response handler.
					onLogin(this.getTicket());					
					Log.d(TAG, "Login Status : " + userState);
					result = true;
				}
			} else {
				// The launching info exists but has no serverInfos, so the error code becomes
				// Constants.STATUS_INVALID_DATA.
				userState.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
				userState.setErrorCode(Constants.STATUS_INVALID_DATA);
				Log.e(TAG, "No server info");
				result = false;
			}
		}
		return result;
	}
	
	public void onLoginFailed() {
		Log.d(TAG, "onLoginFailed");
		if (uiNotificationHandler != null) {
			// Handlers receive the live UserState and read the connect state and error code that
			// nomadLogin left there.
			uiNotificationHandler.onLoginFailed(userState);
		} else {
			Log.d(TAG, "No uiNotificationHandler.");
		}
	}

	public void onLogin(String ticket) {
		Log.d(TAG, "onLogin");
		if (gameDataInterface != null) {
			Log.d(TAG, "onLogin getIsUseNPush : " + gameDataInterface.getIsUseNPush());
			// When NPush is enabled, getContext must return an Activity because of this cast. The
			// subscription is posted to the UI thread, so uiNotificationHandler.onLogin below may
			// run before it.
			if (gameDataInterface.getIsUseNPush()) {
				Activity ctx = (Activity)gameDataInterface.getContext();
				if (ctx != null) {
					ctx.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							HSPPushManager.getInstance().requestSubscribe(gameDataInterface.getContext().getApplicationContext(), gameDataInterface.getAppName(), gameDataInterface.getGameId(), true);
						}
					});			
				}			
			}
		}
		if (uiNotificationHandler != null) {
			uiNotificationHandler.onLogin(ticket);
		} else {
			Log.d(TAG, "No uiNotificationHandler.");
		}
	}

	@Override
	public boolean suspend(Object context) {
		// Suspend 상태일 것.
		boolean result = true;
		if (userState.getConnectState() == ConnectState.SUSPENDED) {
			if (Log.isLoggable(TAG, android.util.Log.INFO)) {
				Log.i(TAG, "Suspended already.");
			}
		} else if (isLogined()) {
			// 로그아웃.
			ReqLogout reqLogoutMsg = new ReqLogout();
			this.connectionManager.makeHeader(reqLogoutMsg.header);

			try {
				byte[] sendMsg = reqLogoutMsg.Save();
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(sendMsg, context, Command.suspend, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the suspend command.");
		        }
			} catch (IOException e) {
				Log.e(TAG, "suspend failed", e);
				result = false;
			} catch (XDRException e) {
				Log.e(TAG, "suspend failed", e);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Any state other than the five listed codes counts as serviceable, so for example "5B" passes
	 * and "99" does not.
	 */
	boolean isServicableState(String state) {
		return  !("02".equals(state))
				&& !("04".equals(state)) 
				&& !("99".equals(state))
				&& !("91".equals(state))
				&& !("92".equals(state));
	}

	@Override
	public boolean resume(Object context) {
		boolean result = false;
		// The Silos connector is asked for its login status first; if it reports no login, the
		// session is marked OFFLINE without looking at the launching server.
		SilosConnectorApi connector = new SilosConnectorApi((Context)context, gameDataInterface.getGameNo(), MHGContainer.getInstance().getUdid());
		if (connector != null && connector.getLoginStatus() == HsplsMessageExecutor.LogInStatus.Status_NotLogIn.ordinal()) {
        	userState.setConnectState(ConnectState.OFFLINE);
			return false;
		} else {
			Map<String, Object> launchingServer = MHGContainer.getInstance().getLaunchingServerInfoMap();
			if (launchingServer == null) {
				// With no launching-server map, error code 4 is set, connect state stays as it
				// was, and the method returns false.
				userState.setErrorCode(4);
				result = false;
			} else {
				String state = (String) launchingServer.get(STATE);
				// The launching-server state is a hex code ("5B" is stored as error code 0x5B, "02"
				// as 2); a null state throws NumberFormatException.
				userState.setErrorCode(Integer.parseInt(state, 16));
				if (isServicableState(state)) {
					// A serviceable state with a connection manager that was never initialized
					// returns false with connect state unchanged; only an initialized manager gets
					// a re-login.
					if (connectionManager.isInitialized()) {
						// 서버와 접속이 되어있다면 재접속.
						ReqLogin reqLoginMsg = new ReqLogin();
						reqLoginMsg.gameNo = gameDataInterface.getGameNo();
						reqLoginMsg.platformNo = 2;
						connectionManager.makeHeader(reqLoginMsg.header);
						try {
							byte[] sendMsg = reqLoginMsg.Save();
							// The socket is opened on the calling thread before the resume command
							// is queued, so the executor sends over an open connection. Any of the
							// caught exceptions skips the return true and ends in false.
							connectionManager.openSocket();
							MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(sendMsg, context, Command.resume, this);
					        threadPool.execute(commandExecutor);

					        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
					        	Log.i(TAG, "Put the resume command.");
					        }
					        return true;
						} catch (IOException e) {
							Log.e(TAG, "resume failed", e);
						} catch (XDRException e) {
							Log.e(TAG, "resume failed", e);
						} catch (IllegalMRSObjectException e) {
							Log.e(TAG, "resume failed", e);
						} catch (AddressDuplicationException e) {
							Log.e(TAG, "resume failed", e);
						}
					}
					result = false;
				} else {
					// A non-serviceable state stores the maintenance-info URL as the error detail
					// so the UI can show it.
					String url = (String) launchingServer.get(MAINTENANCE_INFO_URL);
					userState.setErrorDetail(url);
					userState.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
				}				
			}
		}
		return result;
	}

	@Override
	public String getTicket() {
		// Reads the certificate data without the null check that getMemberNo and getMemberAge make
		// on the response handler.
		return this.connectionManager.getResponseHandler().getCertData();
	}
	
	@Override
	public String getVersion() {
		return Constants.PLATFORM_SDK_RELEASE_VERSION;
	}
	
	@Override
	public long getMemberNo() {
		// Returns -1 until the connection manager has a response handler.
		return (this.connectionManager.getResponseHandler() != null) ?
				this.connectionManager.getResponseHandler().getMemberNo() : -1L; 
	}
	
	@Override
	public int getMemberAge() {
		return (this.connectionManager.getResponseHandler() != null) ?
				this.connectionManager.getResponseHandler().getMemberAge() : -1; 
	}

	/**
	 * Setting the package keeps the intent inside the host app. The hideGNB extra is added only
	 * when the GNB should be hidden and is absent otherwise. Returns false without starting
	 * anything when not logged in.
	 */
	private boolean startMyInfoActivity(Activity context, boolean showGNB) {
		boolean result = true;
		if (this.isLogined()) {

			String appId = gameDataInterface.getGameId();
			int gameNo = gameDataInterface.getGameNo();

			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setAction("ixrorio.nomad.myinfo");
			it.addCategory(Intent.CATEGORY_DEFAULT);
			it.putExtra("appId", appId);
			it.putExtra("gameNo", gameNo);
			if (!showGNB) {
				it.putExtra("hideGNB", true);
			}
			context.startActivity(it);
		} else {
			result = false;
		}
		return result;
	}
	
	private boolean startFriendsActivity(Activity context, boolean showGNB) {
		boolean result = true;
		if (this.isLogined()) {

			String appId = gameDataInterface.getGameId();
			int gameNo = gameDataInterface.getGameNo();

			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setAction("ixrorio.nomad.friends");
			it.addCategory(Intent.CATEGORY_DEFAULT);
			it.putExtra("appId", appId);
			it.putExtra("gameNo", gameNo);
			if (!showGNB) {
				it.putExtra("hideGNB", true);
			}
			context.startActivity(it);
		} else {
			result = false;
		}	
		return result;
	}
	
	private boolean startMessageActivity(Activity context, boolean showGNB) {
		boolean result = true;
		if (this.isLogined()) {

			String appId = gameDataInterface.getGameId();
			int gameNo = gameDataInterface.getGameNo();

			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setAction("ixrorio.nomad.message");
			it.addCategory(Intent.CATEGORY_DEFAULT);

			it.putExtra("appId", appId);
			it.putExtra("gameNo", gameNo);

			if (!showGNB) {
				it.putExtra("hideGNB", true);
			}
			context.startActivity(it);
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Unlike the other start helpers, the result starts as false and becomes true only after
	 * startActivity is called.
	 */
	private boolean startGamePlusActivity(Activity context, boolean showGNB) {
		boolean result = false;
		if (this.isLogined()) {
			if (this.isLogined()) {

				String appId = gameDataInterface.getGameId();

				Intent it = new Intent();
				it.setPackage(context.getPackageName());
				it.setAction("ixrorio.nomad.gameplus.main");
				it.addCategory(Intent.CATEGORY_DEFAULT);
				it.putExtra("appId", appId);
				it.putExtra("gameNo", gameDataInterface.getGameNo());
				if (!showGNB) {
					it.putExtra("hideGNB", true);
				}
				context.startActivity(it);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Nomad의 기본 UI를 시작한다.
	 * 
	 * @param context Activity 또는 Context
	 * @return true / false
	 */
	@Override
	public boolean launchNomadUI(Activity context) {
		return startGamePlusActivity(context, true);
	}

	/**
	 * Nomad의 GNB가 추가된 UI를 시작한다.
	 * 
	 * @param context Activity 또는 Context
	 * @param initialMenu 초기 메뉴
	 * @return true / false
	 */
	@Override
	public boolean launchNomadUI(Activity context, HSP_GNB initialMenu) {
		boolean result = false;
		// Any menu value without a case here returns false, and a null initialMenu throws
		// NullPointerException when the enum is switched on.
		switch (initialMenu) {
		case MHG_MY_PROFILE:
			result = startMyInfoActivity(context, true);
			break;
		case MHG_FRIENDS:
			result = startFriendsActivity(context, true);
			break;
		case MHG_MESSAGE:
			result = startMessageActivity(context, true);
			break;
		case MHG_GAMEPLUS:
			result = startGamePlusActivity(context, true);
			break;
		}
		return result;
	}

	@Override
	public boolean launchMyInfoPage(Activity context) {
		return startMyInfoActivity(context, false);
	}
	
	@Override
	public boolean launchUserInfoPage(Activity context, long memberNo) {
		String appId = gameDataInterface.getGameId();

		Intent it = new Intent();
		it.setPackage(context.getPackageName());
		it.setAction("ixrorio.nomad.myinfo.userinfo");
		it.addCategory(Intent.CATEGORY_DEFAULT);
		it.putExtra("appId", appId);
		it.putExtra("gameNo", gameDataInterface.getGameNo());
		it.putExtra("memberNo", memberNo);
		it.putExtra("sno", Long.toString(memberNo));
		it.putExtra("hideGNB", true);
		context.startActivity(it);

		return true;
	}

	@Override
	public boolean launchFriendsPage(Activity context) {
		return startFriendsActivity(context, false);
	}

	@Override
	public boolean launchMessagesPage(Activity context) {
		return startMessageActivity(context, false);
	}

	@Override
	public boolean launchGamePlusPage(Activity context) {
		return startGamePlusActivity(context, false);
	}
	

	@Override
	public boolean launchAchievementsPage(Activity context) {
		boolean result = true;
		if (!this.isLogined()) {
			result = false;
		}  else {
			String appId = gameDataInterface.getGameId();

			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setAction("ixrorio.nomad.myinfo.challenge");
			it.addCategory(Intent.CATEGORY_DEFAULT);
			it.putExtra("appId", appId);
			it.putExtra("gameNo", gameDataInterface.getGameNo());
			// The game number goes both as an int under "gameNo" and as a string under "gameno";
			// "sno" is the logged-in member's number as a string.
			it.putExtra("gameno", Integer.toString(gameDataInterface.getGameNo()));
			it.putExtra("sno", Long.toString(this.connectionManager.getResponseHandler().getMemberNo()));
			it.putExtra("installedGameNo", gameDataInterface.getGameNo());
			it.putExtra("hideGNB", true);
			context.startActivity(it);
		}
		return result;
	}
	
	@Override
	public boolean launchRankingsPage(Activity context) {
		boolean result = true;
		if (!this.isLogined()) {
			result = false;
		} else {
			String appId = gameDataInterface.getGameId();

			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setAction("ixrorio.nomad.myinfo.gameranking");
			it.addCategory(Intent.CATEGORY_DEFAULT);
			it.putExtra("appId", appId);
			it.putExtra("gameNo", gameDataInterface.getGameNo());
			it.putExtra("gameno", Integer.toString(gameDataInterface.getGameNo()));
			// "sno" is the current member number from the connection manager, as a decimal string.
			it.putExtra("sno", Long.toString(this.connectionManager.getResponseHandler().getMemberNo()));
			it.putExtra("hideGNB", true);
			context.startActivity(it);
		}
		return result;
	}

	@Override
	public boolean launchNoticePage(Activity context) {
		boolean result = true;
		if (!this.isLogined()) {
			result = false;
		} else {
			// Fails with false if the launching map, its serverInfos or a non-empty NOTICE entry
			// is missing.
			Map<String, Object> launchingServerInfo = MHGContainer.getInstance().getLaunchingServerInfoMap();
			if (launchingServerInfo == null) {
				result = false;
			} else {

				@SuppressWarnings("unchecked")
				Map<String, Object> launchingServerInfoMap = (Map<String, Object>) launchingServerInfo.get("serverInfos");

				if (launchingServerInfoMap == null) {
					result = false;
				} else {
					String noticeURL = (String) launchingServerInfoMap
						.get("NOTICE");
					if (noticeURL == null || noticeURL.length() == 0) {
						result = false;
					} else {
						Date now = new Date();
						// The time parameter is the local time as 14 digits. For game 12 the URL
						// becomes "<NOTICE>/notice.nhn?gameNo=12&time=" followed by those digits.
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
						String szNow = format.format(now);
						
						String url = String.format("%s/notice.nhn?gameNo=%d&time=%s", noticeURL, gameDataInterface.getGameNo(), szNow);
						String notRead = String.format("%s/notReadCnt.nhn?gameNo=%d&time=%s", noticeURL, gameDataInterface.getGameNo(), szNow);
						
						Intent it = new Intent();
						it.setPackage(context.getPackageName());
						it.setAction("ixrorio.nomad.cs.provision");
						it.addCategory(Intent.CATEGORY_DEFAULT);
						// The title comes from a string resource looked up by name;
						// getFormatString returns "" if that resource is missing.
						it.putExtra("title", getFormatString(context.getApplicationContext(), "nomad_cs_msg_notice"));
						it.putExtra("url", url);
						it.putExtra("hideGNB", true);
						context.startActivity(it);
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean launchFAQPage(Activity context) {
		boolean result = false;
		if (this.isLogined())
		{
			Map<String, Object> launchingServerInfoMap = MHGContainer.getInstance().getLaunchingServerInfoMap();
			if (launchingServerInfoMap != null)
			{
				// faqUrl is read from the top-level launching map, not from serverInfos as NOTICE
				// and CS are.
				String url = (String) launchingServerInfoMap.get("faqUrl");
				if (url != null && url.length() != 0)
				{
					Intent it = new Intent();
					it.setPackage(context.getPackageName());
					it.setAction("ixrorio.nomad.cs.provision");
					it.addCategory(Intent.CATEGORY_DEFAULT);
					it.putExtra("title", getFormatString(context.getApplicationContext(), "nomad_cs_msg_faq"));
					it.putExtra("url", url);
					it.putExtra("hideGNB", true);
					context.startActivity(it);
					result = true;
				}
			} 
		}
		return result;
	}
	
	@Override
	public boolean launchCustomerCenterPage(Activity context) {
		boolean result = false;
		if (this.isLogined())
		{
			String appId = gameDataInterface.getGameId();
			
			// A locale of "JP", compared without case, chooses a web view built from the CS
			// address; any other locale opens the native customer-center screen.
			boolean isJapan = "JP".equalsIgnoreCase(gameDataInterface.getLocale());
			if (!isJapan) {	// 비일본

				Intent it = new Intent();
				it.setPackage(context.getPackageName());
				it.setAction("ixrorio.nomad.cs.main");
				it.addCategory(Intent.CATEGORY_DEFAULT);
				it.putExtra("appId", appId);
				it.putExtra("gameNo", gameDataInterface.getGameNo());
				it.putExtra("hideGNB", true);
				context.startActivity(it);
			} else {		// 일본
				Map<String, Object> map = MHGContainer.getInstance()
						.getLaunchingServerInfoMap();
	
				if (map == null) {
					// In the JP branch each missing piece (launching map, serverInfos, CS URL)
					// returns false before any activity starts.
					return result;
				}
				@SuppressWarnings("unchecked")
				Map<String, Object> launchingServerInfoMap = (Map<String, Object>) map
						.get("serverInfos");
				if (launchingServerInfoMap == null) {
					return result;
				}
	
				String url = (String) launchingServerInfoMap.get("CS");
	
				if (url == null || url.length() == 0) {
					return result;
				}
	
				StringBuilder builder = new StringBuilder();
				// "index.nhn" is appended directly to the CS value, so that value must already end
				// with a separator. The game version is read through the container's MobileIxrorio
				// rather than this instance's field.
				builder.append(url).append("index.nhn?gid=").append(appId);
				builder.append("&hver=").append(Constants.PLATFORM_SDK_RELEASE_VERSION);
				builder.append("&gver=").append(MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getGameVersion());
				builder.append("&dname=").append(Constants.DEVICE_MODEL);
				builder.append("&os=").append(Constants.OS_SDK_VERSION);
				
				Intent it = new Intent();
				it.setPackage(context.getPackageName());
				it.setAction("ixrorio.nomad.cs.webview");
				it.addCategory(Intent.CATEGORY_DEFAULT);
				it.putExtra("url", builder.toString());
				it.putExtra("appId", appId);
				it.putExtra("gameNo", gameDataInterface.getGameNo());
				it.putExtra("hideGNB", true);
				context.startActivity(it);
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean launchAddFriendsPage(Activity context) {
		boolean result = true;
		if (!this.isLogined()) {
			result = false;
		} else {
			String appId = gameDataInterface.getGameId();

			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setAction("ixrorio.nomad.friends.addfriendtype");
			it.addCategory(Intent.CATEGORY_DEFAULT);
			it.putExtra("appId", appId);
			it.putExtra("gameNo", gameDataInterface.getGameNo());
			it.putExtra("hideGNB", true);
			context.startActivity(it);
		}
		return result;
	}
	
	/**
	 * 노마드가 제공하지 않는 페이지를 WebView로 구현한다.
	 */
	@Override
	public boolean launchWebView(Activity context, String url, String title) {
		// Does not check login and returns true even when gameDataInterface is null and nothing
		// was started.
		if(gameDataInterface != null){
			String appId = gameDataInterface.getGameId();
			
			Intent it = new Intent();
			it.setPackage(context.getPackageName());
			it.setAction("ixrorio.nomad.cs.gamewebview");
			it.addCategory(Intent.CATEGORY_DEFAULT);
			it.putExtra("appId", appId);
			it.putExtra("gameNo", gameDataInterface.getGameNo());
			it.putExtra("title", title);
			it.putExtra("url", url);
			it.putExtra("hideGNB", true);
			context.startActivity(it);
		}
		return true;
	}



	@Override
	public boolean postRankingScore(Object context, int rankingType, double score) {
		boolean result = false;
		// A true result means the score request was serialized and queued; the server's answer is
		// handled by the executor.
		if (this.isLogined()) {
			ReqSetRankingScore reqSetRankingScoreMsg =  new ReqSetRankingScore();
			reqSetRankingScoreMsg.gameNo = gameDataInterface.getGameNo();
			reqSetRankingScoreMsg.rankingFactor = rankingType;
			reqSetRankingScoreMsg.rankingScore = score;
			this.connectionManager.makeHeader(reqSetRankingScoreMsg.header);
			try {
				byte[] sendMsg = reqSetRankingScoreMsg.Save();
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(sendMsg, context, Command.postRankingScore, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the postRankingScore command.");
		        }
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean unlockAchievement(Object context, String achievedIndex) {
		boolean result = false;
		// Returns false when not logged in or when serialization fails; otherwise the request is
		// queued and true is returned.
		if (this.isLogined()) {
			ReqSetAchieved reqSetAchievedMsg = new ReqSetAchieved();
			reqSetAchievedMsg.gameNo = gameDataInterface.getGameNo();
			reqSetAchievedMsg.achieveId = achievedIndex;
			this.connectionManager.makeHeader(reqSetAchievedMsg.header);
			try {
				byte[] sendMsg = reqSetAchievedMsg.Save();
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(sendMsg, context, Command.unlockAchievement, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the unlockAchievement command.");
		        }
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	@Override
	public boolean reportGameMetaInfo(String type, Map<String, String> params) {
		boolean result = false;

		// Uses the two-argument lookup of the launching info. No login is required. The
		// GAME_INDICATOR_BIP address is passed on as found, even if null, and the executor
		// receives a null context.
		Map<String, Object> metaInfo = MHGContainer.getInstance().getLaunchingServerInfoMap(null, false);
		if (metaInfo != null)
		{
			@SuppressWarnings("unchecked")
			Map<String, Object> serverInfoMap = (Map<String, Object>) metaInfo.get("serverInfos");
			if (serverInfoMap != null)
			{
				ReportGameMetaInfoRequest req = new ReportGameMetaInfoRequest((String)serverInfoMap.get(KEY_GAME_INDICATOR_BIP), type, params);
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(req, null, Command.reportGameMetaInfo, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the reportGameMetaInfo command.");
		        }
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public boolean reportInflowStep(int inflowStep) {
		boolean result = false;

		// Same lookup as reportGameMetaInfo, but the target is the STABILITY_BIP address and the
		// payload is the step number.
		Map<String, Object> metaInfo = MHGContainer.getInstance().getLaunchingServerInfoMap(null, false);
		if (metaInfo != null)
		{
			@SuppressWarnings("unchecked")
			Map<String, Object> serverInfoMap = (Map<String, Object>) metaInfo.get("serverInfos");
			if (serverInfoMap != null)
			{
				ReportInflowStepRequest req = new ReportInflowStepRequest((String)serverInfoMap.get(KEY_STABILITY_BIP), inflowStep);
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(req, null, Command.reportInflowStep, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the reportInflowStep command.");
		        }
		        result = true;
			}
		}
		return result;
	}
	
	@Override
	public boolean reportConnectedInfo() {
		boolean result = false;

		Map<String, Object> metaInfo = MHGContainer.getInstance().getLaunchingServerInfoMap(null, false);
		if (metaInfo != null)
		{
			@SuppressWarnings("unchecked")
			Map<String, Object> serverInfoMap = (Map<String, Object>) metaInfo.get("serverInfos");
			if (serverInfoMap != null)
			{
				// The RTA_BIP address itself is the executor payload; no request object is built.
				String uri = (String) serverInfoMap.get(KEY_RTA_BIP);
			
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(uri, null, Command.reportConnectedInfo, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the reportConnectedInfo command.");
		        }
		        result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean sendPacket(Object context, long toMemberNo, int type, byte[] data) {
		boolean result = false;

		if (this.isLogined()) {
			ReqSendPacket reqSendPacketMsg = new ReqSendPacket();
			reqSendPacketMsg.targetMemberNo = toMemberNo;
			reqSendPacketMsg.type = type;
			reqSendPacketMsg.gameNo = gameDataInterface.getGameNo();

			// Each byte is added one at a time to the request's packet list, so data must be
			// non-null; an empty array sends an empty packet.
			for (int i = 0; i < data.length; ++i) {
				reqSendPacketMsg.packet.add(data[i]);
			}

			this.connectionManager.makeHeader(reqSendPacketMsg.header);
			try {
				byte[] sendMsg = reqSendPacketMsg.Save();
				
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(sendMsg, context, Command.sendPacket, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the sendPacket command.");
		        }
		        result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean addUserListToRelations(Object context, RelationsType relationType, List<Long> targetMemberNos) {
		boolean result = false;

		if (this.isLogined()) {
			ReqAddInRelationList reqAddInRelationMsg = new ReqAddInRelationList();

			// Follower relations are rejected: only the error is logged and the method returns
			// false.
			if (relationType == RelationsType.RELATIONS_TYPE_FOLLOWER) {
				Log.e(TAG, "Unsupported relationType.");
			} else {

				reqAddInRelationMsg.relationType = relationType.value;
				reqAddInRelationMsg.memberNoList.addAll(targetMemberNos);

				this.connectionManager.makeHeader(reqAddInRelationMsg.header);
				try {
					byte[] sendMsg = reqAddInRelationMsg.Save();
					MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(sendMsg, context, Command.addUserListToRelations, this);
			        threadPool.execute(commandExecutor);
			        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
			        	Log.i(TAG, "Put the addUserListToRelations command.");
			        }
			        result = true;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XDRException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public boolean registerDeviceToken(Object context, String deviceToken) {
		boolean result = false;
		if (isLogined()) {
			ReqRegisterPush reqRegisterPushMsg = new ReqRegisterPush();
			// pushType is a fixed string, and the device token travels as appInstanceId.
			reqRegisterPushMsg.pushType = "nni";
			reqRegisterPushMsg.appInstanceId = deviceToken;
			reqRegisterPushMsg.gameNo = gameDataInterface.getGameNo();
			this.connectionManager.makeHeader(reqRegisterPushMsg.header);
			try {
				byte[] sendMsg = reqRegisterPushMsg.Save();
				MobileIxrorioExecutor commandExecutor = new MobileIxrorioExecutor(sendMsg, context, Command.registerDeviceToken, this);
		        threadPool.execute(commandExecutor);
		        if (Log.isLoggable(TAG, android.util.Log.INFO)) {
		        	Log.i(TAG, "Put the registerDeviceToken command.");
		        }				
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}			
		}
		return result;
	}	
	
	@Override
	public UserState getUserState()
	{
		return userState;
	}
	
	/**
	 * Executors use these setters to record outcomes in the shared UserState.
	 */
	public void setConnectState(ConnectState connectState)
	{
		userState.setConnectState(connectState);
	}
	
	public void setErrorCode(int errorCode)
	{
		userState.setErrorCode(errorCode);
	}
	
	public void setErrorDetail(String message)
	{
		userState.setErrorDetail(message);
	}

	public MHGResponseHandler getResponseHandler() {
		return responseHandler;
	}

	@Override
	public String getDeviceUniqueId() {
		return MHGContainer.getInstance().getUdid();
	}

	
	@Override
	public void terminate(Object context)
	{
		// This connector is built with game number 0 and is destroyed only when it is initialized
		// and has login member info. Exceptions are printed and swallowed, and UserState is not
		// changed.
		SilosConnectorApi connector = new SilosConnectorApi((Context)context, 0, MHGContainer.getInstance().getUdid());
		if (connector.isInitialized() && connector.getLoginMemberInfo() != null) {
			try
			{
				connector.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks up a string resource by name in the app's package. It returns "" for a null context, a
	 * null or empty name, an unknown name (identifier 0) or a failing lookup. The arguments are
	 * used as format arguments only when at least one is given.
	 */
	private String getFormatString(Context context, String strID, Object... obj) {
		String strFormat = "";
		
		if (context == null || strID == null || strID.length() == 0) {
			return strFormat;
		}
		
		int nLocalID = context.getResources().getIdentifier(
			strID,
        			"string",
        			context.getPackageName());
		if (nLocalID > 0) {
			try {
				if (obj != null && obj.length != 0) {
				    strFormat = context.getString(nLocalID, obj);
				} else {
					strFormat = context.getString(nLocalID);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		return strFormat;
	}

	public void createMRS() throws IllegalMRSObjectException,
		AddressDuplicationException {
		connectionManager.createMRSEnvironment();
	}

	public void destroyMRS() {
		connectionManager.destroyMRSEnvironment();
	}

	@Override
	public boolean isCracked() {
		Log.i(TAG, "Checking for Root binary");
		String[] places = { "/sbin/", "/system/bin/", "/system/xbin/",
				"/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/"};
		for (String where : places) {
			if (new File(where + "su").exists()) {
				Log.e(TAG, "Root was found here: " + where);
				return true;
			}
			Log.i(TAG, "Root was NOT found here: " + where);
		}
		return false;
	}

	@Override
	public boolean isCheated() {
		boolean result = false;
		Log.d(TAG, "<<<<<<<<<<<<<<<<<<< isCheated HSP Start");
		// Returns false without any check when Litmus has not been initialized.
		if (MHGContainer.getInstance().isLitmusInitialized()) {
			result = litmusCheckGameCheat();
		}
		Log.d(TAG, "<<<<<<<<<<<<<<<<<<< isCheated HSP End ::" + result);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private boolean litmusCheckGameCheat() {
		boolean result = false;
		Log.d(TAG, "<<<<<<<<<<<<<<<<<<< isCheated Litmus CheckGameCheat Start");
		Bundle cheatResult = MHGContainer.getInstance().getCheckGameCheatClass().CheckGameCheat();
		Log.d(TAG, "<<<<<<<<<<<<<<<<<<< isCheated Litmus CheckGameCheat End");
		// Any non-null result bundle counts as cheating, even one with empty lists. Each app name
		// sends one "litmus" meta-info report built from the same index of the parallel package
		// and MD5 lists. An exception stops the remaining reports but the result stays true.
		if (cheatResult != null) {
			ArrayList<String> appNames = (ArrayList<String>) cheatResult.get("AppName");
			ArrayList<String> packageNames = (ArrayList<String>) cheatResult.get("packageName");
			ArrayList<String> md5s = (ArrayList<String>) cheatResult.get("MD5");
			
			try {
				int i = 0;
				for (String appName : appNames) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("ocr_dt", SimpleCalendar.getInstance().toString14()); // 위변조 탐지 일시
					params.put("md5", md5s.get(i)); // 해당 앱 md5 해시값
					// The one-argument URLEncoder.encode uses the platform's default charset.
					params.put("app", URLEncoder.encode(appName)); // 위변조 앱 이름
					params.put("nat_cd", MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getLocale()); // 국가 코드
					params.put("litmus_ver", Integer.toString(MHGContainer.getInstance() .getLitmusVersion())); // Litmus SDK Version
					params.put("pat_ver", MHGContainer.getInstance().getLitmusPatternVersion()); // 위변조 패턴 버전
					params.put("pkg", packageNames.get(i)); // 해당 앱의 package 값
					this.reportGameMetaInfo("litmus", params);
					++i;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public void sendMashupPacket(final Activity context, final Object userData, byte[] packet, final HSPResHandler listener) {
		try {
	        SendPacketExecutor commandExecutor = new SendPacketExecutor(packet, userData, context, this, listener);
	        threadPool.execute(commandExecutor);
	        Log.d(TAG, "call sendMashupPacket.");
		} catch (Exception e) {
			e.printStackTrace();
			final HSPResult result = HSPResult.getResult("MASHUP", HSPResult.SEND_FAILED);
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onReceive(userData, result, null);
				}
			});
			
		}
	}
	
	/**
	 * Selects the action the MobileIxrorioExecutor performs with the payload it is given.
	 */
	public enum Command {
		initialize, login, tryAutoLogin, logout, suspend, resume, postRankingScore, unlockAchievement, sendPacket, addUserListToRelations, reportGameMetaInfo, reportInflowStep, reportConnectedInfo, registerDeviceToken
	};
	
	@Override
	public boolean registerPushDevice(Activity context, Object userData, HSPResHandler listener) {
		boolean result = false;
		if (isLogined()) {
			ReqRegisterPushDevice reqRegisterPushMsg = new ReqRegisterPushDevice();
			reqRegisterPushMsg.memberNo = connectionManager.getResponseHandler()
						.getMemberNo();
			reqRegisterPushMsg.deviceId = MHGContainer.getInstance().getUdid();
			connectionManager.makeHeader(reqRegisterPushMsg.header);
			try {
				byte[] sendMsg = reqRegisterPushMsg.Save();
				this.sendMashupPacket(context, userData, sendMsg, listener);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public boolean unregisterPushDevice(Activity context, Object userData, HSPResHandler listener) {

		boolean result = false;
		if (isLogined()) {
			ReqUnregisterPushDevice reqUnregisterPushMsg = new ReqUnregisterPushDevice();
			reqUnregisterPushMsg.deviceId = MHGContainer.getInstance().getUdid();
			reqUnregisterPushMsg.memberNo = connectionManager
				.getResponseHandler().getMemberNo();
			connectionManager.makeHeader(reqUnregisterPushMsg.header);
			try {
				byte[] sendMsg = reqUnregisterPushMsg.Save();
				this.sendMashupPacket(context, userData, sendMsg, listener);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public boolean registerPushClient(Activity context, Object userData, String deviceToken,
			HSPResHandler listener) {
		boolean result = false;
		if (isLogined()) {
			Log.i(TAG, "registerPushClient");
			ReqRegisterPushClient reqRegisterPushMsg = new ReqRegisterPushClient();
			reqRegisterPushMsg.memberNo =  connectionManager.getResponseHandler().getMemberNo();
			reqRegisterPushMsg.deviceToken = deviceToken;
			reqRegisterPushMsg.deviceId = MHGContainer.getInstance().getUdid();
			reqRegisterPushMsg.gameNo = gameDataInterface.getGameNo();
			// osNo is fixed at 2, the same value sendPushNotification uses.
			reqRegisterPushMsg.osNo = 2;
			connectionManager.makeHeader(reqRegisterPushMsg.header);
			try {
				byte[] sendMsg = reqRegisterPushMsg.Save();
				this.sendMashupPacket(context, userData, sendMsg, listener);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	
	
	@Override
	public boolean unregisterPushClient(Activity context, Object userData, HSPResHandler listener) {
		boolean result = false;
		if (isLogined()) {			
			ReqUnregisterPushClient reqUnregisterPushMsg = new ReqUnregisterPushClient();
			reqUnregisterPushMsg.memberNo = connectionManager.getResponseHandler().getMemberNo();
			reqUnregisterPushMsg.deviceId = MHGContainer.getInstance().getUdid();
			reqUnregisterPushMsg.gameNo = gameDataInterface.getGameNo();
			
			connectionManager.makeHeader(reqUnregisterPushMsg.header);
			try {
				byte[] sendMsg = reqUnregisterPushMsg.Save();
				this.sendMashupPacket(context, userData, sendMsg, listener);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XDRException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public void sendPushNotification(final Activity context, long memberNo, String message,
			Map<String, String> param, final HSPSendPushNotificationCB callback) {
		Log.i(TAG, "sendPushNotification");
		
		 HSPResHandler resHandler = new HSPResHandler() {
			
			@Override
			public void onReceive(Object userData, HSPResult result, byte[] res) {
				if (callback != null) {
					// On transport success the reply is decoded as AnsSendPushMsg; a non-zero
					// header status is turned into a MASHUP result carrying that status.
					if (result.isSuccess()) {
						AnsSendPushMsg ansSendPushMsg = new AnsSendPushMsg();
						try {
							ansSendPushMsg.Load(res, 0);
						} catch (IOException e) {
							e.printStackTrace();
							result = HSPResult.getResult("MASHUP", HSPResult.NO_ANSWER);
						} catch (XDRException e) {
							e.printStackTrace();
							result = HSPResult.getResult("MASHUP", HSPResult.NO_ANSWER);
						}
						
						if (ansSendPushMsg.header.status == 0) {
							callback.onPushNotificationSend(result);
						} else {
							callback.onPushNotificationSend(HSPResult.getResult("MASHUP", ansSendPushMsg.header.status));
						}
					} else {
						callback.onPushNotificationSend(result);
					}					
				}
			}
		};
		
		
		ReqSendPushMsg reqMsg = new ReqSendPushMsg();
		connectionManager.makeHeader(reqMsg.header);
		reqMsg.memberNo = memberNo;
		reqMsg.gameNo = this.gameDataInterface.getGameNo();
		reqMsg.osNo = 2;
		reqMsg.message = message;
		
		// Copies each parameter entry into the request's own map before serialization.
		Iterator<String> keySet = param.keySet().iterator();
		while(keySet.hasNext()) {
			String key = keySet.next();
			String value = param.get(key);
			
			reqMsg.param.put(key, value);
		}
		
		byte[] sendMsg;
		try {
			sendMsg = reqMsg.Save();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (XDRException e) {
			e.printStackTrace();
			return;
		}
		
		// userData is null because this method's outcome reaches the caller through callback, not
		// the listener's user data.
		this.sendMashupPacket(context, null, sendMsg, resHandler);		
	}	
}
