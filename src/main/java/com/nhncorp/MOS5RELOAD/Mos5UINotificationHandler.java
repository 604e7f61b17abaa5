/*
 * Receives callbacks from the login library and mostly logs them. A successful login reports the
 * success state and passes the member number to native code. It then posts two messages to the
 * activity, stops the waiting indicator and runs the after-login step. Failure, close, user
 * interaction and device reset each make one or two calls into the activity or native code.
 * TDActivate(true) follows a successful login, a failed login and a close.
 */
package com.nhncorp.MOS5RELOAD;

import android.util.Log;

import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;

public class Mos5UINotificationHandler implements UINotificationHandler {
	private static final String TAG = "MOS5Android Activity";
	public void beforeLogout() {
		Log.d(TAG, "UINotificationHandler : before Logout call ");		
	}

	public void onChangedNickname(String nickname)
	{
		Log.d(TAG, "UINotificationHandler : onChangedNickname call");
	}
	
	public void onLogin(String ticket) {
		Log.d(TAG, "UINotificationHandler : onLogin call");	
		
		// 로그인 
		Mos5Activity.sendGameState(Mos5Activity.GameStatus.Status_LoginSuccess.ordinal());
		// The member number is read from the activity only after the success state has been sent.
		Mos5JNILib.SetMemberNo( Mos5Activity.activity.getMemberNo());
		
		// Message codes 19 and 3 are handled by the activity's message handler, in this order.
		Mos5Activity.activity.sendEmptyMsg(19); 
		
		
		Mos5Activity.activity.sendEmptyMsg(3); 	
		
		Mos5Activity.WLStopWaiting(); 
		
		Mos5Activity.LoginAfter();
		Mos5JNILib.TDActivate(true);
		
	}

	public void onLoginFailed(UserState userState) {
		Log.d(TAG, "UINotificationHandler : onLoginFailed call");		
		Log.d(TAG, "UserState : " + userState);
		// The failure state is sent as the enum ordinal, the same encoding the success path uses.
		Mos5Activity.sendGameState(Mos5Activity.GameStatus.Status_LoginFail.ordinal());
		Mos5JNILib.TDActivate(true);
		
	}

	public void onChangedPhoto(int photo) {
		Log.d(TAG, "UINotificationHandler : onChangedPhoto call : " + photo);
		
	}

	public void onChangedTodaysWord(String todaysWord) {
		Log.d(TAG, "UINotificationHandler : onChangedTodaysWord call : " + todaysWord);
	}

	public void onChangedExpose(boolean initialized, boolean expose,
			boolean canSwitch, boolean switchToNotExpose) {
		Log.d(TAG, "UINotificationHandler : onChangedExpose call " 
			+ "("+initialized+","+expose+","+canSwitch+","+switchToNotExpose+")");
	}
	
	public void onUserInteraction() 
	{
		Log.d(TAG , "UINotificationHandler : onUserInteraction");
		// The flag is only set here; it is left to the activity to read and clear.
		Mos5Activity.isUserInteraction = true;
	}
	
	public void onClose() {
		Log.d(TAG, "UINotificationHandler : onClose ");
		Mos5JNILib.TDActivate(true);
	}
	public void beforeDeviceReset() {
		Log.d(TAG , "UINotificationHandler : beforeDeviceReset");
		// Native save files are wiped before the device reset proceeds.
		Mos5JNILib.AllcleanSavefile();
	}
	public void onMappingIxrorioId() {
		Log.d(TAG , "UINotificationHandler : onMappingIxrorioId");		
	}
	

}
