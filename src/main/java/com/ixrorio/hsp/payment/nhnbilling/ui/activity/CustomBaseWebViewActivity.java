/*
 * Hosts a payment web page in a WebView, routes each link by its URL scheme, turns page JavaScript
 * alerts and confirms into native dialogs, and mirrors the page title in a top bar. onCreate takes
 * the game identity from intent extras or from the MHGContainer singleton, inflates the layout and
 * attaches the two inner clients. onResume registers a suspend broadcast receiver and forces the
 * locale; onPause closes dialogs and unregisters that receiver, so the two calls stay paired. The
 * alertDialog, progressDialog and jsAlert fields are shared between the inner clients and the
 * lifecycle methods, so onPause can close whatever is open. A subclass can handle the custom
 * scheme by overriding processProtocol.
 */
package com.ixrorio.hsp.payment.nhnbilling.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.nhnbilling.util.PackageInstaller;
import com.ixrorio.nomad.activity.MessageReceiverHolder;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CustomBaseWebViewActivity extends Activity {
	/** Debug Tag */
	private static final String TAG = "CustomBaseWebViewActivity";
	
	
	/** [관리하는 View] View Component */
	protected View	layout	= null;
		
		
	/** [제어변수] For Initial Status */
	protected boolean			isInitial  = false;
	
	/** [제어변수] For Operational Status */
	protected boolean 		isCreate  = false;
		
	/** [제어 객체] Payment WebView */
	protected WebView webView = null;
		
	/** [데이터] 컨트롤러에 요청할 주소 */
	String url = null;
	
	/** [데이터] 이전 URL */
	String previousUrl = "";
	
	/** 첫 사용자 조작 여부를 판단함*/
	public boolean isFirstUserInteraction = true;
	
	/** [제어 객체] 진행바 */
	protected ProgressDialog progressDialog	= null;
	
	/** [관리하는 데이터] Extra Data 저장 장소 */
	protected HashMap<String, Object> dataHolder	= null;	
	
	/**
	 * Holds only the most recently shown dialog, from openAlertByFinish, processException,
	 * onJsAlert or onJsConfirm, so onPause cancels just that one.
	 */
	protected AlertDialog alertDialog;
	
	/**
	 * Set to this in onCreate and used as the context for dialogs and string lookups; it stays
	 * null if AppUtil.getDeployPhase throws first.
	 */
	private Activity baseActivity;
	
	protected String	mTitle;
	
	/**
	 * Last non-empty caption, which setCaption restores when an empty caption arrives.
	 */
	protected String	prevTitle;
	
	protected ImageButton		btnClosed;
	
	/** 타임아웃 체크 필요 여부 */
	protected boolean	isCheckedTimeout;
	
	/** current URL */
	protected String currentUrl;
	
	/**
	 * Result of the JavaScript alert or confirm on screen, kept so onPause can answer it as
	 * cancelled when the activity leaves the foreground.
	 */
	public JsResult			jsAlert;
	
	/**
	 * False from onPageStarted until onPageFinished sets it true again.
	 */
	protected boolean		isBackOperationable;
	
	/**
	 * Returns the WebView found in onCreate, which is null if onCreate failed before the
	 * findViewWithTag lookup.
	 */
	public WebView getWebView() {
		return webView;
	}
	
	// 저장해야 할 게임 정보
	/** [정보객체] 게임 번호 */
	public int gameNo = 0;
	/** [정보객체] 앱 식별아이디 */
	public String appId = null;
	
	/**
	 * 웹뷰 화면을 초기화한다.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	       
	    // Every setup step sits in one try, so a failure logs and leaves the activity half built,
	    // for example with no content view or a null webView.
	    try {
			AppUtil.getDeployPhase(this);
			
			//나의 액티비티를 보관한다. (Alert Dialog 생성에 필요하므로...)
			baseActivity = this;
			
			//변수 초기화
			dataHolder = new HashMap<String, Object>();
			
			// Extras take priority, and the container is read only when appId is missing or empty.
			// Example: extras with appId "" and gameNo 7 get both values replaced from
			// getGameDataInterface, but gameNo stays 7 if any link in that chain is null.
			if(getIntent() != null && getIntent().getExtras() != null){
				this.appId = getIntent().getExtras().getString("appId");
				this.gameNo = getIntent().getExtras().getInt("gameNo");
				Log.d(TAG, "1================ appId(" + appId + "), gameNo(" + gameNo + ")");
			}
			MHGContainer mhg = MHGContainer.getInstance();
			if(this.appId == null || "".equals(this.appId)){ //앱식별자가 없으면 게임 설정 정보 객체를 모바일행게임 객체에서 추출한다.
				if(mhg != null){
					MobileIxrorioImpl mobileIxrorio = mhg.getMobileIxrorio();
					if(mobileIxrorio != null){
						if(mobileIxrorio.getGameDataInterface() != null){
							this.appId = mobileIxrorio.getGameDataInterface().getGameId();
							this.gameNo = mobileIxrorio.getGameDataInterface().getGameNo();
						}
					}
				}
			}
			// Stored after the fallback, so dataHolder holds the gameNo finally chosen, or 0 when
			// neither source gave one.
			dataHolder.put("gameNo", this.gameNo);
					
			//레이아웃을 맵핑한다.
			layout = getLayoutInflater().inflate(getResources().getIdentifier("nomad_base_webview", "layout", getPackageName()), null);
			
			//title bar hide
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		    // The title extra is applied only after layout is inflated, because setCaption looks
		    // up the title view inside layout.
		    Bundle bundle = this.getIntent().getExtras();
		    if(bundle != null){
		    	mTitle = this.getIntent().getExtras().getString("title");
		    	if(mTitle != null ){
		    		setCaption( mTitle );
		    	}
		    }
			
			// The layout resource must contain a view tagged nomadBaseWebView, or the settings
			// calls below throw and are caught.
			webView = (WebView)layout.findViewWithTag("nomadBaseWebView");
			
			//웹뷰 설정
			webView.getSettings().setJavaScriptEnabled(true); //Java Script를 허용한다.
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true); 
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setCacheMode(0);
			// Disable Save password funtion.
			webView.getSettings().setSavePassword(false);
			
			// History, form data and cache are wiped on each creation, so a new session does not
			// start from earlier pages or entries.
			webView.clearHistory(); //웹 히스토리 제거
			webView.clearFormData(); //폼 데이터 제거
			webView.clearCache(true); //브라우저 캐시 제거
			webView.setVerticalScrollbarOverlay(true);
			
			//웹뷰 Client 설정
			webView.setWebViewClient(new CustomWebViewClient());
			// Both clients are inner classes that read and write this activity's fields, including
			// alertDialog, jsAlert and progressDialog.
			webView.setWebChromeClient(new CustomChromeClient());
		    				
		    setContentView(layout);	
		    
		} catch (Exception e) {
			Log.e(TAG, "onCreate Fail.", e);
		}
	}
	
	/**
	 * A null caption is ignored. An empty one restores prevTitle, or a fixed default when there is
	 * none, and a non-empty one becomes the new prevTitle. Example: "Pay" followed by "" leaves
	 * the bar showing "Pay".
	 */
	public void setCaption(String caption){
		if( caption != null ){
			try {
				if( caption.length() == 0 ){
					if (prevTitle != null){
						caption	= prevTitle;
					}else{
						caption = "Ixrorio";
					}
				}else{
					prevTitle	= caption;
				}
				
				mTitle	= caption;
				
				setTitle(caption);
				// Looked up by tag, so this also throws, and only logs, when layout is null.
				TextView top_title = (TextView)layout.findViewWithTag("nomadTopbarTitle");
				top_title.setText( caption);
				
			} catch (Exception e) {
				Log.e(TAG, "setCaption Fail.", e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			MHGContainer mhg = MHGContainer.getInstance();
			// The container gets the application context while this screen is visible; onPause
			// sets it back to null.
			mhg.setContext(this.getApplicationContext());
			
	        // 필요한 action들을 등록한다. 
	        IntentFilter ift = new IntentFilter();
	        // Registered here and unregistered in onPause, so the suspend message is only received
	        // while the activity is in the foreground.
	        ift.addAction("NOMAD_ACTION_SUSPEND_RECEIVED");
	        this.registerReceiver(serviceReceiver, ift);
			
	        // Sets the default locale to Japanese when AppUtil reports "JP" and to Korean
	        // otherwise, then pushes it into the base context's resources so later string lookups
	        // follow it.
	        if(AppUtil.getLocale().equals("JP")){
	        	if (Locale.getDefault().getCountry().equals("ja") == false) {
		        	Locale lc = new Locale("ja");
					Locale.setDefault(lc);
					Configuration config = new Configuration();
					config.locale = lc;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		        }
	        }else {
	        	if(Locale.getDefault().getCountry().equals("ko") == false){
	        		Locale lc = new Locale("ko");
					Locale.setDefault(lc);
					Configuration config = new Configuration();
					config.locale = lc;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	        	}
	        }
			
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * 네트워크 접속 관련 Alert를 보여준다.
	 */
	private void openAlertByFinish(){
		try {
			// The only button merely dismisses the dialog; the dialog is kept in alertDialog so
			// onPause can cancel it.
			AlertDialog.Builder alert = new AlertDialog.Builder(baseActivity); 
			alert.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
			alert.setMessage(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_network_fail"));
			alert.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss(); //dialog를 종료시킨다.
				}
			});
		
			alertDialog = alert.show();
			
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		try {
			// Each touch or key event is forwarded to the container's UI notification handler; a
			// null anywhere in the chain lands in the catch and is only logged.
			MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onUserInteraction();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Url WebView가 실행될 수 있도록 Project 마다 인터페이스를 제공한다.
	 * @param uri			- 넘어온 URL
	 * @param webview	- 넘어온 웹뷰
	 * @return 처리 결과
	 */
	protected boolean processProtocol(WebView webview, String uri) {
		// Returned by shouldOverrideUrlLoading for nspcsp links; the default true stops the
		// WebView from loading such a link itself and does nothing else.
		return true;
	}
	
	public void processException(Exception e){
		try {
			Activity parent = getParent();
			
			AlertDialog.Builder builder;
			// The dialog is built on the parent activity when this one is embedded in a parent,
			// and on this activity otherwise.
			if( parent  != null) {
				builder = new AlertDialog.Builder(parent);
			}else {
				builder = new AlertDialog.Builder(this);
			}
			
			builder.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_title"));
			// A NullPointerException, or any exception without a message, shows the fixed
			// ERROR_MSG_SENDDATA text; any other exception shows its own message.
			if(e instanceof NullPointerException){
				builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
			}else{
				if(e != null && e.getMessage() != null){
					builder.setMessage(e.getMessage());
				}else{
					builder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);	
				}
			}
			
			builder.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_base_msg_alert_positive_button"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int i) {
					// 액티비티 종료 
					finish();
				}
			});
			
			//back key 처리시
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) { 
					finish();
				} 
			});
			
			alertDialog = builder.show();
		}catch(Exception e1){
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Application이 background로 갈때 Progress Bar와 Alert Dialog를 닫는다. 
	 */
	@Override
	protected void onPause() {
		
		try {
			Log.d(TAG, "WebView onPause called.");
			
			if(alertDialog != null){
				if(alertDialog.isShowing()) {
					// cancel, not dismiss, is used, so the dialog's cancel listener runs, which
					// for the processException dialog calls finish.
					alertDialog.cancel();
					Log.d(TAG, "AlertDialog finished.");
				}
			}
			
			if(progressDialog != null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					Log.d(TAG, "Progress Dialog finished.");
				}
			}
			
			if(jsAlert != null){
				// Answering the pending JavaScript alert or confirm as cancelled lets the page
				// script continue.
				jsAlert.cancel();
			}
			
			webView.destroyDrawingCache();
			layout.destroyDrawingCache();
			System.gc();
			
			MHGContainer.getInstance().setContext(null);
			
			// This is the last step in the try, so an exception in any earlier step skips the
			// unregister call.
			unregisterReceiver(serviceReceiver);
		}catch(Exception e){
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		
		// Called outside the try, so the framework callback still runs when cleanup throws.
		super.onPause();
	}

	/**
     * Application Finish broadcast receiver
     */
    public final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
    		try {
    			Log.d(TAG, "onReceive() called with action :" + context.toString());
    			String action = intent.getAction();
                
    	        if ("NOMAD_ACTION_SUSPEND_RECEIVED".equals(action)) { // suspend 메세지를 수신했을 때
    	        	// Compared as decimal strings: extra 12 against a gameNo of 12 gives
    	        	// "12".equals("12") and calls finishAll. A missing extra reads as 0 and
    	        	// matches only when gameNo is also 0.
    	        	int gameinfoNo = intent.getIntExtra("gameNo", 0);
    	        	String suspendGame = gameinfoNo + "";
    	        	if(suspendGame != null && suspendGame.equals(gameNo+"")){ // 현재 실행 중인 게임에 대한 메세지일 경우 현재 게임을 종료한다.
	                	finishAll();
    	        	}
    	        }else if (Intent.ACTION_SCREEN_OFF.equals(action)) {    
    	            finish();
    	        }
    	
    		}catch (Exception e) {
    			Log.e(TAG, e.getLocalizedMessage(), e);
    		}
        }
    };
    
	protected void finishAll(){
		
		try{
			// suspend 관련 데이터 초기화
			DataModifyChecker.finishAll();
			FriendsProvider.releaseFriendsList();
			ContactProvider.release();
			Me2DayProvider.release();
			TwitterProvider.release();
			MessageReceiverHolder.release();
			
			/* 게임 액션과 카테고리가 있으면 해당 인텐트로 앱 실행 */
			String gameAction = MHGContainer.getInstance().getGameAction();
			String gameCategory = MHGContainer.getInstance().getGameCategory();
			// When both action and category are non-empty, the game screen is started by action
			// and category within this package; CLEAR_TOP with SINGLE_TOP reuses an existing
			// instance and closes the activities above it.
			if(gameAction != null && gameAction.length() > 0 && gameCategory != null && gameCategory.length() > 0){
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction(gameAction);
				intent.addCategory(gameCategory);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivity(intent);


				try {
					MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onClose();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else{ /* 일반적인 경우 스택이 쌓여있으면 초기화 */
				ActivityManager manager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
				// Otherwise up to five running tasks are scanned and tasks from other packages are
				// skipped. The first task of this package has its base activity restarted by class
				// name with ACTION_MAIN, and the loop stops after that task whether or not the
				// class loaded.
				List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(5);

				Iterator<ActivityManager.RunningTaskInfo> taskiter = tasks.iterator();
				while (taskiter.hasNext()) {
					ActivityManager.RunningTaskInfo task = taskiter.next();
					int taskId = task.id;
					String packageName = task.baseActivity.getPackageName();
					String className = task.baseActivity.getClassName();
					Log.d(TAG, "Task ID : " + taskId + "finish All ======= topActivity Class(" + className + ") Package(" + packageName);

					String thisPackageName = this.getPackageName();
					if(!thisPackageName.equals(packageName)){
						continue;
					}
					try {
						Class clazz = Class.forName(className);

						Intent intent = new Intent(getApplicationContext(), clazz);
						intent.setPackage(getPackageName());
						intent.setAction(Intent.ACTION_MAIN);

						this.startActivity(intent);

						try {
							MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onClose();
						} catch (Exception e) {
							Log.e(TAG, e.getLocalizedMessage(), e);
						}
					}catch (ClassNotFoundException e){
						Log.e(TAG, e.getLocalizedMessage(), e);
					}
					break;
				}
			}
		}catch(Exception e){
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * JavaScript 대화상자와 타이틀을 처리하는 Chrome Client
	 */
	private class CustomChromeClient extends WebChromeClient {
		/**
		 * JavaScript 의 Alert 메세지를 dialog로 표시한다.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
			
			try {
				Log.d(TAG, "JS Alert Called.");
				
				//onPause에서 취소할 수 있도록 보관한다.
				jsAlert = result;
				// Set when an alert is shown.
				isCheckedTimeout = true;
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(CustomBaseWebViewActivity.this);
			    // Returning true tells the WebView the app shows the alert. setCancelable(false)
			    // blocks back-key dismissal, so the result is answered by the single button or by
			    // onPause.
			    dialog.setTitle(StringUtil.getFormatString(baseActivity, "payment_title_dialog_purchase"))
			          .setMessage(message)
			          .setPositiveButton(StringUtil.getFormatString(baseActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
			          })
			          .setCancelable(false)
			          .create();
			    
			    alertDialog = dialog.show();
			    
			} catch (Exception e) {
				Log.e(TAG, "Alert Dialog Showing Fail.", e);
			}
			
			return true;
		}
		
		/**
    	 * JavaScript의 Confirm 메시지를 dialog 표시한다.
    	 */
		@Override
		public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result){
			try {
				jsAlert = result;
				AlertDialog.Builder dialog = new AlertDialog.Builder(CustomBaseWebViewActivity.this);
			    // Confirm calls result.confirm and cancel calls result.cancel, which the page's
			    // confirm call sees as true or false.
			    dialog.setTitle(StringUtil.getFormatString(baseActivity, "payment_title_dialog_purchase"))
			          .setMessage(message)
			          .setPositiveButton(StringUtil.getFormatString(baseActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
			          })
			          .setNegativeButton(StringUtil.getFormatString(baseActivity, "payment_btn_cancel"), new DialogInterface.OnClickListener() {
			  				
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
			          })
			          .setCancelable(false)
			          .create();
			    
			    alertDialog = dialog.show();
			    
	    	} catch (Exception e) { 
				Log.e(TAG, "Alert Dialog Showing Fail.", e);
			}
	        
            return true;
        }
		
		/**
		 * 페이지 타이틀을 받으면 Title Name을 설정한다.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d(TAG,"타이틀:"+title);	
			// Null or empty page titles are skipped, so the bar keeps its current caption;
			// setCaption's empty-caption branch is reached only from other callers.
			if( title != null && title.length() > 0){
				setCaption(  title );
			}
		}
		
		
	}
	
	
	
	/**
	 * URL 로딩과 사용자 정보 요청을 처리하는 WebViewClient
	 */
	private class CustomWebViewClient extends WebViewClient {
		private static final String HTTP =  "http";
		private static final String HTTPS =  "https";
		/**
		 * Matched as a suffix of the lower-cased URL, so ".../game.APK" also counts as an
		 * installer link.
		 */
		private static final String APK =  "apk";
		
		public void getUserInfo(WebView view, String callback) {
			try {
				// Only the billing server's own pages get the member number and ticket, through a
				// plain function name.
				String billingHost = Uri.parse(MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getPaymentServerInfo().getBillingServerUrl()).getHost();
				// The host of the billing server URL must equal the current page's host, and the
				// callback must look like a dotted identifier: "app.onUser" passes, "f()" does
				// not. A null callback passes the host test and then throws here, which the catch
				// only logs.
				if (!billingHost.equals(Uri.parse(view.getUrl()).getHost()) || !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
					return;
				}
				long memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
				String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
				StringBuilder func = new StringBuilder();
				// Example: callback "onUser", member number 123 and ticket "t" produce
				// javascript:onUser(123,'t'), a call the page runs with both values.
				func.append("javascript:") .append(callback) .append("(") .append(memberNo) .append(",'") .append(ticket) .append("')");
				view.loadUrl(func.toString());
				// 티켓이 로그에 남지 않도록 콜백 이름만 기록한다.
				Log.d(TAG, "javascript 호출 : " + callback);
				func.setLength(0);
			} catch (Exception e) {
				Log.e(TAG, "CustomWebViewClient getUserInfo Fail.", e);
			}
		}	
		
		/**
		 * 스킴에 따라 URL을 처리한다.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// True tells the WebView not to load the URL itself, so http and https below are
			// loaded explicitly through view.loadUrl.
			boolean retValue = true;
				
			try {
				// Offline, the network alert is shown and true is returned, so the link is
				// dropped.
				if(!NetworkUtil.isConnectNetwork(getApplicationContext())){
					openAlertByFinish();
				}else{
					currentUrl = url;
					Log.d(TAG, "호출된 URL : " + url);
					Uri uri = Uri.parse(url); 
					// A URL without a scheme gives null here; the exception that follows is caught
					// below and false is returned, so the WebView loads the URL itself.
					String protocol = uri.getScheme();
					
					// Checked in order: nspcsp, hgwap, apk suffix, http, https, then any other
					// scheme. An http link ending in apk therefore goes to the installer.
					if(protocol.equalsIgnoreCase("nspcsp")){
						retValue = processProtocol(view, url);
					}else if(protocol.equalsIgnoreCase("hgwap")){
						if(uri.getHost().equals("getUserInfo")){
							getUserInfo(view, uri.getQueryParameter("callback"));
						}else{
							view.loadUrl(url);
						}
					}else if(url.toLowerCase().endsWith(APK)) {
						Log.d(TAG, "APK: " + url);						
						String filename = PackageInstaller.extractFileNameFromURL(url);						
						boolean installed = PackageInstaller.installAPKFile(baseActivity , url);
						if(installed){
							Log.d(TAG, "installer 실행 성공 : " + filename);
						}else{
							Log.d(TAG, "installer 실행 실패 : " + filename);
							// A failed install returns false, so the WebView then tries to load
							// the apk URL itself.
							retValue = false;
						}
					}else if(protocol.equalsIgnoreCase(HTTP)){
						Log.d(TAG, HTTP + " URL: " + url);
						view.loadUrl(url);
					}else if (protocol.equalsIgnoreCase(HTTPS)){
						Log.d(TAG, HTTPS + " URL: " + url);
						view.loadUrl(url);
					}else{
						// Any other scheme goes to an external app; if no app handles it,
						// startActivity throws and the catch returns false.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
						Log.d(TAG, "기타 URL: " + url);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				retValue = false;
				Log.e(TAG, "CustomWebViewClient shouldOverrideUrlLoading Fail.", e);
			}
			
			return retValue;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "Page loading : " + url);
			// Cleared while a page loads and set again in onPageFinished.
			isBackOperationable = false;
		}

		/**
		 * 페이지 로딩이 끝나면 진행바를 닫는다.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				if(progressDialog != null){
					if(progressDialog.isShowing()) progressDialog.dismiss();
				}
				isBackOperationable = true;
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		
		/**
		 * WebView Load 중 Error 발생시 네트워크가 끊겼으면 Alert Dialog를 보여준다.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			try {
				//에러 처리시 프로그레스 바가 남아 있으면 없애준다.
				if(progressDialog != null){
					if(progressDialog.isShowing()) progressDialog.dismiss();
				}
				
				Log.d(TAG, "========== onReceivedError("+errorCode+")"+description);
				
				// Only a lost connection brings up the alert; other load errors close the progress
				// dialog and are only logged.
				if(!NetworkUtil.isConnectNetwork(getApplicationContext())){
					openAlertByFinish();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		
	}
}
