/*
 * Sends NOMAD protocol requests through the shared ConnectionManager and keeps the login state on
 * the MobileIxrorioImpl taken from MHGContainer, as one process-wide instance. Each request method
 * fills its request fields, stamps the header with makeHeader, then passes request and empty
 * response to syncCall, which serializes, sends, loads the reply into that same response object
 * and logs it. A successful nomadLogin starts the heartbeat and nomadLogout stops it before
 * sending. destroy clears both the static instance and mobileIxrorio, so the next getInstance
 * builds a new connector that reads the container again.
 */
package com.ixrorio.nomad.connector;

import XDR.IMessage;

import android.content.Context;

import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.DummyMHGResponseHandler;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.nomad.connector.ResponseHandler;
import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeader;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqUnregisterPushClient;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqUnregisterPushDevice;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsUnregisterPushClient;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsUnregisterPushDevice;
import com.ixrorio.nomad.util.ClassUtil;
import com.ixrorio.nomad.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * NOMAD Connection Manager
 */
public class NomadConnector {

	private static final String TAG = "NOMAD_Connector";
	/**
	 * Byte offset in the raw reply where syncCall reads an int status, used only for its log line.
	 */
	public static final int INDEX_HEADER_STATUS = 12;

	/**
	 * Created on the first getInstance call and cleared again by destroy.
	 */
	private static NomadConnector instance = null;
	private ConnectionManager connectionManager = null;
	/**
	 * Source of the game number and user state. initialize overwrites it from the container on
	 * every call, even with null.
	 */
	private MobileIxrorioImpl mobileIxrorio = null;

	/**
	 * mobileIxrorio stays null if the container has none yet; initialize can supply one later.
	 */
	private NomadConnector() {
		connectionManager = ConnectionManager.getInstance();

		MHGContainer mhgContainer = MHGContainer.getInstance();

		if ( mhgContainer != null ) {
			Log.d(TAG, "NomadConnector() MHGContainer not null");
			this.mobileIxrorio = mhgContainer.getMobileIxrorio();
		} 
	}
	
	/**
	 * True only in ONLINE_FIRST_LOGIN. False when mobileIxrorio or its user state is null.
	 */
	public boolean isFirst() {
		boolean isFirst = false;
		if(mobileIxrorio != null){
			if(mobileIxrorio.getUserState() != null &&
					mobileIxrorio.getUserState().getConnectState()
					.equals(ConnectState.ONLINE_FIRST_LOGIN)) {
				isFirst = true;
			}
		}
		return isFirst;
	}
	
	/**
	 * ONLINE and ONLINE_FIRST_LOGIN both count as logged in. NOMAD_FAIL, any other state, or a
	 * null mobileIxrorio or user state gives false.
	 */
	public boolean isLoggedIn() {
		boolean isOnline = false;

		if(mobileIxrorio == null) {
			Log.d(TAG, "isLoggedIn() mobileIxrorio is null");
		} else if(mobileIxrorio.getUserState() != null) {
			Log.d(TAG, "Login Status :" + mobileIxrorio.getUserState());

			if(mobileIxrorio.getUserState().getConnectState() 
					== ConnectState.ONLINE) {
				isOnline = true;
			} else if ( mobileIxrorio.getUserState().getConnectState() 
					== ConnectState.NOMAD_FAIL) {

			} else if ( mobileIxrorio.getUserState().getConnectState() 
					== ConnectState.ONLINE_FIRST_LOGIN) {
				isOnline = true;
			}
		}
		return isOnline;
	}

