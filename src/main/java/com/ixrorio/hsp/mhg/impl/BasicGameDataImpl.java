/*
 * Stores the settings a game passes to the SDK behind the GameData interface. Most fields are
 * final, and the four constructors differ only in which optional values they accept. Market info
 * defaults to "", push use defaults to false, and the app name is looked up from the package
 * label. Every constructor adds a trailing slash to the launching server URL.
 */
package com.ixrorio.hsp.mhg.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixrorio.hsp.mhg.GameData;

public class BasicGameDataImpl implements GameData {

	@Override
	public String getGameId() {
		return mGameId;
	}

	@Override
	public int getGameNo() {
		return mGameNo;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public String getGameVersion() {
		return mGameVersion;
	}

	@Override
	public String getLaunchingServerUrl() {
		return mLaunchingServerUrl;
	}

	@Override
	public String getLocale() {
		return mLocale;
	}
	
	@Override
	public String getMarketInfo() {
		return mMarketInfo;
	}

	@Override
	public boolean getIsUseNPush() {
		return mIsUseNPush;
	}

	/**
	 * Returns appName unchanged when it is non-empty. For null or "", it uses the application
	 * label from the PackageManager. It falls back to "HSP" when there is no context or the
	 * package lookup throws NameNotFoundException.
	 */
	private String getSystemAppName(String appName){
		
		if (appName == null || "".equals(appName)){
			
			// Guard needed because the constructors assign mContext before calling this, and a
			// null context would fail on getPackageManager.
			if (mContext == null) return "HSP";
        	
        	PackageManager pm = mContext.getPackageManager();
        	ApplicationInfo ai = null;

			try {
				ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				appName = pm.getApplicationLabel(ai).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				appName = "HSP";
			}
		}
        
        return appName;
	}
	
	@Override
	public String getAppName() {
		
		return mAppName;
	}
	
	public BasicGameDataImpl(int _gameNo, String _gameId, String _gameVersion, String _locale, String _launchingServerUrl, Context context){
		mGameNo = _gameNo;
		mGameId = _gameId;
		mGameVersion = _gameVersion;
		mLocale = _locale;
		mLaunchingServerUrl = (_launchingServerUrl != null && !_launchingServerUrl.endsWith("/")) ? _launchingServerUrl + "/" : _launchingServerUrl;
		mContext = context;
		mMarketInfo = "";
		
		mIsUseNPush = false;
		// Passing "" forces the label lookup, so the result is the package label or "HSP".
		mAppName = getSystemAppName("");
	}
	
	public BasicGameDataImpl(int _gameNo, String _gameId, String _gameVersion, String _locale, String _launchingServerUrl, String _marketInfo, Context context){
		mGameNo = _gameNo;
		mGameId = _gameId;
		mGameVersion = _gameVersion;
		mLocale = _locale;
		mLaunchingServerUrl = (_launchingServerUrl != null && !_launchingServerUrl.endsWith("/")) ? _launchingServerUrl + "/" : _launchingServerUrl;
		mMarketInfo = _marketInfo;
		mContext = context;
		
		mIsUseNPush = false;
		mAppName = getSystemAppName("");
	}
	
	public BasicGameDataImpl(int _gameNo, String _gameId, String _gameVersion, String _locale, String _launchingServerUrl, String _marketInfo, boolean isUseNPush, Context context){
		mGameNo = _gameNo;
		mGameId = _gameId;
		mGameVersion = _gameVersion;
		mLocale = _locale;
		mLaunchingServerUrl = (_launchingServerUrl != null && !_launchingServerUrl.endsWith("/")) ? _launchingServerUrl + "/" : _launchingServerUrl;
		mMarketInfo = _marketInfo;
		mContext = context;
		mIsUseNPush = isUseNPush;
		mAppName = getSystemAppName("");
	}
	
	public BasicGameDataImpl(int _gameNo, String _gameId, String _gameVersion, String _locale, String _launchingServerUrl, String _marketInfo, boolean isUseNPush, String appName, Context context){
		mGameNo = _gameNo;
		mGameId = _gameId;
		mGameVersion = _gameVersion;
		mLocale = _locale;
		mLaunchingServerUrl = (_launchingServerUrl != null && !_launchingServerUrl.endsWith("/")) ? _launchingServerUrl + "/" : _launchingServerUrl;
		mMarketInfo = _marketInfo;
		mContext = context;
		mIsUseNPush = isUseNPush;	
		// Only this constructor honours a caller-supplied name. A null or "" value still falls
		// back to the label lookup.
		mAppName = getSystemAppName(appName);
	}
	
	private final int mGameNo;
	private final String mGameId;
	private final String mGameVersion;
	private final String mLocale;
	private final Context mContext;
	private String mLaunchingServerUrl;
	private final String mMarketInfo;
	private final boolean mIsUseNPush;
	private final String mAppName; 
}
