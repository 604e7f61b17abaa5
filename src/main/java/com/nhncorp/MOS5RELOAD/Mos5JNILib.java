/*
 * Declares the Java entry points of the mos5jni native library, which is loaded once when this
 * class is first initialized, so the first use of any member here triggers that load. The two
 * non-empty instance methods send UI requests through the static Mos5Activity.activity: a
 * logged-in user gets the requested page, and otherwise login is started instead.
 */
package com.nhncorp.MOS5RELOAD;

import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioNomadImpl;

public class Mos5JNILib {
	
	static {
	     // If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError,
	     // and no method of this class can be used afterwards.
	     System.loadLibrary("mos5jni");
	}

    public  static native void startApp(final int width, final int height);
    public  static native void JNIMos5JNILib();
    public  static native void JNIMos5Sound();
    public  static native void ResStatus();
    public  static native void ndkOpenGLInit();
	public	static native void init(int width, int height);
	public  static native void Skbaner(boolean value);
	public  static native void ndkOpenGLDraw();
    public  static native void ndkSurfaceChanged(int width, int height);
	public  static native void touchdown(int id, int x, int y);
    public  static native void touchmove(int id, int x, int y);
    public  static native void touchup(int id, int x, int y);
	public  static native void onPause();
	public  static native void onResume();
    public  static native void Soundstop();
    public  static native void nativeStart();
    public  static native void VMclose();
    public static native void TDActivate(boolean activate);
	public static native void SendNickname(String Nick);
	public static native void ConnectResult(int result, int success, int msg);
    public static native void sendFriendsCount(int friends);
    
    public static native void SetHSP(MobileIxrorioImpl mhg,MobileIxrorioNomadImpl	nomad);
    public static native void SetActivity(Mos5Activity Mact);
    public static native void AllcleanSavefile();// 저장파일 초기화
    public static native void SetMemberNo(long MemberNo);
    public static native void SetReceiverMemberNo(long MemberNo,String Nick);
	public static native long GetMemberNoFromSavefile();
	public static native void ReportInflowStep();
	
    /**
     * An instance method, so callers need a Mos5JNILib object; it relies on Mos5Activity.activity
     * being set.
     */
    public void LaunchNomadUI()
    {
    	if(Mos5Activity.activity.getLogined()) {
    		Mos5Activity.activity.LaunchNomadUI(null);
    	} else {
    		Mos5Activity.activity.onLoginClick(null);
    	}
    }
    
	/**
	 * Same login check as LaunchNomadUI, with the achievements page as the destination.
	 */
	public void LaunchAchievementsPage()
	{
		if(Mos5Activity.activity.getLogined()) {
			Mos5Activity.activity.LaunchAchievementsPage(null);
		} else {
			Mos5Activity.activity.onLoginClick(null);
		}
	}
	
	public void callProgressBar()
	{
	}
	
}
