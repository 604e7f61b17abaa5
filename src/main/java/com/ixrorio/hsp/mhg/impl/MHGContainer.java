/*
 * Process-wide singleton that holds SDK state shared between components. This includes the two
 * implementation objects, a launching-server info map cached with timed refresh, a lazily computed
 * device id, phone and auth number values, activity-check settings, and the minimize, push and
 * cheat-check flags. The launching-server request needs setMobileIxrorio to have been called with
 * an object that has game data. Until then, getLaunchingServerInfoMap only resolves the URL and
 * returns whatever map is cached.
 */
package com.ixrorio.hsp.mhg.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.hsp.util.android.HttpUtil;
import com.nhncorp.mobilesec.litmus.CheckGameCheatClass;
import com.nhncorp.mobilesec.litmus.CheckRootClass;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MHGContainer {
	/**
	 * 5 * 60 * 1000 = 300,000 ms, i.e. five minutes.
	 */
	private static final long DEFAULT_LNC_REFRESH_TIME_MILLIS = 5 * 60 * 1000;
	/**
	 * A value of zero or less makes every call to getLaunchingServerInfoMap(url, force) send a
	 * request.
	 */
	private long lncRefreshTimeMillis = DEFAULT_LNC_REFRESH_TIME_MILLIS;

    /**
     * Created eagerly when the class loads; getInstance returns this same object.
     */
    public static final MHGContainer instance = new MHGContainer();
    private MobileIxrorioImpl mobileIxrorio;
    private MobileIxrorioNomadImpl mobileIxrorioEx;
    private Map<String, Object> launchingServerInfoMap;
    private String launchingServerUrl;
    private long lncLastUpdated;

    /**
     * Volatile so a value computed by getUdid on one thread is visible to others. It stays null
     * until a context is available.
     */
    private volatile String udid;

    private String mRealMobileNumber = "";
    private int mAuthNo = 0;
    
    private Context context = null;
    
    public static MHGContainer getInstance() {
        return instance;
    }
    
    private TimerTask task;
	private Timer checkActivityNumTimer;
    /**
     * Default 2, which equals setBaseNumActivity(1) since that stores the base plus one.
     */
    private int mCheckNumActivity = 2;
    
    private String mAction = "";
    private String mCategory = "";
    private int mMaxRankingSize = 100; 
    
    private boolean mIsMinimized = false;
    
    private boolean isLitmusInitialized = false;
    
    private String mLitmusPatternVersion = ""; 
    
    private boolean mIsNPushEnable = false;
    
    public boolean isLitmusInitialized() {
		return isLitmusInitialized;
	}

	public void setLitmusInitialized(boolean isLitmusInitialized) {
		this.isLitmusInitialized = isLitmusInitialized;
	}

	private CheckGameCheatClass cgcc = null;

    /**
     * Created on first call and then reused, so LitmusInitExecutor and later callers work on one
     * instance.
     */
    public CheckGameCheatClass getCheckGameCheatClass() {
    	if (cgcc == null) {
    		cgcc = new CheckGameCheatClass();
    	}
		return cgcc;
	}

	private MHGContainer() {
        super();
    }

    public MobileIxrorioImpl getMobileIxrorio() {
        return mobileIxrorio;
    }

    public void setMobileIxrorio(MobileIxrorioImpl mobileIxrorio) {
        this.mobileIxrorio = mobileIxrorio;
    }
    
    public MobileIxrorioNomadImpl getMobileIxrorioEx() {
		return mobileIxrorioEx;
	}
    
    public void setMobileIxrorioEx(MobileIxrorioNomadImpl mobileIxrorioEx) {
		this.mobileIxrorioEx = mobileIxrorioEx;
	}

    public void setLNCRefreshTimeMillis(long lncRefreshTimeMillis) {
    	this.lncRefreshTimeMillis = lncRefreshTimeMillis;
    }
    /**
     * A non-empty argument replaces the stored URL. Otherwise the stored URL is used, or
     * DEFAULT_LAUNCHING_SERVER_URL when none is stored yet. For example, passing "" on the first
     * call stores and uses the default.
     */
    public synchronized Map<String, Object> getLaunchingServerInfoMap(String _launchingServerUrl,
			boolean bForceUpdate) {
    	if (_launchingServerUrl != null && !_launchingServerUrl.equals("")) {
    		launchingServerUrl = _launchingServerUrl;
    	} else {
    		if (launchingServerUrl == null) {
    			_launchingServerUrl = Constants.DEFAULT_LAUNCHING_SERVER_URL;
    			
    			launchingServerUrl = _launchingServerUrl;
    		} else {
    			_launchingServerUrl = launchingServerUrl;
    		}
    	}
    	
    	// Example: last update at 1,000,000 ms and now 1,400,000 ms with the default 300,000 ms
    	// gives a gap of 400,000, which is past expiry, so a request is made.
    	long curMillis = System.currentTimeMillis();
    	// refresh when there is no cached info, when forced, or when the cache has expired
    	boolean doRequest = launchingServerInfoMap == null || bForceUpdate || lncRefreshTimeMillis <= 0
    			|| curMillis - lncLastUpdated > lncRefreshTimeMillis;
        // Without a MobileIxrorioImpl and its game data, no request is made and lncLastUpdated is
        // left unchanged.
        if (mobileIxrorio != null && mobileIxrorio.getGameDataInterface() != null && doRequest) {
            Map<String, String> inputMap = new LinkedHashMap<String, String>();
            inputMap.put("gameNo", String.valueOf(mobileIxrorio.getGameDataInterface().getGameNo()));
            inputMap.put("gameClientVersion", mobileIxrorio.getGameDataInterface().getGameVersion());
            inputMap.put("market", mobileIxrorio.getGameDataInterface().getMarketInfo());
            inputMap.put("platformSdkVersion", Constants.PLATFORM_SDK_VERSION);
            inputMap.put("osType", Constants.OS_TYPE);
            inputMap.put("osVersion", Constants.OS_SDK_VERSION);
            // The device model is the only value URL-encoded here; the others are put into the map
            // as given.
            inputMap.put("deviceModel", URLEncoder.encode(Constants.DEVICE_MODEL));
            
            
            // May be null when neither the game data nor this container has a context.
            inputMap.put("udid", this.getUdid());

            launchingServerInfoMap = HttpUtil.getLaunchingServerInfoMap(_launchingServerUrl, inputMap);
            // The timestamp advances even if the request returned null. A null map still forces a
            // new request on the next call.
            lncLastUpdated = curMillis;
        }
        
        // Calls the synchronized no-arg getter, which re-enters the monitor this thread already
        // holds. Only NOT_INITIALIZED moves to OFFLINE; other states are left alone.
        if (mobileIxrorio != null && getLaunchingServerInfoMap() != null &&
        		mobileIxrorio.getUserState().getConnectState() == UserState.ConnectState.NOT_INITIALIZED) {
        	mobileIxrorio.setConnectState(UserState.ConnectState.OFFLINE);
        }
        
        return launchingServerInfoMap;
    }
    
    
    public synchronized Map<String, Object> getLaunchingServerInfoMap() {
        return launchingServerInfoMap;
    }
    
    /**
     * Replaces the cache without touching lncLastUpdated, so expiry still counts from the last
     * request.
     */
    public void setLaunchingServerInfoMap(Map<String, Object> launchingServerInfoMap) {
        this.launchingServerInfoMap = launchingServerInfoMap;
    }

    public String getLaunchingServerUrl() {
    	return launchingServerUrl;
    }
    
    public void setLaunchingServerUrl(String url) {
    	launchingServerUrl = url;
    }
    
    /**
     * Prefers the game data's context and uses the context from setContext only when no game data
     * is set. The id is computed once and then returned from the field.
     */
    public String getUdid() {
        if ( udid == null ) {
        	Context context = null;
            if (mobileIxrorio != null && mobileIxrorio.getGameDataInterface() != null) {
            	context = mobileIxrorio.getGameDataInterface().getContext();
            } else {
            	context = this.context;
            }
            if ( context != null ) {
                udid = EncryptUtil.getUdid(context);
            }
        }
        return udid;
    }
    
    public boolean isWifiConnected() {
    	// Requires setMobileIxrorio to have been called with game data; otherwise this
    	// dereferences null.
    	ConnectivityManager cm = (ConnectivityManager) mobileIxrorio.getGameDataInterface().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	return info != null && info.isConnected();
    }
    
    /**
     * 실제 핸드폰 번호를 설정한다.
     */
    public void setRealMobileNumber(String number){
    	mRealMobileNumber = number;
    }
    
    /**
     * 실제 핸폰 번호를 반환한다.
     */
    public String getRealMobileNumber(){
    	return mRealMobileNumber;
    }
    
    /**
     * 인증번호를 설정 한다.
     */
    public void setAuthNo(int number){
    	mAuthNo = number;
    }
    
    /**
     * 인증번호를 반환한다.
     */
    public int getAuthNo(){
    	return mAuthNo;
    }
    
    /**
     * 저장해둔 인증번호와 전화번호를 모두 지운다.
     */
    public void resetData(){
    	mRealMobileNumber = "";
    	mAuthNo = 0;
    }
    
    public int getCheckNumActivity() {
        return mCheckNumActivity;
    }

    public void setBaseNumActivity(int _numActivity) {
        // Stores one more than the argument, e.g. 1 becomes 2.
        this.mCheckNumActivity = _numActivity + 1;
    }
    
    public void setGameActivtyInfo(String _action, String _category){
        mAction = _action;
        mCategory = _category;
    }

    public String getGameAction(){
        return mAction;
    }
    public String getGameCategory(){
        return mCategory;
    }
    
    public String getVersion(){
    	return Constants.PLATFORM_SDK_RELEASE_VERSION;
    }
    
    public boolean isServicableState(String state) {
    	// These five state codes are not serviceable. Any other value, including null, returns
    	// true.
    	if ("02".equals(state) || "04".equals(state) || "99".equals(state) ||
    			"91".equals(state) || "92".equals(state)) {
    		return false;
    	}
    	return true;
    }
    
    
    public void setContext(Context context) {
		this.context = context;
	}
    
    public Context getContext() {
    	return context;
	}
    
    public int getActiveCount() {
        // Always returns 0 regardless of state.
        return 0;
	}
    
    public void setMaxRankingSize(int _maxRankingSize){
        mMaxRankingSize = _maxRankingSize;
    }

    public int getMaxRankingSize(){
        return mMaxRankingSize;
    }
    
    /**
     * Any running task is stopped first, even when val then fails the check. val is in seconds:
     * val 3 gives a first run after 3,000 ms and then every 3,000 ms. Needs mobileIxrorio with
     * game data set.
     */
    public synchronized void startCheckActivityNumTask(long val) {
    	if (task != null) {
    		stopCheckActivityNumTask();
    	}
    	if (val <= 0) {
    		throw new IllegalArgumentException();
    	}
    	task = new CheckActivityNumTask(mobileIxrorio.getGameDataInterface().getContext());
    	
    	checkActivityNumTimer = new Timer();
    	checkActivityNumTimer.schedule(task, (val * 1000), (val * 1000));
    }

    public synchronized void stopCheckActivityNumTask() {
    	// Does nothing when no task is scheduled. Cancelling the Timer also ends its thread.
    	if (task != null) {
    		checkActivityNumTimer.cancel();
    		checkActivityNumTimer = null;
    		task = null;
    	}
    }
    
    private static class CheckActivityNumTask extends TimerTask {
    	
    	Context context;
    	CheckActivityNumTask(Context context) {
    		this.context = context;
    	}
    	
		/**
		 * The body is empty, so each scheduled run does nothing.
		 */
		@Override
		public void run() {
		}

    }
	
	public void setMinimize(boolean flag) {
		mIsMinimized = flag;
	}
	
	public boolean isMinimized() {
		return mIsMinimized;
	}

	public void setLitmusPatternVersion(String litmusVersion) {
		mLitmusPatternVersion = litmusVersion;
	}
	
	public String getLitmusPatternVersion() {
		return mLitmusPatternVersion;
	}
	
	public int getLitmusVersion() {
		// Stays 0 if creating CheckRootClass or reading its version throws. A new CheckRootClass
		// is built on each call.
		int litmusVersion = 0;
        
        try {
            CheckRootClass crc = new CheckRootClass();
            litmusVersion = crc.getVersion();
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return litmusVersion;
	}
	
	public void setNPushEnable(boolean enable) {
		mIsNPushEnable = enable;
	}
	
	public boolean isNPushEnable() {
		return mIsNPushEnable;
	}
	
}
