/* Stand-in for the platform's login library (outside code). */
package com.nhncorp.hangame.android.silos;

public class HsplsMessageExecutor {
	public enum LogInStatus {
		Status_LogIn, Status_NotLogIn, Status_NotExistSession, Status_Reset
	}
}
