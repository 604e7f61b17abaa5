package com.ixrorio.hsp.mhg;

/**
 * Where the user stands with the platform, with the error code and detail of the last failure.
 * Written by the SDK's worker threads and read by the UI.
 */
public class UserState {

	public enum ConnectState {
		/** No launching server information yet. */
		NOT_INITIALIZED,
		/** Launching server information is there; nobody is logged in. */
		OFFLINE,
		ONLINE,
		/** Online, the first time this member entered the game. */
		ONLINE_FIRST_LOGIN,
		/** Logged in to the login library, but the NOMAD login failed. */
		NOMAD_FAIL,
		/** Logged out by suspend, until resume. */
		SUSPENDED,
		/** No usable launching server information, or the service is not available. */
		LAUNCHING_SERVER_FAIL
	}

	private volatile ConnectState connectState;
	private volatile int errorCode;
	private volatile String errorDetail;

	public ConnectState getConnectState() {
		return connectState;
	}

	public void setConnectState(ConnectState connectState) {
		this.connectState = connectState;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

	@Override
	public String toString() {
		return "UserState[" + connectState + ", errorCode=" + errorCode + ", errorDetail=" + errorDetail + "]";
	}
}
