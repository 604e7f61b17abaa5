/*
 * Drives a cross-game promotion flow for an Android game. requestPromotion first resolves the CGP
 * server addresses from a launching server, then queues a CheckPromotion call on the shared thread
 * pool inside a MobileIxrorioCGPExecutor. The setters setCgpResponse and setPromotionInfo hold the
 * server's answer, and the launch and draw methods read it. launchPromotion branches on the stored
 * response's event type to open an in-app web view, the complete page or a store page through
 * intents. The start, reward-completed and BI reports reuse the same executor pattern and read the
 * member number and server info that requestPromotion caches, so requestPromotion has to run
 * first.
 */
package com.ixrorio.hsp.cgp.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrorio.hsp.cgp.MHGCGPResponseHandler;
import com.ixrorio.hsp.cgp.MobileIxrorioCGP;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.cgp.response.CGPServerInfo;
import com.ixrorio.hsp.cgp.response.PromotionInfo;
import com.ixrorio.hsp.cgp.resquest.CGPRequest;
import com.ixrorio.hsp.cgp.ui.banner.CGPBannerBridgeView;
import com.ixrorio.hsp.cgp.util.CGPUtil;
import com.ixrorio.hsp.cgp.util.HttpUtil;
import com.ixrorio.hsp.cgp.util.Log;
import com.ixrorio.hsp.payment.util.SimpleStringUtil;
import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.impl.AbstractMHGImpl;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.parser.ParseException;

/**
 * <PRE>
 * Call the Cross Game Promotion chain site.
 * </PRE>
 * 
 */
public class MobileIxrorioCGPImpl extends AbstractMHGImpl implements MobileIxrorioCGP {

    /**
     * Each constant is passed to a MobileIxrorioCGPExecutor to name the server call it carries;
     * there is one constant for each method here that queues an executor.
     */
    public enum Command {
        requestPromotion, requestPromotionStart, requestSingleGameRewardCompleted, reportBI
    }

    /**
     * Marks empty image slots, fills the unused argument in checkGameInstallation and is the value
     * a launching server URL is compared against.
     */
    private static final String BLANK = "";

    private final MHGCGPResponseHandler responseHandler;

    /**
     * Copied from MobileIxrorio by requestPromotion, and reset to 0 there when MobileIxrorio is
     * not ready. Later requests send this cached value, so they carry whatever requestPromotion
     * last saw.
     */
    private long memberNo;
    /**
     * Fetched lazily by requestPromotion and then kept. It stays null after a failed fetch, so the
     * next requestPromotion tries again, and the report methods depend on it being set.
     */
    private CGPServerInfo cgpServerInfo;

    private CGPResponse cgpResponse;
    private PromotionInfo promotionInfo;

    /**
     * Re-entry guard for launchPromotion. It is set before any work, and the branches clear it
     * once the page is handed off or the attempt fails.
     */
    private boolean isPromotionLaunching;
    /**
     * Cleared by drawPromotionBanner just before it builds the banner view.
     */
    private boolean isShowingPromotionBanner;

    // setting information for the GameViewer(WebView)
    private String webViewTitle = "Ixrorio Event";

    // Promotion Button Image 경로, Promotion Banner Image 경로 정보를 담고 있는 배열
    private String[] imageInfo = new String[] { BLANK, BLANK, BLANK };

    /**
     * Constructor
     * 
     * @param gameDataInterface - making the GameData Instance
     * @param responseHandler - object Ins definition
     * @param uiNotificationHandler - object Ins definition
     * @param threadPool - object Ins definition
     */
    public MobileIxrorioCGPImpl(GameData gameDataInterface, MHGCGPResponseHandler responseHandler, UINotificationHandler uiNotificationHandler, NomadThreadPoolExecutor threadPool) {

        // The parent keeps gameDataInterface and threadPool, which the request methods below read.
        super(gameDataInterface, uiNotificationHandler, threadPool);
        this.responseHandler = responseHandler;

        // Registers this instance so other components can reach it through CGPContainer.
        CGPContainer.getInstance().setMobileIxrorioCGP(this);

        Log.init("CGP");
    }

    /**
     * Lastly put in the resource information.
     * 
     * @param promotionInfo - the Cross Game Promotion's Information
     */
    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public MHGCGPResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public String[] getImageInfo() {
        return imageInfo;
    }

