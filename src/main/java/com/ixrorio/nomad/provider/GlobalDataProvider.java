package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;

/**
 * State the SDK's screens share, and the NOMAD heartbeat while an SDK screen is in front.
 */
public class GlobalDataProvider {
	private static volatile boolean refreshMyDetailInfo;

	/** Whether the member's details changed and the screens must read them again. */
	public static boolean getIsRefreshMyDetailInfo() {
		return refreshMyDetailInfo;
	}

	public static void setIsRefreshMyDetailInfo(boolean refresh) {
		refreshMyDetailInfo = refresh;
	}

	/** The member's login ID was mapped: the member's details changed. */
	public static void setMappingID() {
		refreshMyDetailInfo = true;
	}

	public static void startHeartBeatTask() {
		ConnectionManager.getInstance().startHeartBeatTask();
	}

	public static void stopHeartBeatTask() {
		ConnectionManager.getInstance().stopHeartBeatTask();
	}
}