	/**
	 * Three cases. With no mobileIxrorio, build one with version "1.0", "KR", "DEV" and a
	 * three-thread executor, then do a full login. OFFLINE does a full login. NOMAD_FAIL repeats
	 * only the nomad login. A null container or any other state changes nothing.
	 */
	public void initialize(Context context, String hspGameId, int gameNo, ResponseHandler responseHandler) throws Exception {
		MHGContainer mhgContainer = MHGContainer.getInstance();

		if ( mhgContainer != null ) {
			// Reading the container again here picks up a MobileIxrorioImpl registered after
			// construction.
			this.mobileIxrorio = mhgContainer.getMobileIxrorio();
			
			if( this.mobileIxrorio == null ) {
				Log.d(TAG, "mobile Ixrorio is null");
				BasicGameDataImpl gameDataImpl = new BasicGameDataImpl(gameNo, hspGameId, "1.0", "KR", "DEV", context);

				DummyMHGResponseHandler mhgResponseHandler = new DummyMHGResponseHandler();
				NomadThreadPoolExecutor executor = new NomadThreadPoolExecutor( 3 );

				mobileIxrorio = new MobileIxrorioImpl(gameDataImpl, mhgResponseHandler, null, executor );

				// Full login on the newly built object, which is kept in the field but not
				// registered back into the container here.
				mobileIxrorio.login(context);

			} else {
				Log.d(TAG, "mobile Ixrorio is not null");

				if ( mobileIxrorio.getUserState() != null ) {
					
					if ( mobileIxrorio.getUserState().getConnectState() 
							== ConnectState.OFFLINE ) {
						
						Log.d(TAG, "mobile Ixrorio OFF LINE");
						mobileIxrorio.login(context);

					} else if ( mobileIxrorio.getUserState().getConnectState() 
							== ConnectState.NOMAD_FAIL ) {

						Log.d(TAG, "mobile Ixrorio ONLY_SILOS_LOGIN");
						// The AnsLogin is ignored here, but a send failure thrown by nomadLogin
						// passes out of initialize.
						nomadLogin();
					}
				}
			}
		}
	}
	
	/**
	 * gameNo falls back to 0 when no mobileIxrorio is set. Header status 0 is success: it starts
	 * the heartbeat and, with a mobileIxrorio, sets the connect state from firstLogin.
	 */
	public AnsLogin nomadLogin() throws Exception {
		int gameNo = 0;
		
		if(mobileIxrorio != null) {
			gameNo = mobileIxrorio.getGameDataInterface().getGameNo();
		}
		
		AnsLogin res_msg = new AnsLogin();
		ReqLogin req_msg = new ReqLogin();

		req_msg.gameNo = gameNo;
		req_msg.platformNo = 2;

		// The header must be stamped before syncCall, because Save serializes it with the body.
		connectionManager.makeHeader(req_msg.header);

		// syncCall returns the object it was given, so this reassignment keeps the same AnsLogin,
		// now filled by Load.
		res_msg = (AnsLogin)syncCall(req_msg, res_msg);
		
		// On any non-zero status the response is returned without starting the heartbeat or
		// changing the user state, so callers must check it.
		if ( res_msg.header.status == 0 ) {
			connectionManager.startHeartBeatTask();
			
			if (mobileIxrorio == null) {
				// Without a mobileIxrorio there is no user state to set.
			} else if(res_msg.firstLogin) {
				mobileIxrorio.getUserState().
					setConnectState(ConnectState.ONLINE_FIRST_LOGIN);
			} else {
				mobileIxrorio.getUserState().
					setConnectState(ConnectState.ONLINE);
			}
		}
		
		return res_msg;
	}

	public void nomadLogout() throws Exception{
		ReqLogout req_msg = new ReqLogout();
		AnsLogout res_msg = new AnsLogout();

		connectionManager.makeHeader(req_msg.header);

		// 하트비트 알람 취소
		connectionManager.stopHeartBeatTask();
		
		// The reply is loaded but neither checked nor returned.
		syncCall(req_msg, res_msg);
	}
	