    /**
     * Set the setting information for an image
     * 
     * @param buttonImgUrl - Promotion Button Image Information 
     * @param bannerLandUrl - Promotion Banner Image Information (Landscape) 
     * @param bannerPortUrl - Promotion Banner Image Information (Portrait)
     */
    public void setImageInfo(String buttonImgUrl, String bannerLandUrl, String bannerPortUrl) {
        // Slot order is fixed: 0 is the button image, 1 the landscape banner and 2 the portrait
        // banner. The values are written into the current array, so a caller already holding it
        // through getImageInfo sees the change.
        imageInfo[0] = buttonImgUrl;
        imageInfo[1] = bannerLandUrl;
        imageInfo[2] = bannerPortUrl;
    }

    /**
     * Set the setting information for an image[배열]
     * 
     * @param imageInfo - Promotion Button Image Information
     */
    public void setImageInfo(String[] imageInfo) {
        // The array is stored as given, so later writes through either reference are shared, and
        // the three-argument setter then writes into this array.
        this.imageInfo = imageInfo;
    }

    /**
     * Returns the member number.
     * 
     * @return member number
     */
    public long getMemberNo() {
        return memberNo;
    }

    public CGPResponse getCgpResponse() {
        return cgpResponse;
    }

    public void setCgpResponse(CGPResponse cgpResponse) {
        this.cgpResponse = cgpResponse;
    }

    public boolean isPromotionLaunching() {
        return isPromotionLaunching;
    }

    public void setPromotionLaunching(boolean isPromotionLaunching) {
        this.isPromotionLaunching = isPromotionLaunching;
    }

    public void setShowingPromotionBanner(boolean isShowingPromotionBanner) {
        this.isShowingPromotionBanner = isShowingPromotionBanner;
    }

    @Override
    public PromotionInfo getPromotionInfo() {
        // Lazily creates an empty instance and keeps it, so callers never get null and later calls
        // return the same object.
        if (promotionInfo == null) {
            promotionInfo = new PromotionInfo();
        }
        return promotionInfo;
    }

    public boolean drawPromotionBanner(Activity activity, int color) {
        boolean result = false;
        try {
            // The banner is drawn only when the response flags a reward or a promotion. A null
            // cgpResponse throws here, and the catch below turns that into a false result.
            if (cgpResponse.isRewardCheck() || cgpResponse.isPromotionCheck()) {
                isShowingPromotionBanner = false;
                
                CGPBannerBridgeView bView = new CGPBannerBridgeView(activity, color);
                // The result is whatever the bridge view reports from show.
                result = bView.show();
            } else {
                Log.d("Not expected to call this API.");
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return result;
    }

    public boolean isShowingPromotionBanner() {
        return isShowingPromotionBanner;
    }

    @Override
    public boolean requestPromotion(Context context) {
        boolean result = false;
        try {
            AppUtil.getDeployPhase(context);
            
            // Both the member number and the ticket come from the main MobileIxrorio instance, so
            // nothing is queued until it exists.
            if (MHGContainer.getInstance().getMobileIxrorio() != null) {
                memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
                
                if (cgpServerInfo == null) {
                    // On the first call this runs the launching-server request through HttpUtil on
                    // the caller's thread, not on the pool.
                    cgpServerInfo = getCGPServerInfo();
                }

                // If the server info could not be resolved, the method returns false without
                // queuing anything or logging.
                if (cgpServerInfo != null) {
                    // 2-1. parameter setting
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("memberNo", String.valueOf(memberNo));
                    paramMap.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
                    paramMap.put("gameVersion", String.valueOf(gameDataInterface.getGameVersion()));
                    paramMap.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));
                    
                    String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
                    paramMap.put("ticket", ticket);
                    
                    Log.d("gameNo : " + gameDataInterface.getGameNo());

                    // 2-2. executor setting
                    String cgpRequest = "/CGPServer/CheckPromotion";
                    // The endpoint path is appended directly to the server URL returned by the
                    // launching server.
                    CGPRequest request = new CGPRequest(cgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
                    MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, context, Command.requestPromotion, this);
                    // The executor runs the HTTP call on the pool, so this method returns before
                    // any response arrives.
                    threadPool.execute(executor);
                    
                    Log.d("Put the requestPromotion command.");
                    // True means only that the request was queued, not that the server answered.
                    result = true;
                }
            } else {
                // Resetting to 0 means later report calls send member number 0 until a successful
                // requestPromotion.
                memberNo = 0;
                Log.e("MobileIxrorio has not initialized.");
            }
        } catch (Exception e) {
            Log.e("Fail to run the CGP executor.");
        }
        return result;
    }

