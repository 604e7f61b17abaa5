/*
 * Handles lifecycle responses from the platform service for the game activity. Resume and suspend
 * results, and the final result of initialization, are not acted on here; each posts a
 * Mos5Activity.GameStatus ordinal to the activity's refreshGameState handler with a 50 ms delay.
 * initializeRes also reads the launching-server info map and branches on its "state" string.
 * Depending on that state it starts login, shows a version or maintenance page, or only logs a
 * restriction. Every callback that uses context casts it to Mos5Activity, so these must be called
 * with that activity as context; the other callbacks are empty.
 */
package com.nhncorp.MOS5RELOAD;

import android.util.Log;

import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;

import java.util.Map;

public class MHGResponseHandlerImpl implements MHGResponseHandler {
    private static final String TAG = "MHGResponseHandlerImpl";

	/**
	 * Not marked as an override; the three-argument resumeRes below delegates here and drops the
	 * UserState.
	 */
	public void resumeRes(Object context, Login loginPacket) {
        Log.d(TAG,"MHGResponseHandler resumeRes call ");
        
        Mos5Activity activity = (Mos5Activity) context;
        // The enum ordinal travels as msg.what, so the handler must decode it with the same
        // GameStatus order, and reordering that enum changes the codes sent.
        activity.refreshGameState.sendEmptyMessageDelayed(Mos5Activity.GameStatus.Status_ResumeRes.ordinal(), 50);
	}
	
	@Override
	public void unlockAchievementRes(Object context, Response updateAchievementResponse) {
	}

	@Override
	public void postRankingScoreRes(Object context, Response postRankingScoreResponse) {
	}

	@Override
	public void addUserListToRelationsRes(Object context, UserList addUserListToRelationsResponse) {
	}

	@Override
	public void registerDeviceTokenRes(Object context, Response registerDeviceTokenResponse) {
	}

	@Override
	public void sendPacketRes(Object context, Response sendPacketResponse) {
	}
	
	@Override
	public void suspendRes(Object context, Response response) {
		Log.d(TAG,"MHGResponseHandler suspendRes call ");
		Mos5Activity activity = (Mos5Activity) context;
		// Same 50 ms delayed posting as resume, with the suspend status ordinal.
		activity.refreshGameState.sendEmptyMessageDelayed(Mos5Activity.GameStatus.Status_SuspendRes.ordinal(), 50);
	}
	
	@Override
	public void receivePacket(Packet packet) {
	}

    @Override
    public void resumeRes(Object context, Login response, UserState userState) {
        resumeRes(context, response);
    }

    @Override
    public void initializeRes(Object context, boolean initializeResult) {
        // A null map skips all state handling, but the initialization status at the end of this
        // method is still posted.
        Map<String, Object> serverInfo = MHGContainer.getInstance().getLaunchingServerInfoMap(null, false);
        // Recorded before any branching, so the static flag reflects this result even when server
        // info is missing.
        Mos5Activity.isMHGInitialize = initializeResult;
        Mos5Activity activity = (Mos5Activity) context;
        if (serverInfo == null) {
            Log.i ("serverInfo.state", "Can't receive Server Info, Please try again a little later.");
        } else {
            String state = (String) serverInfo.get("state");
            Log.i("HSP", "state " + state);
            // State "00" starts login through the context activity and clears isInspection on the
            // static Mos5Activity.activity.
            if ("00".equals(state)) {
                // 정상적으로 서비스로 접속
                activity.onLoginClick(null);
                Mos5Activity.activity.isInspection = false;
            } else if ("01".equals(state)) {
                // 접속 제한
                Log.i("serverInfo.state", "Server connection is restricted (launching service code : " + state);
            } else if ("02".equals(state)) {
                // 최신버전이 아닐경우
                String downloadUrl = (String) serverInfo.get("downloadUrl");            
                // State "02" calls checkVersionFail and state "03" calls checkVersionExist, each
                // with downloadUrl, which is null when the map has no such key.
                Mos5Activity.activity.checkVersionFail(downloadUrl);
            } else if ("03".equals(state)) {
                // 최신버전이 아닐경우
                String downloadUrl = (String) serverInfo.get("downloadUrl");
                Mos5Activity.activity.checkVersionExist(downloadUrl);            
            } else if ("04".equals(state)) {
                // 점검중
                String maintenanceInfoUrl = (String) serverInfo.get("maintenanceInfoUrl");
                Log.i("maintenanceInfoUrl", "maintenanceInfoUrl : " + maintenanceInfoUrl);
                // States "04", "08" and "10" are handled the same way: the maintenance page is
                // shown and isInspection is set to true.
                Mos5Activity.activity.showInspection(maintenanceInfoUrl);
                Mos5Activity.activity.isInspection = true; 
            } else if ("08".equals(state)) {
              // 점검중
              String maintenanceInfoUrl = (String) serverInfo.get("maintenanceInfoUrl");
              Log.i("maintenanceInfoUrl", "maintenanceInfoUrl : " + maintenanceInfoUrl);
              Mos5Activity.activity.showInspection(maintenanceInfoUrl);
              Mos5Activity.activity.isInspection = true;
            } else if ("10".equals(state)) {
              // 점검중
              String maintenanceInfoUrl = (String) serverInfo.get("maintenanceInfoUrl");
              Log.i("maintenanceInfoUrl", "maintenanceInfoUrl : " + maintenanceInfoUrl);
              Mos5Activity.activity.showInspection(maintenanceInfoUrl);
              Mos5Activity.activity.isInspection = true; 
            } else if ("5B".equals(state)) {
                // "5B", "5C", "63", "FF" and "01" are only logged, and a state matching none of
                // the listed values does nothing.
                Log.i("serverInfo.state", "Server connection is restricted (launching service code : " + state);
            } else if ("5C".equals(state)) {
                Log.i("serverInfo.state", "Server connection is restricted (launching service code : " + state);
            } else if ("63".equals(state)) {
                Log.i("serverInfo.state", "Server connection is restricted (launching service code : " + state);
            } else if ("FF".equals(state)) {
                Log.i("serverInfo.state", "Server connection is restricted (launching service code : " + state);
            }
        }

        // Posted whatever state branch ran; on failure TDActivate(true) is also sent to native
        // code after the status message is queued.
        if (initializeResult) {
            activity.refreshGameState.sendEmptyMessageDelayed(Mos5Activity.GameStatus.Status_InitializeSuccess.ordinal(), 50);
        } else {
            activity.refreshGameState.sendEmptyMessageDelayed(Mos5Activity.GameStatus.Status_InitializeFail.ordinal(), 50);
            Mos5JNILib.TDActivate(true);
        }
    }
}