	public AnsUnregisterPushClient unregisterPushClient() throws Exception{
		ReqUnregisterPushClient req_msg = new ReqUnregisterPushClient();
		AnsUnregisterPushClient res_msg = new AnsUnregisterPushClient();

		// Member and game numbers come from the connection manager's response handler, while the
		// device id comes from the container.
		req_msg.memberNo = connectionManager.getResponseHandler().getMemberNo();
		req_msg.deviceId = MHGContainer.getInstance().getUdid();
		req_msg.gameNo = connectionManager.getResponseHandler().getGameNo();

		connectionManager.makeHeader(req_msg.header);

		// Send failures are printed and swallowed, so the caller gets back the unfilled
		// AnsUnregisterPushClient instead of an exception.
		try {
			res_msg = (AnsUnregisterPushClient)syncCall(req_msg, res_msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res_msg;
	}
	
	public AnsUnregisterPushDevice unregisterPushDevice() throws Exception{
		ReqUnregisterPushDevice req_msg = new ReqUnregisterPushDevice();
		AnsUnregisterPushDevice res_msg = new AnsUnregisterPushDevice();

		// Same flow as unregisterPushClient without a game number. A failed send returns the
		// unfilled response.
		req_msg.memberNo = connectionManager.getResponseHandler().getMemberNo();
		req_msg.deviceId = MHGContainer.getInstance().getUdid();

		connectionManager.makeHeader(req_msg.header);

		try {
			res_msg = (AnsUnregisterPushDevice)syncCall(req_msg, res_msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res_msg;
	}

	public static NomadConnector getInstance() {
		if(instance == null){
			instance = new NomadConnector();
		}

		return instance;
	}

	/**
	 * Callers must stamp reqMessage's header first, because this method sends the request exactly
	 * as Save serializes it.
	 */
	public IMessage syncCall(IMessage reqMessage, IMessage resMessage) throws Exception {		
		StringBuffer buffer = new StringBuffer();
		ClassUtil classUtil = new ClassUtil();
		Log.d( TAG, "Send Data :" );
		Log.d( TAG, classUtil.toString(reqMessage, buffer) );	// decoding

		// send
		byte[] data = reqMessage.Save();
		long startTimestamp = System.currentTimeMillis();
		byte[] retData = null;
		
		try	{
			// Any transport exception is logged and replaced with a new Exception carrying only
			// ERROR_MSG_SENDDATA. The cause is not chained.
			retData = connectionManager.syncCall(data);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
		}

		// A null or zero-length reply fails the same way as a transport error, before Load can run
		// on it.
		if(retData == null || retData.length == 0) {
			throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
		}

		// Load fills resMessage in place from offset 0. The timing below is taken after Load, so
		// it includes parsing.
		resMessage.Load(retData, 0);
		long socketTime = System.currentTimeMillis() - startTimestamp;
		Log.i(TAG, "Socket Sync Time : " + socketTime);
		
		int status = ByteUtil.getInt(retData, INDEX_HEADER_STATUS);

		StringBuffer retBuffer = new StringBuffer();
		
		Log.d( TAG, "Receive Data :" );
		
		// Replies of 4000 bytes or more skip both the decoded and hex dumps: 3999 bytes are
		// dumped, 4000 only log "too many data".
		if ( retData.length < 4000 ) {	// too many data.
			Log.d( TAG, classUtil.toString(resMessage, retBuffer) );	// decoding
			Log.i(TAG, "Receive Message [" + Integer.toHexString(status) + "] : " + com.ixrorio.nomad.util.ByteUtil.toHexString(retData));
		} else {
			Log.d( TAG, "too many data" );
		}

		return resMessage;
	}

	// asyncCall 
	public void asyncCall(IMessage reqMessage) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();

		Log.d( TAG, "Send Data :" );
		Log.d( TAG, ClassUtil.toString(reqMessage) );
		reqMessage.Save(data);// body

		try {
			connectionManager.asyncCall(data.toByteArray());
		} catch (Exception  e)	{
			Log.e(TAG, e.getMessage(), e);
			throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
		}

	}

	/**
	 * Lets outside code stamp headers for requests it sends through syncCall or asyncCall.
	 */
	public void makeHeader(ReqHeader reqHeader) {
		connectionManager.makeHeader(reqHeader);
	}

	/**
	 * The heartbeat is left running here, since only nomadLogout stops it.
	 */
	public void destroy() {
		instance = null;
		
		this.mobileIxrorio = null;
	}
}