    @Override
    public boolean launchPromotion(final Activity activity) {
        boolean result = false;
        try {
            // Throws for a null or finishing activity. The catch at the end logs it, clears the
            // launching flag and returns false.
            checkValidActivity(activity);

            // A second call while a launch is in progress returns false and leaves the flag
            // untouched.
            if (isPromotionLaunching == true) {
                Log.d("Promotion Page already launched.");
            } else {
                isPromotionLaunching = true;

                // Network is checked before any server call; the user sees an alert and the flag
                // is released so a later retry can proceed.
                if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
                	Log.e("Network is unavailable.");
                    AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
                    isPromotionLaunching = false;
                } else if (cgpResponse == null) {
                	Log.e("PromotionResult is null.");
                    isPromotionLaunching = false;
                } else {
                    // Event types other than the two handled cases leave result false.
                    switch (cgpResponse.getEventType()) {
                        case CROSS_GAME_PROMOTION:
                            result = launchCGP(activity);
                            break;

                        case IN_GAME_EVENT:
                            // Send Promotion Started to the CGP Server.
                            checkSuccess(requestPromotionStart(promotionInfo.getPromotionId(), cgpResponse.getPromotionInfo().getRewardGameNo()), "send promotion status message " + CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());

                            // The flag is released before the URL is built, so a failure in the
                            // steps below does not leave launches blocked.
                            isPromotionLaunching = false;

                            String requestUrl = cgpResponse.getPromotionInfo().getPromotionUrl();
                            
                            if (MHGContainer.getInstance().getMobileIxrorio() == null) {
                            	Log.e("MobileIxrorio has not initialized.");
                                // Breaking here leaves result false and skips the page.
                                break;
                            }
                            // This local shadows the field and reads the member number fresh
                            // rather than using the cached value.
                            long memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
                            String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();   
                            StringBuilder sb = new StringBuilder();
                            // The separator depends on whether the URL already has a query:
                            // "page?a=1" becomes "page?a=1&memberNo=7&ticket=T", while "page"
                            // becomes "page?memberNo=7&ticket=T".
                            sb.append(requestUrl).append(requestUrl.contains("?") ? "&" : "?");                         		
                            sb.append("memberNo").append("=").append(memberNo);
                         	sb.append("&").append("ticket").append("=").append(ticket);
                            requestUrl = sb.toString();
                         	
                            // The title must be set before launchWebViewActivity, which reads it
                            // into the intent.
                            webViewTitle = cgpResponse.getPromotionInfo().getName();
                            result = launchWebViewActivity(activity, requestUrl);
                            break;

                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        	Log.e("Launching promotion event page fail.");
        	isPromotionLaunching = false;
        }
        return result;
    }

    /**
     * Cross Game Promotion 호출
     * 
     * @param activity - 현재 activity
     * @return boolean - Checking the Result
     */
    public boolean launchCGP(final Activity activity) throws Exception {
        boolean result = false;
        // Callers must have a response with at least one of these flags; otherwise only a log
        // entry is written and false is returned.
        if (cgpResponse.isRewardCheck() || cgpResponse.isPromotionCheck()) {
            // The reward check wins when both flags are set: the complete page opens and no start
            // report is sent.
            if (cgpResponse.isRewardCheck()) {
                launchCompletePage(activity);
                isPromotionLaunching = false;
                result = true;
            } else {
                // Send Promotion Started to the CGP Server.
                checkSuccess(requestPromotionStart(promotionInfo.getPromotionId(), cgpResponse.getPromotionInfo().getRewardGameNo()), "send promotion status message " + CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());

                // Button-type promotions open the server's promotion page in the web view, with a
                // query built from the map below by SimpleStringUtil.
                if (cgpResponse.getPromotionInfo().getTypeCode() == CGPType.ImageType.BUTTON.getValue()) {
                    String webUrl = cgpServerInfo.getPromotionPageUrl();
                    Log.d("webUrl : " + webUrl);

                    int promoId = cgpResponse.getPromotionInfo().getId();
                    // "y" or "n" tells the page whether the promoted game is already on the
                    // device, checked by package name or URL scheme.
                    String installedCheck = checkGameInstallation(activity.getApplicationContext(), cgpResponse.getPromotionInfo().getPackageName()) ? "y" : "n";
                    int screenOrientation = CGPUtil.getScreenOrientation(activity).getValue();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("promoId", String.valueOf(promoId));
                    // Uses the member number cached by requestPromotion, not a fresh read.
                    params.put("memberNo", String.valueOf(memberNo));
                    params.put("installedCheck", installedCheck);
                    params.put("screenOrientation", String.valueOf(screenOrientation));

                    String requestUrl = SimpleStringUtil.makeRequestURLString(webUrl, params);
                    Log.d("Promotion URL : " + requestUrl);

                    isPromotionLaunching = false;

                    webViewTitle = cgpResponse.getPromotionInfo().getName();
                    
                    result = launchWebViewActivity(activity, requestUrl);
                } else if (cgpResponse.getPromotionInfo().getTypeCode() == CGPType.ImageType.BANNER.getValue()) {
                    isPromotionLaunching = false;

                    result = launchStore(activity);
                } else {
                    isPromotionLaunching = false;
                    Log.e("Launching promotion event page fail.");
                }
            }
        } else {
            Log.d("Not expected to call this API.");
            isPromotionLaunching = false;
        }
        return result;
    }

    @Override
    public boolean requestSingleGameRewardCompleted(Context context) {
        boolean result = false;
        try {
            // Needs the server info cached by requestPromotion, promotion info set from outside
            // and an initialized MobileIxrorio. A missing one is logged, and the method returns
            // false.
            if (cgpServerInfo == null) {
                Log.e("CGPServerInfo has not initialized.");
            } else {
                if (promotionInfo == null) {
                    Log.e("PromotionInfo has not initialized.");
                } else {
                    if (MHGContainer.getInstance().getMobileIxrorio() == null) {
                        Log.e("MobileIxrorio has not initialized.");
                    } else {
                        // Sends the cached member number, the current game number, the promotion
                        // id and a freshly read ticket.
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("memberNo", String.valueOf(memberNo));
                        
                        Log.d("gameNo : " + gameDataInterface.getGameNo());
                        paramMap.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
                        paramMap.put("promotionId", String.valueOf(promotionInfo.getPromotionId()));
                        
                        String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
                        paramMap.put("ticket", ticket);

                        String cgpRequest = "/CGPServer/ReqSingleGameRewardCompleted";
                        CGPRequest request = new CGPRequest(cgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
                        // The caller's context is handed to the executor, unlike the start and BI
                        // reports, which pass null.
                        MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, context, Command.requestSingleGameRewardCompleted, this);
                        threadPool.execute(executor);

                        Log.d("Put the requestSingleGameRewardCompleted command.");
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Fail to run the CGP executor.");
        }
        return result;
    }

    @Deprecated
    @Override
    public boolean reportImpression() {
        // Kept for the interface; it sends nothing and always reports success.
        return true;
    }

    public boolean reportBI(int option) {
        boolean result = false;
        try {
            // The map is built before the MobileIxrorio check, so a null promotionInfo throws here
            // and the catch returns false.
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("promotionId", String.valueOf(promotionInfo.getPromotionId()));
            paramMap.put("memberNo", String.valueOf(memberNo));

            if (MHGContainer.getInstance().getMobileIxrorio() == null) {
                Log.e("MobileIxrorio has not initialized.");
            } else {
                String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
                paramMap.put("ticket", ticket);

                // The caller's option code is sent unchanged as optionType.
                paramMap.put("optionType", String.valueOf(option));

                String cgpRequest = "/CGPServer/ReportBI";
                // A null cgpServerInfo throws at this line, which also ends in the catch and a
                // false result.
                CGPRequest request = new CGPRequest(cgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
                MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, null, Command.reportBI, this);
                threadPool.execute(executor);

                Log.d("Put the reportBI command : " + option);
                result = true;
            }
        } catch (Exception e) {
            Log.e("Fail to report BI");
        }
        return result;
    }

    /**
     * Exceptions from startActivity are not caught here; they propagate to launchCGP and then to
     * launchPromotion's catch.
     */
    public boolean launchStore(Activity activity) throws Exception {
        boolean result = false;
        if(cgpResponse.getPromotionInfo() == null) {
        	Log.e("Promotion Data is null.");
        } else {
        	String androidStoreUrl = cgpResponse.getPromotionInfo().getAndroidStoreUrl();
        	StringBuilder sb = new StringBuilder();
        	// A "?" is always appended, so a store URL "S" with market "M" becomes
        	// "S?market=M&execute=N".
        	sb.append(androidStoreUrl).append("?");
        	sb.append("market=").append(gameDataInterface.getMarketInfo()).append("&execute=N");

        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
        	// NEW_TASK lets the store app open in its own task, separate from the game's.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	activity.startActivity(intent);
        	result = true;        
        }
        return result;
    }

    /**
     * Promotion Complete Page 호출
     * 
     * @param activity - 현재 activity
     * @return boolean - 결과여부 체크
     */
    public boolean launchCompletePage(Activity activity) {
        boolean result = false;
        try {
            // The catch below turns an invalid activity into a false result instead of throwing to
            // launchCGP.
            checkValidActivity(activity);

            // Needs promotion info set from outside. Banner promotions are refused because they
            // have no complete page.
            if (promotionInfo == null) {
                Log.e("Launching promotion completed page fail.");
            } else if (promotionInfo.getTypeCode() == CGPType.ImageType.BANNER.getValue()) {
            	Log.i("This API is only for the button type promotion.");
            } else {
                // The complete page URL comes from the launching server's answer cached by
                // requestPromotion.
                String webUrl = cgpServerInfo.getCompletePageUrl();

                // The id comes from promotionInfo here, while launchCGP's promotion page uses the
                // response's promotion id.
                int promoId = promotionInfo.getPromotionId();
                int screenOrientation = CGPUtil.getScreenOrientation(activity).getValue();

                Map<String, String> params = new HashMap<String, String>();
                params.put("promoId", String.valueOf(promoId));
                params.put("screenOrientation", String.valueOf(screenOrientation));

                String requestUrl = SimpleStringUtil.makeRequestURLString(webUrl, params);
                Log.d("Promotion Complete URL : " + requestUrl);

                // The title is taken from the response's reward info, so it names the reward
                // rather than the promotion.
                webViewTitle = cgpResponse.getRewardInfo().getName();
                result = launchWebViewActivity(activity, requestUrl);
            }
        } catch (Exception e) {
            Log.e("Fail to launch Complete Page");
        }
        return result;
    }

    /** -----------------------------------------------------------------------------------
     * Game Installation Checking
     *
     * - check the Package or URL Scheme for install.
     */
    public boolean checkGameInstallation(Context context, String identifier) {
        boolean installed = false;

        // An identifier containing "://" is treated as a URL scheme and passed in the second slot;
        // anything else, such as "a.b.c", is treated as a package name in the third slot. The
        // unused slot gets BLANK. A null identifier throws.
        if (identifier.contains("://")) {
            installed = AppUtil.isExistApp(context, identifier, BLANK);
        } else {
            installed = AppUtil.isExistApp(context, BLANK, identifier);
        }
        return installed;
    }

    /** -----------------------------------------------------------------------------------
     * Time of Promotion Started
     *
     * Sends the promotion start to the CGP server.
     * @params	- promotionId	(promotionInfo.getPromotionId())
     *			- memberNo		(MobileIxrorio.getMemberNo())
     *			- rewardGameNo	(cgpResponse.getPromotionInfo().getRewardGameNo())
     */
    public boolean requestPromotionStart(int promotionId, int rewardGameNo) {
        // Queues the start report and returns true once it is queued. It returns false if
        // MobileIxrorio is missing or anything throws, and launch callers turn that false into an
        // exception through checkSuccess.
        boolean result = false;
        try {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("promotionId", String.valueOf(promotionId));
            paramMap.put("memberNo", String.valueOf(memberNo));
            // The gameNo parameter carries the reward game number passed in, not this game's
            // number.
            paramMap.put("gameNo", String.valueOf(rewardGameNo));

            if (MHGContainer.getInstance().getMobileIxrorio() == null) {
                Log.e("MobileIxrorio has not initialized.");
            } else {
                String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
                paramMap.put("ticket", ticket);

                String cgpRequest = "/CGPServer/ReqPromotionStart";
                // A null cgpServerInfo throws here, and the catch returns false.
                CGPRequest request = new CGPRequest(cgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
                // No context is passed, so the executor is built without one.
                MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, null, Command.requestPromotionStart, this);
                threadPool.execute(executor);

                Log.d("Put the sendPromotionStatus command.");
                result = true;
            }
        } catch (Exception e) {
            Log.e("Fail to run the CGP executor.");
        }
        return result;
    }

    /**
     * Returns the CGP Server information.
     * 
     * @return CGPServerInfo
     */
    private CGPServerInfo getCGPServerInfo() {

        CGPServerInfo info = null;

        try {
            // Falls back to the built-in default when the game supplies none.
            String launchingServerUrl = gameDataInterface.getLaunchingServerUrl();
            if (launchingServerUrl == null) {
                launchingServerUrl = Constants.DEFAULT_LAUNCHING_SERVER_URL;
            }

            // Only a non-blank URL is published to the container; the request below is still
            // attempted with whatever value is left.
            if (launchingServerUrl != null && !launchingServerUrl.equals(BLANK)) {
                MHGContainer.getInstance().setLaunchingServerUrl(launchingServerUrl);
            }

            String lncProtocol = "getCGPUrl.json";
            Map<String, String> paramMap = new HashMap<String, String>();
            // The launching server is sent a fixed key parameter.
            paramMap.put("key", "mb747");

            // The protocol name is appended directly to the launching server URL with no separator
            // added.
            Map<String, Object> resultMap = HttpUtil.execute(launchingServerUrl + lncProtocol, paramMap);
            if (resultMap != null) {

                // Each value is cast to String. A missing key leaves that field of CGPServerInfo
                // null rather than failing here.
                String cgpServerUrl = (String) resultMap.get("serverUrl");
                String promotionPageUrl = (String) resultMap.get("promotionPageUrl");
                String completePageUrl = (String) resultMap.get("completePageUrl");

                info = new CGPServerInfo(cgpServerUrl, promotionPageUrl, completePageUrl);
                Log.d("CGP Server Info : " + info);
            }
        } catch (ParseException e) {
            // Any failure returns null, so requestPromotion returns false and tries again on its
            // next call.
            Log.e("JSON Parsing Exception", e);
        } catch (Exception e) {
            Log.e("CGP Server Info parsing error", e);
        }
        return info;
    }

    /**
     * Launching the WebViewControlActivity that the game developers manage.
     * 
     * @param activity Game activity
     * @param url - promotion open call
     */
    private boolean launchWebViewActivity(Activity activity, String url) {
        boolean isLaunch = false;
        try {
            Intent intent = new Intent();
            // The intent is limited to the game's own package and resolved by this action plus the
            // DEFAULT category. The game must declare a matching activity; otherwise startActivity
            // throws and the catch returns false.
            intent.setPackage(activity.getPackageName());
            intent.setAction("ixrorio.hsp.promotionweb");
            intent.addCategory("android.intent.category.DEFAULT");

            // Without a response no activity is started and false is returned, even when a URL was
            // given.
            if (cgpResponse == null) {
                Log.e("Promotion data is null.");
            } else {
                intent.putExtra("webUrl", url);

                // 게임의 orientation 설정하여 WebView를 동일하게 변경
                int screenOrientation = CGPUtil.getScreenOrientation(activity).getValue();
                intent.putExtra("screenOrientation", screenOrientation);
                // The title is whatever the launch path last stored in webViewTitle.
                intent.putExtra("title", webViewTitle);
                activity.startActivity(intent);
                
                isLaunch = true;
            }
        } catch (Exception e) {
            Log.e("Failure to start the Promotion Web Viewer Activity.");
        }
        return isLaunch;
    }

    /**
     * Activity Validation Check
     * 
     * @param activity - 현재 activity(게임 activity 관련) 객체 지정
     */
    private void checkValidActivity(Activity activity) {
        try {
            // Callers rely on the exception to stop work. launchPromotion and launchCompletePage
            // catch it and return false.
            if (activity == null || activity.isFinishing()) {
                Log.e("Activity is closing.");
                throw new RuntimeException("Activity is closing.");
            }
        } catch (Exception e) {
            Log.e("Failure to check Valid Activity.");
            // The same exception is rethrown after logging. Because only unchecked exceptions can
            // arise in the try, the method needs no throws clause.
            throw e;
        }
    }

    /**
     * Result Checking
     * 
     * @param isSuccess - result boolean value
     * @param message - already checking message
     * @throws RuntimeException - when the result is false
     */
    private void checkSuccess(boolean isSuccess, String message) {
        // Turns a false result from a queuing call into a RuntimeException, so launch paths stop
        // before opening any page.
        if (!isSuccess) {
            Log.e("Failure to " + message);
            throw new RuntimeException("Failure to " + message);
        }
        Log.d("Success to " + message);
    }
}
