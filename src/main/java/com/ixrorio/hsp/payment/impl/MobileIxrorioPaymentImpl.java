/*
 * Implements the payment entry points a game calls: purchase, checking for undelivered products,
 * and requesting their delivery. Each entry point hands its work to a background AsyncTask that
 * first checks server info, the network and the login session before it contacts the shop server.
 * setPaymentServerInfo fetches the server base URLs once from a launching server and caches them
 * in lncPaymentInfo; initialize fills that cache, and every request method dereferences it, so
 * initialize has to have run before those requests. Each public entry point sets the activity
 * field, which the background tasks, the DB manager calls and the UI-thread response dispatch all
 * share. Results reach the game through MHGPaymentResponseHandler, or through
 * PaymentUtil.sendFailResponse for purchases, and failures are also posted to the shop server's
 * error endpoint by ReportError.
 */
package com.ixrorio.hsp.payment.impl;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.payment.MHGPaymentResponseHandler;
import com.ixrorio.hsp.payment.MobileIxrorioPayment;
import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.constant.PaymentConstant;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.googlecheckout.purchase.GooglePurchase;
import com.ixrorio.hsp.payment.model.CheckProductResponse;
import com.ixrorio.hsp.payment.model.LncPaymentInfo;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.model.PurchaseState;
import com.ixrorio.hsp.payment.model.RequestProductResponse;
import com.ixrorio.hsp.payment.purchase.StoreAction;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.HttpUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.hsp.payment.util.SecurityUtil;
import com.ixrorio.hsp.payment.util.SimpleStringUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.dialog.InfoAgreementDialog;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.hangame.android.silos.HsplsMessageExecutor;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http4.NameValuePair;
import org.apache.http4.message.BasicNameValuePair;

/**
 * Open API class that is for the payment 
 *
 */
public class MobileIxrorioPaymentImpl implements MobileIxrorioPayment {
	private static final String TAG = "MobileIxrorioPaymentImpl";

	/**
	 * These are supplied by the caller and exposed to the rest of the library through the getters
	 * below. responseHandler receives every CheckProductResponse and RequestProductResponse built
	 * in this class.
	 */
	protected final GameData gameDataInterface;
	protected final MHGPaymentResponseHandler responseHandler;
	protected final UINotificationHandler  uiNotificationHandler;

	/**
	 * Selects the StoreAction used for purchasing and closing. It also decides whether the T-Store
	 * library/server phase check runs, and whether restoreTransaction hands off to GooglePurchase.
	 */
	protected final StoreId storeId;

	/**
	 * Filled lazily by setPaymentServerInfo and never reset, so the first lookup, or its fallback,
	 * is reused for the life of this object. It is null until initialize runs.
	 */
	private LncPaymentInfo lncPaymentInfo;

	/**
	 * Holds the last activity passed to a public entry point. The inner tasks, respondFail and the
	 * DB calls read this field rather than a parameter, so a later call changes the activity that
	 * an in-flight task uses.
	 */
	private Activity activity;
	/**
	 * Starts as REAL. checkStatusAvailable overwrites it with the deploy meta-data value whenever
	 * that key exists.
	 */
	private String deployPhase = "REAL";
	private Object futuredContext;
	/**
	 * Used only in the JP-locale branch of PurchaseTask. It loads the user profile whose
	 * allowedPhoneBook flag decides whether the agreement dialog must come first.
	 */
	private UserProfileProvider mProvider = new UserProfileProvider();
	private AnsGetUserMashupProfile answerUserProfile = null;
	private InfoAgreementDialog agreementDialog = null;

	/**
	 * Tells respondFail which response shape a login failure takes. PURCHASE gets a fail response
	 * keyed by product ID; the other two get a CheckProductResponse or a RequestProductResponse
	 * sent to the handler.
	 */
	public enum ApiType {
		PURCHASE,
		CHECK_UNDELIVERED_PRODUCT,
		REQUEST_UNDELIVERED_PRODUCT
	}

	/**
	 * Constructor
	 * @param gameData
	 * @param responseHandler
	 * @param uiNotificationHandler
	 * @param storeId
	 */
	public MobileIxrorioPaymentImpl(GameData gameData, MHGPaymentResponseHandler responseHandler, UINotificationHandler uiNotificationHandler, StoreId storeId){
		this.gameDataInterface = gameData;
		this.responseHandler = responseHandler;
		this.uiNotificationHandler = uiNotificationHandler;
		this.storeId = storeId;

		// Registers this instance with MHGPaymentContainer. restoreTransaction reads it back from
		// there and skips its DB replay when it is null.
		MHGPaymentContainer.getInstance().setMobileIxrorioPayment(this);
	}

	public void setFuturedContext(Object context){
		futuredContext = context;
	}

	public Object getFuturedContext(){
		return futuredContext;
	}
	
	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.payment.MobileIxrorioPayment#purchase(android.app.Activity, java.lang.String)
	 */
	public synchronized boolean purchase(final Activity activity, final String productId)  {
		// The work is posted to the UI thread and the method returns true at once. The real
		// outcome reaches the game only through fail responses or the store action, and the
		// synchronized lock covers only the posting.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					AppUtil.getDeployPhase(activity);

					Log.d(TAG, "!!!!!!!!  결제 시작   !!!!!!!");
					setActivity(activity);

					// Clears the state machine before recording the new product ID, so state from
					// an earlier purchase does not carry over. restoreTransaction later compares
					// this state with SUCCESS.
					PaymentStateMachine.resetState();
					PaymentStateMachine.setCurrentProductId(productId);

					// The checks and the store call do network I/O, so they run in PurchaseTask's
					// background thread rather than here.
					PurchaseTask purchaseTask = new PurchaseTask();
					purchaseTask.execute(productId);
				} catch (Exception e) {
					// Any exception while preparing or launching the task is handled three ways:
					// it is reported to the error endpoint, shown to the user and sent to the game
					// as a fail response.
					reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY, "");
					PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception"), PaymentErrorCode.ERR_HSP_INIT);
					PaymentUtil.sendFailResponse(productId, "Fail to start payment.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Looks up LibraryInfo.isReleaseVersion by reflection, so the class still works when that
	 * class or method is absent. A missing class, a missing method or a failed invocation yields
	 * false, and checkStatusAvailable treats false as a test library.
	 */
	private boolean isReleaseVersion() {
		Class<?> clazz = null;

		try {
			clazz = Class.forName("com.ixrorio.hsp.payment.LibraryInfo");
		} catch (ClassNotFoundException e) {}

		Method method = null;
		try {
			if (clazz != null)
				method = clazz.getMethod("isReleaseVersion");
		} catch (NoSuchMethodException e) {}

		if (method != null) {
			try {
				// The method is invoked as a static method, hence the null receiver.
				return (Boolean)method.invoke(null);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}

		return false;
	}
		
	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.payment.MobileIxrorioPayment#closePaymentService()
	 */
	public boolean closePaymentService() {
		// Uses the shared activity from the last entry point. It returns false when the store is
		// unsupported (after an alert) or when the store action throws; the exception is only
		// logged.
		boolean isSuccess = false;
		try{
			StoreAction purchaseAction = StoreActionFactory.getStoreAction(activity, storeId);
			if (purchaseAction == null) {
				AlertUtil.openAlert(activity, "Not supported store.");
				return isSuccess;
			}
			isSuccess = purchaseAction.closePaymentService();
		}catch(Exception e){
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return isSuccess;
	}

	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.payment.MobileIxrorioPayment#checkUndeliveredProducts(android.app.Activity)
	 */
	public boolean checkUndeliveredProducts(final Activity activity) {
		// restoreTransaction may fetch the payment server info, so this runs off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				AppUtil.getDeployPhase(activity);
				// Sets the shared activity before restoreTransaction, which needs it for the DB
				// replay.
				setActivity(activity);

				try{
					// restoreTransaction runs first so that server info is loaded and pending
					// purchase states start replaying before the shop-server check. If anything in
					// this block throws, the check task is never started and no response reaches
					// the game.
					restoreTransaction();
					AsyncCheckUndeliveredProduct asyncTask = new AsyncCheckUndeliveredProduct();
					asyncTask.execute();
				}catch(Exception e){
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		}).start();
		// Always true. The real result arrives later through the response handler.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.payment.MobileIxrorioPayment#requestUndeliveredProducts(android.app.Activity)
	 */
	public boolean requestUndeliveredProducts(final Activity activity) {
		// restoreTransaction may fetch the payment server info, so this runs off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				AppUtil.getDeployPhase(activity);
				setActivity(activity);

				try{
					// Same order as checkUndeliveredProducts: first the replay and the store
					// restore, then the delivery request.
					restoreTransaction();
					AsyncRequestUndeliveredProduct asyncTask = new AsyncRequestUndeliveredProduct();
					asyncTask.execute();
				}catch(Exception e){
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		}).start();
		return true;
	}

	/**
	 * Loads server info on the first call, which is a blocking network request, and reports
	 * whether that info is usable. Shop and store gateway URLs must be present, and a billing URL
	 * is needed only for the KR locale. Example: a JP locale with a null billing URL returns true,
	 * while KR with the same data returns false.
	 */
	public boolean initialize() {
		setPaymentServerInfo();

		return lncPaymentInfo.getShopServerUrl() != null && lncPaymentInfo.getStoreGatewayServerUrl() != null && (!AppUtil.getLocale().equals("KR") || lncPaymentInfo.getBillingServerUrl() != null);
	}

	private boolean checkStatusAvailable(Activity activity, boolean isOpenErrorAlert) {
		boolean isAvailable = false;
		try{
			// When present, the deploy meta-data value overrides deployPhase before server info is
			// loaded.
			String deployMetaData = ActivityUtil.getMetaData(activity, "deploy");
			if(deployMetaData != null)deployPhase = deployMetaData;
			
			// Checks run in order: server info, then the network, then the phase match for
			// KOREA_T_STORE. The first failure returns false, and a dialog is shown only when
			// isOpenErrorAlert is true.
			if (initialize() == false) {
				Log.e(TAG, "Fail to get LNC info.");
				if (isOpenErrorAlert) {
					PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception"), PaymentErrorCode.ERR_HSP_INIT);
				}
			} else if (NetworkUtil.isConnectNetwork(activity.getApplicationContext()) == false) {
				if (isOpenErrorAlert) {
					PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception"), PaymentErrorCode.ERR_HSP_INIT);
				}
			} else {
				// Runs only on alert-enabled calls for KOREA_T_STORE. A shop URL containing alpha
				// must pair with a non-release library, and any other URL with a release library.
				// Example: an alpha URL with isReleaseVersion true shows the first dialog and
				// returns false.
				if (isOpenErrorAlert && storeId == StoreId.KOREA_T_STORE) {
					boolean isTestStoreUrl = lncPaymentInfo.getShopServerUrl().contains("alpha");
					if (isTestStoreUrl && isReleaseVersion()) {
						PaymentUtil.showErrorDialog(activity, "This T-Store library is for the released service!!\nChange the library for the TEST!!", PaymentErrorCode.ERR_HSP_INIT);
						return isAvailable;
					} else if (isTestStoreUrl == false && isReleaseVersion() == false) {
						PaymentUtil.showErrorDialog(activity, "This T-Store library is for the TEST!!\nChange the library for the released service!!", PaymentErrorCode.ERR_HSP_INIT);
						return isAvailable;
					}
				}
				
				isAvailable = true;
			}
		} catch(Exception e) {
			Log.e(TAG, "Fail to check Status Available.", e);
		}
		return isAvailable;
	}

	/**
	 * Returns true only when the connector's status is not one of the three logged-out states and
	 * the member number is neither 0 nor -1. Every false return has already sent a response
	 * through respondFail, so callers simply return; exceptions propagate to the caller's catch.
	 */
	public boolean checkLoginSession(Activity activity, String productId, ApiType apiType, boolean isOpenErrorAlert) throws Exception {
		boolean isAvailable = false;
		if (MHGContainer.getInstance().getMobileIxrorio() == null) {
			// A missing MHG instance is answered with the same not-logged-in error code as a real
			// logout.
			respondFail(productId, apiType, "MHG is null.");
		} else {
			SilosConnectorApi silosConnector = new SilosConnectorApi(
					activity,
					gameDataInterface.getGameNo(),
					MHGContainer.getInstance().getUdid()
					);
			int loginStatus = silosConnector.getLoginStatus();
			// Statuses are compared by enum ordinal because getLoginStatus returns an int.
			if (loginStatus == HsplsMessageExecutor.LogInStatus.Status_NotLogIn.ordinal() ||
					loginStatus == HsplsMessageExecutor.LogInStatus.Status_NotExistSession.ordinal() ||
					loginStatus == HsplsMessageExecutor.LogInStatus.Status_Reset.ordinal()) {
				// A logged-out status is also reported to the shop server's error endpoint before
				// the game is told.
				reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_NOT_LOGIN);
				respondFail(productId, apiType, "Not logged in.");
				if (isOpenErrorAlert) {
					PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_not_login"), PaymentErrorCode.ERR_PAYMENT_NOT_LOGIN);
				}
			} else {
				long memNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
				if (memNo == -1 || memNo == 0) {
					reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_NOT_LOGIN);
					respondFail(productId, apiType, "Member No is 0 or -1.");
					if (isOpenErrorAlert) {
						PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_not_login"), PaymentErrorCode.ERR_PAYMENT_NOT_LOGIN);
					}
				}
				else
					isAvailable = true;
			}
		}
		return isAvailable;
	}

	/**
	 * Every branch uses ERR_PAYMENT_NOT_LOGIN. The two undelivered-product cases post their
	 * response on the UI thread of the shared activity field, not of a passed-in one.
	 */
	private void respondFail(String productId, ApiType apiType, String message) {
		switch (apiType) {
		case PURCHASE:
			PaymentUtil.sendFailResponse(productId, message, PaymentErrorCode.ERR_PAYMENT_NOT_LOGIN);
			break;
		case CHECK_UNDELIVERED_PRODUCT:
			CheckProductResponse notLoginResponse = new CheckProductResponse(PaymentErrorCode.ERR_PAYMENT_NOT_LOGIN);
			PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, notLoginResponse);
			break;
		case REQUEST_UNDELIVERED_PRODUCT:
			RequestProductResponse requestNotLoginResponse = new RequestProductResponse(PaymentErrorCode.ERR_PAYMENT_NOT_LOGIN);
			PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, requestNotLoginResponse);
			break;
		default:
			break;
		}
	}

	/**
	 * Replays stored purchase states in a background task, then asks GooglePurchase to restore
	 * transactions for the two GOOGLE_CHECKOUT store IDs unless the current payment is already
	 * SUCCESS. It returns false only when server info is unusable or GooglePurchase returns false;
	 * the replay's outcome never affects the result.
	 */
	public boolean restoreTransaction(){
		boolean rst = false;

		if (initialize() == false) {
			Log.e(TAG, "Fail to get LNC info.");
		} else {
			// The replay task is started but not awaited, so the store restore below may run
			// before or during it.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						MobileIxrorioPayment mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
						// Without the shared activity there is no context for the DB, so nothing
						// is replayed.
						if (mhgPayment == null || activity == null) {
							Log.e(TAG, "mhgPayment is null");
						} else {
							List<PurchaseState> purchaseStateList = PaymentDBManager.getInstance().selectAllPurchaseState(activity);
							// States are sent one at a time. processSendState catches its own
							// errors, so one failing entry does not stop the rest.
							for (PurchaseState purchaseState : purchaseStateList) {
								processSendState(purchaseState);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "recordPurchaseHistory Exception", e);
					}
					return null;
				}
			}.execute();

			// 결제가 끝나지 않았을 경우에만 restore 작업 수행
			if (PaymentStateMachine.getPaymentState() != PaymentStateMachine.PaymentState.SUCCESS
					&& (storeId.equals(StoreId.GOOGLE_CHECKOUT) || storeId.equals(StoreId.GOOGLE_CHECKOUT_SOFTBANK)))
				rst = GooglePurchase.getInstance().restoreTransaction();
			else
				rst = true;
		}

		return rst;
	}

	/**
	 * IAP 결제 후 미전송된 내역을 전송한다.
	 * @param purchaseState
	 */
	public void processSendState(PurchaseState purchaseState) {
		// Only states with a positive orderSeq are sent. Status 0 deletes the row for that
		// orderSeq and txLevel, any other status updates the row in place, and a null map from a
		// network or parse failure leaves it untouched.
		try {
			if (purchaseState.getOrderSeq() > 0) {
				// 1. sendStatus 호출
				Map<String, Object> map = recordPurchaseHistory(purchaseState.getOrderSeq(), purchaseState.getTxLevel(), purchaseState.getAddInfo());
				if (map == null) {
					Log.e(TAG, "recordPurchaseHistory response is null");
				} else {
					// status arrives as a Long from the JSON parser. A missing status throws here
					// and is only logged, leaving the row as it was.
					int status = ((Long)map.get("status")).intValue();
					String msg = (String)map.get("msg");

					Log.d(TAG, "status : " + status);
					Log.d(TAG, "message : " + msg);

					if (status == 0) {
						// 2-1. sendStatus 호출 결과가 성공인 경우 해당 데이터 삭제
						PaymentDBManager.getInstance().deletePurchaseState(activity, purchaseState.getOrderSeq(), purchaseState.getTxLevel());
					} else {
						// 2-2. sendStatus 호출 결과가 실패인 경우 해당 데이터 업데이트
						PaymentDBManager.getInstance().updatePurchaseState(activity, purchaseState, purchaseState.getTxLevel(), true);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "processAddHistory Exception", e);
		}
	}

	/**
	 * Fire-and-forget: it starts a ReportError task and returns true whether or not the report is
	 * delivered.
	 */
	public boolean reportPaymentErrorInfo(int code, String detail) {
		ReportError reportError = new ReportError(code, detail);
		reportError.execute();

		return true;
	}
	
	public boolean reportPaymentErrorInfo(int code){
		return reportPaymentErrorInfo(code, "");
	}

	/**
	 * Request product data to shop server
	 * @param productId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> requestShopServer(String productId, String storeId, String storeAdditionalInfo){

		// Puts member, product, store, game, market, client version and payVer in the query
		// string, and sends ticket and storeAddInfo in the POST body to shop.nhn. It returns the
		// parsed JSON as an unmodifiable map, or null when a parameter cannot be read, the body is
		// null, or parsing fails.
		Map<String, String> shopMap = new HashMap<String, String>();
		Map<String, Object> resultMap = null;

		try{
			// memberNo and the market and version values come from the MobileIxrorio singleton. If
			// it is missing, the exception is caught and null is returned before any request is
			// made.
			shopMap.put("memberNo", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo()));
			shopMap.put("prodId", productId);
			shopMap.put("storeId", storeId);
			shopMap.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
			shopMap.put("marketCode", MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getMarketInfo());
			shopMap.put("gameClientVersion", MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getGameVersion());
			// Every shop-server request in this class sends this same payVer value.
			shopMap.put("payVer", "1.5.0");
		}catch(Exception e){
			Log.e(TAG, "Fail to add parameters cuz of MobileIxrorio", e);
			return resultMap;
		}
		
		try{
			// If lncPaymentInfo is still null, the exception is caught below and null is returned.
			String inputUrl = lncPaymentInfo.getShopServerUrl() + "/shop.nhn";
			String reqUrl = SimpleStringUtil.makeRequestURLString(inputUrl, shopMap);

			Log.d(TAG, "url : " + reqUrl);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ticket", MHGContainer.getInstance().getMobileIxrorio().getTicket()));
			params.add(new BasicNameValuePair("storeAddInfo", storeAdditionalInfo));
			String response;
			// The TLS flag passed to HttpUtil follows the URL scheme, so the same code serves http
			// and https server URLs.
			if(reqUrl.startsWith("https")){
				response = HttpUtil.execute(reqUrl, HttpUtil.Method.POST, params, null, true);
			}else{
				response = HttpUtil.execute(reqUrl, HttpUtil.Method.POST, params, null, false);
			}

			if(response == null){
				// A null body is turned into an exception so it takes the same null-return path as
				// a parse failure.
				throw new Exception();
			}
			resultMap = Collections.unmodifiableMap((Map<String, Object>) SimpleJsonParser.json2Map(response));
		} catch (Exception e) {
			Log.e(TAG, "Fail to get response from the Shop server.", e);
		}

		return resultMap;
	}

	/**
	 * Request to the store gateway server
	 * @param storeId
	 * @param orderSeq
	 * @param additionalInfo
	 * @param path
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> requestStoreGatewayServer(String storeId, long orderSeq, String additionalInfo, String path){
		// Follows the same pattern as requestShopServer, but against the store gateway URL plus
		// path. Member, game, order and store IDs go in the query, only storeAddInfo goes in the
		// body, and no ticket is sent.
		Map<String, String> storeGatewayServerMap = new HashMap<String, String>();
		Map<String, Object> resultMap = null;

		try{
			storeGatewayServerMap.put("memberNo", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo()));
			storeGatewayServerMap.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
			storeGatewayServerMap.put("orderSeq", String.valueOf(orderSeq));
			storeGatewayServerMap.put("storeId", storeId);
		}catch(Exception e){
			Log.e(TAG, "Fail to add parameters cuz of MobileIxrorio", e);
			return resultMap;
		}

		try{
			String inputUrl = lncPaymentInfo.getStoreGatewayServerUrl() + path;
			String reqUrl = SimpleStringUtil.makeRequestURLString(inputUrl, storeGatewayServerMap);

			Log.d(TAG, "url : " + reqUrl);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("storeAddInfo", additionalInfo));
			String response;
			if(reqUrl.startsWith("https")){
				response = HttpUtil.execute(reqUrl, HttpUtil.Method.POST, params, null, true);
			}else{
				response = HttpUtil.execute(reqUrl, HttpUtil.Method.POST, params, null, false);
			}

			if(response == null){
				throw new Exception();
			}
			resultMap = Collections.unmodifiableMap((Map<String, Object>) SimpleJsonParser.json2Map(response));
		} catch (Exception e) {
			Log.e(TAG, "Fail to get response from the StoreGateway server.", e);
		}

		return resultMap;
	}

	/**
	 * 미전송결제내역 전송 시 sendStatus 호출
	 * @param orderSeq
	 * @param txLevel
	 * @param addInfo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> recordPurchaseHistory(long orderSeq, String txLevel, String addInfo){
		// Sends everything in the query string with no body. encryptedString is the MD5 of
		// memberNo, the fixed string and orderSeq, concatenated with no separators. Example:
		// memberNo 42 and orderSeq 7 hash the text "42", then the fixed string, then "7".
		Map<String, String> storeGatewayServerMap = new HashMap<String, String>();
		Map<String, Object> resultMap = null;

		try{
			long memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
			String encStr = SecurityUtil.makeMD5(memberNo + "MSIShgJS" + orderSeq);

			storeGatewayServerMap.put("memberNo", String.valueOf(memberNo));
			storeGatewayServerMap.put("orderSeq", String.valueOf(orderSeq));
			storeGatewayServerMap.put("encryptedString", encStr);
			storeGatewayServerMap.put("txLevel", txLevel);
			// addInfo is URL-encoded before it enters the map. A null addInfo makes URLEncoder
			// throw, so the method returns null without a request.
			storeGatewayServerMap.put("addInfo", URLEncoder.encode(addInfo));
		}catch(Exception e){
			Log.e(TAG, "Fail to add parameters cuz of MobileIxrorio", e);
			return null;
		}

		try{
			String inputUrl = lncPaymentInfo.getStoreGatewayServerUrl() + "/sendStatus.nhn";
			String reqUrl = SimpleStringUtil.makeRequestURLString(inputUrl, storeGatewayServerMap);

			Log.d(TAG, "url : " + reqUrl);

			String response;
			if(reqUrl.startsWith("https")){
				// The TLS flag follows the URL scheme, as in the other gateway requests.
				response = HttpUtil.execute(reqUrl, HttpUtil.Method.POST, null, null, true);
			}else{
				response = HttpUtil.execute(reqUrl, HttpUtil.Method.POST, null, null, false);
			}

			if(response == null){
				throw new Exception();
			}
			resultMap = Collections.unmodifiableMap((Map<String, Object>) SimpleJsonParser.json2Map(response));
		} catch (Exception e) {
			Log.e(TAG, "Fail to get response from the StoreGateway server.", e);
			resultMap = null;
		}

		return resultMap;
	}

	/**
	 * confirmOrder 요청
	 * @param storeId
	 * @param orderSeq
	 * @param additionalInfo
	 * @return
	 */
	public Map<String, Object> requestStoreGatewayServer(String storeId, long orderSeq, String additionalInfo){
		// This overload fixes the path to confirmOrder.nhn.
		return requestStoreGatewayServer(storeId, orderSeq, additionalInfo, "/confirmOrder.nhn");
	}

	/**
	 * 결제에 필요한 서버 정보를 세팅한다.
	 */
	private void setPaymentServerInfo(){
		// Runs only while lncPaymentInfo is null. The launching URL comes from the game data, then
		// MHGContainer, then a built-in default. Any failure installs fixed fallback URLs, so
		// lncPaymentInfo is never null once this returns.
		try {
			if(lncPaymentInfo == null){
				String launchHelperUrl = gameDataInterface.getLaunchingServerUrl();
				if(launchHelperUrl == null){
					launchHelperUrl = MHGContainer.getInstance().getLaunchingServerUrl();
				}
				if(launchHelperUrl == null){
					launchHelperUrl = "http://203.0.113.10:10080/hsp/lnc/";
				}

				Map<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("key", "YOUR_LNC_KEY");
				String url = SimpleStringUtil.makeRequestURLString(launchHelperUrl + "getBillingInfos.json", paraMap);
				
				// A synchronous network call, which is why initialize is reached from worker
				// threads in this class.
				String response = HttpUtil.execute(url);

				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = Collections.unmodifiableMap((Map<String, Object>) SimpleJsonParser.json2Map(response));

				if(resultMap == null){ 
					throw new Exception();
				}

				// The gateway value is read from the key storeGatewayUrl, whose name differs from
				// the local variable.
				String shopServerUrl = (String)resultMap.get("shopServerUrl");
				String billingServerUrl = (String)resultMap.get("billingServerUrl");
				String storeGatewayServerUrl = (String)resultMap.get("storeGatewayUrl");
				long googleCheckoutPurchaseTimeout = PaymentConstant.DEFAULT_GOOGLE_CHECKOUT_PURCHASE_TIMEOUT;
				// The default timeout is kept when the key is missing or not a numeric string. A
				// JSON number also falls back, because the String cast fails.
				try {
					googleCheckoutPurchaseTimeout = Long.parseLong((String)resultMap.get("googleCheckoutPurchaseTimeout"));
				} catch (Exception e) {}

				Log.d(TAG, "Shop Server URL : " + shopServerUrl);
				Log.d(TAG, "Billing Server URL : " + billingServerUrl);
				Log.d(TAG, "StoreGateway Server URL : " + storeGatewayServerUrl);
				Log.d(TAG, "googleCheckoutPurchaseTimeout : " + googleCheckoutPurchaseTimeout);

				// URLs missing from the response are stored as null rather than replaced.
				// initialize then reports them by returning false.
				lncPaymentInfo = new LncPaymentInfo(shopServerUrl, billingServerUrl, storeGatewayServerUrl, googleCheckoutPurchaseTimeout);
			}
		} catch (Exception e) {
			Log.e(TAG, "Billing Server Info parsing error");

			// With this fallback all three URLs are non-null, so initialize returns true for every
			// locale afterwards.
			lncPaymentInfo = new LncPaymentInfo("http://shop.payment.example", "https://bill.payment.example", "https://storegateway.payment.example", PaymentConstant.DEFAULT_GOOGLE_CHECKOUT_PURCHASE_TIMEOUT);
		}
	}

	/**
	 * 결제 페이즈를 반환한다.
	 * @return 결제 페이즈
	 */
	public String getDeployPhase() {
		return deployPhase;
	}
	public void setDeployPhase(String deployPhase) {
		this.deployPhase = deployPhase;
	}
	/**
	 * This getter and getLncPaymentInfo return the same cached object, which is null before
	 * initialize.
	 */
	public LncPaymentInfo getPaymentServerInfo() {
		return lncPaymentInfo;
	}

	public LncPaymentInfo getLncPaymentInfo() {
		return lncPaymentInfo;
	}

	/**
	 * Replaces the activity shared by every running task and by respondFail.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public MHGPaymentResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public UINotificationHandler getUiNotificationHandler() {
		return uiNotificationHandler;
	}

	public GameData getGameDataInterface() {
		return gameDataInterface;
	}

	public StoreId getStoreId() {
		return storeId;
	}

	/**
	 * send previous transactions to shop server
	 */
	private class AsyncCheckUndeliveredProduct extends AsyncTask<Void, Void, Exception> {

		@Override
		protected Exception doInBackground(Void... params) {
			// Every failure path sends exactly one CheckProductResponse before returning. The
			// exception is a failed login check, whose response respondFail has already sent.
			boolean isSuccess = false;
			try {
				// Runs without alerts. Any failure here, including missing server info, reaches
				// the game as ERR_PAYMENT_NETWORK_UNAVAILABLE.
				isSuccess = checkStatusAvailable(activity, false);
				if (!isSuccess) {
					CheckProductResponse response = new CheckProductResponse(PaymentErrorCode.ERR_PAYMENT_NETWORK_UNAVAILABLE);
					PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, response);
					return null;
				}

				isSuccess = checkLoginSession(activity, "", ApiType.CHECK_UNDELIVERED_PRODUCT, false);
				if (!isSuccess)
					return null;
			} catch (Exception e) {
				Log.e(TAG, "Fail to check Status Available.", e);
				CheckProductResponse response = new CheckProductResponse(PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY);
				PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, response);
				return null;
			}

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			// A missing MobileIxrorio instance surfaces here and is answered with ERR_HSP_INIT.
			try{
				paramList.add(new BasicNameValuePair("memberNo", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo())));
				paramList.add(new BasicNameValuePair("gameNo", String.valueOf(gameDataInterface.getGameNo())));
				paramList.add(new BasicNameValuePair("payVer", "1.5.0"));
				paramList.add(new BasicNameValuePair("ticket", MHGContainer.getInstance().getMobileIxrorio().getTicket()));
			} catch(Exception e) {
				Log.e(TAG, "Fail to add parameters cuz of MobileIxrorio", e);
				CheckProductResponse response = new CheckProductResponse(PaymentErrorCode.ERR_HSP_INIT);
				PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, response);
				return e;
			}

			try {
				// Unlike requestShopServer, everything including memberNo goes in the POST body,
				// and the TLS flag is false whatever the URL scheme.
				String inputUrl = lncPaymentInfo.getShopServerUrl() + "/checkitem.nhn";
				String response = HttpUtil.execute(inputUrl, HttpUtil.Method.POST, paramList, null, false);
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = Collections.unmodifiableMap((Map<String, Object>) SimpleJsonParser.json2Map(response));
				Log.d(TAG, "resultMap : " + resultMap.toString());

				// status and remain arrive as Long and are narrowed to int. A missing key or a
				// null response throws and is handled as a connection failure below.
				int status = (int) (long) (Long) resultMap.get("status");					
				if (status == 0) {
					int remain = (int) (long) (Long) resultMap.get("remain");
					if (remain == 0) {
						Log.d(TAG, "Exist undeliveredProducts.");
					} else {
						Log.d(TAG, "Not exist undeliveredProducts.");
					}
					// On success the handler gets both status and remain. On a server error it
					// gets only status, and key plus msg are reported to the error endpoint.
					CheckProductResponse shopResponse = new CheckProductResponse(status, remain);
					PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, shopResponse);
				} else {
					String key = (String) resultMap.get("key");
					String errMsg = (String) resultMap.get("msg");
					reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER_CHECK_ITEM, key + errMsg);
					CheckProductResponse shopResponse = new CheckProductResponse(status);
					PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, shopResponse);
				}
			} catch(Exception e) {
				Log.e(TAG, "Fail to connect shop server", e);
				reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER_CHECK_ITEM, "Fail to connect shop server");
				CheckProductResponse shopResponse = new CheckProductResponse(PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER_CHECK_ITEM);
				PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, shopResponse);
				return e;
			}
			return null;
		}
	}

	/**
	 * request products that can be delivered to shop server
	 */
	private class AsyncRequestUndeliveredProduct extends AsyncTask<Void, Void, Exception> {	
		
		@Override 
		protected Exception doInBackground(Void... params) {
			// Starts empty so the no-pending-orders case can answer status 0 with an empty list.
			List<String> itemIdList = new ArrayList<String>();
			boolean isSuccess = false;
			try {
				// remove OLD data from DB
				int deleted = PaymentDBManager.getInstance().deleteOldData(activity.getApplicationContext(), new String[]{String.valueOf(9)}, 30);
				// Old rows are pruned before the status and login checks, so pruning happens even
				// when those checks fail.
				Log.d(TAG, "Deleted rows : " + deleted);
				
				isSuccess = checkStatusAvailable(activity, false);
				// A failed status check is reported here as ERR_PAYMENT_LIB_ACTIVITY, unlike the
				// network-unavailable code used by the check task.
				if (!isSuccess) {
					RequestProductResponse response = new RequestProductResponse(PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY);
					PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, response);
					return null;
				}

				isSuccess = checkLoginSession(activity, "", ApiType.REQUEST_UNDELIVERED_PRODUCT, false);
				if (!isSuccess)
					return null;
			} catch (Exception e) {
				Log.e(TAG, "Fail to check Status Available.", e);
				RequestProductResponse response = new RequestProductResponse(PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY);
				PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, response);
				return null;
			}

			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			List<PurchaseData> purchaseDataList;
			try{
				// get PurchaseData from DB and add to list!
				purchaseDataList = PaymentDBManager.getInstance().select(activity.getApplicationContext(), new String[]{String.valueOf(DBConstant.STATUS_PURCHASE_REQUESTED), String.valueOf(DBConstant.STATUS_PAID)});
				// Only rows in the purchase-requested or paid statuses are candidates. With none,
				// the game gets status 0 and an empty list without the server being contacted.
				if (purchaseDataList.size() == 0) {
					Log.d(TAG, "Not matched data.");
					RequestProductResponse response = new RequestProductResponse(0, itemIdList);
					PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, response);
					return null;
				}

				// Joins the order numbers with a pipe and no trailing separator. Example: orders
				// 11, 12 and 15 become 11|12|15.
				StringBuffer orderSeqs = new StringBuffer();
				orderSeqs.append(purchaseDataList.get(0).getOrderSeq());
				for (int i = 1; i < purchaseDataList.size(); i ++) {
					orderSeqs.append("|").append(purchaseDataList.get(i).getOrderSeq());
				}
				
				paramList.add(new BasicNameValuePair("memberNo", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo())));
				paramList.add(new BasicNameValuePair("gameNo", String.valueOf(gameDataInterface.getGameNo())));
				paramList.add(new BasicNameValuePair("payVer", "1.5.0"));
				paramList.add(new BasicNameValuePair("orderSeqList", orderSeqs.toString()));
				paramList.add(new BasicNameValuePair("ticket", MHGContainer.getInstance().getMobileIxrorio().getTicket()));
			}catch(Exception e){
				Log.e(TAG, "Fail to add parameters cuz of MobileIxrorio", e);
				RequestProductResponse response = new RequestProductResponse(PaymentErrorCode.ERR_HSP_INIT);
				PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, response);
				return e;
			}

			try{
				String inputUrl = lncPaymentInfo.getShopServerUrl() + "/deliverStandAloneItem.nhn";
				String response = HttpUtil.execute(inputUrl, HttpUtil.Method.POST, paramList, null, false);
				@SuppressWarnings("unchecked")
				Map<String, Object> resultMap = Collections.unmodifiableMap((Map<String, Object>) SimpleJsonParser.json2Map(response));
				Log.d(TAG, "resultMap : " + resultMap.toString());
				
				// A missing status or a null response throws and ends in the connection-failure
				// branch, with ERR_PAYMENT_SHOP_SERVER sent to the game.
				int status = (int) (long) (Long) resultMap.get("status");
				if(status == 0){
					// Each local order is deleted if the server lists it in orderSeqList;
					// otherwise it is rewritten with fixed values and kept. The lookup relies on
					// the list holding Long values, as the parser's numbers do elsewhere in this
					// class.
					List<Long> orderSeqList = new ArrayList<Long>();
					for (PurchaseData data : purchaseDataList) {
						orderSeqList.add(Long.valueOf(data.getOrderSeq()));
					}
					List<Long> processedOrderSeqList = (List<Long>) resultMap.get("orderSeqList");
					for (long orderSeq : orderSeqList) {
						if (processedOrderSeqList.contains(orderSeq)) {
							// remove delivered purchase data
							PaymentDBManager.getInstance().delete(activity.getApplicationContext(), orderSeq);
						} else {
							// set FAIL status to failed request purchase data
							PaymentDBManager.getInstance().update(activity.getApplicationContext(), new PurchaseData(orderSeq, 9, 5), true);
						}
					}
					
					// The server's item list replaces the empty one and is passed to the game
					// unchanged.
					itemIdList = (List<String>) resultMap.get("itemIdList");
					Log.d(TAG, "Item ID List : " + itemIdList);
					RequestProductResponse shopResponse = new RequestProductResponse(status, itemIdList);
					PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, shopResponse);
				}else{
					String key = (String) resultMap.get("key");
					String errMsg = (String) resultMap.get("msg");
					// key and msg are concatenated as the report detail. A null value shows up as
					// the text null.
					reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER, key + errMsg);
					RequestProductResponse shopResponse = new RequestProductResponse(status);
					PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, shopResponse);
				}
			}catch(Exception e){
				Log.e(TAG, "Fail to connect shop server", e);
				reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER, "Fail to connect shop server");
				RequestProductResponse shopResponse = new RequestProductResponse(PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);
				PaymentUtil.runResponseHandlerOnUiThread(activity, responseHandler, shopResponse);
				return e;
			}
			return null;
		}
	}

	/**
	 * Runs the purchase checks off the UI thread in order: status with alerts, login, the JP
	 * agreement gate, then the store action. Any failing check stops the purchase, and all of them
	 * except the JP gate send a fail response.
	 */
	class PurchaseTask extends AsyncTask<String, Void, Void>{
		
		@Override
		protected Void doInBackground(String... params) {
			String productId = params[0];
			
			try{
				boolean isSuccess  = false;
				
				isSuccess = checkStatusAvailable(activity, true);
				if(isSuccess == false){
					PaymentUtil.sendFailResponse(productId, "checkStatusAvailable fail.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
					return null;
				}

				isSuccess = checkLoginSession(activity, productId, ApiType.PURCHASE, true);
				if (!isSuccess) {
					return null;
				}

				// In the JP locale, a profile without allowedPhoneBook diverts to the agreement
				// dialog, and this task ends without a response. If the user agrees, the dialog
				// calls purchase again, which resets the state machine and reruns these checks
				// from the top.
				if(AppUtil.getLocale().equals("JP")){
					try {
						answerUserProfile = mProvider.getUserProfile(gameDataInterface.getGameNo());
						if(!answerUserProfile.allowedPhoneBook){
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showSmsAuthDialog(activity, productId);
								}
							});
							return null;
						}
					} catch (Exception e) {
						// A profile lookup error, including a null profile, ends the purchase with
						// an error dialog and a fail response.
						PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception"), PaymentErrorCode.ERR_HSP_INIT);
						PaymentUtil.sendFailResponse(productId, "checkSMSAuth fail.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
						return null;
					}
				}

				// The store action is resolved for each purchase from the shared activity and
				// storeId. null means the store is unsupported.
				StoreAction purchaseAction = StoreActionFactory.getStoreAction(activity, storeId);
				if (purchaseAction == null) {
					PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_unsupported_store"), PaymentErrorCode.ERR_PAYMENT_LIB_NOT_SUPPORTED_STORE);
					PaymentUtil.sendFailResponse(productId, "Not supported store.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
					return null;
				}

				// Once this call returns normally, the task sends nothing further. A throw from
				// the store action falls into the generic catch below.
				purchaseAction.purchase(activity, productId, storeId.getValue());
			}catch(Exception e){
				reportPaymentErrorInfo(PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY, "");
				PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception"), PaymentErrorCode.ERR_HSP_INIT);
				PaymentUtil.sendFailResponse(productId, "Fail to start payment.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
			}
			
			return null;
		}
	} 

	private class ReportError extends AsyncTask<Void, Void, Void> {
		/**
		 * Captured at construction because the report is sent later on a background thread.
		 */
		private int code;
		private String detail;

		private ReportError(int code, String detail) {
			super();
			this.code = code;
			this.detail = detail;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only logs its failures, so an error report never produces a response to the game.
			List<NameValuePair> reportParams = new ArrayList<NameValuePair>();
			try{
				reportParams.add(new BasicNameValuePair("code", String.valueOf(code)));
				reportParams.add(new BasicNameValuePair("memberNo", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo())));
				reportParams.add(new BasicNameValuePair("detail", detail));
				reportParams.add(new BasicNameValuePair("gameNo", String.valueOf(gameDataInterface.getGameNo())));
				reportParams.add(new BasicNameValuePair("payVer", "1.5.0"));
			} catch(Exception e) {
				Log.e(TAG, "Fail to add parameters cuz of MobileIxrorio", e);
				return null;
			}

			try {
				// Needs lncPaymentInfo; a report made before initialize ends in the logged catch.
				String reportUrl = lncPaymentInfo.getShopServerUrl() + "/error.nhn";
				HttpUtil.execute(reportUrl, HttpUtil.Method.POST, reportParams, null, false);
			} catch(Exception e) {
				Log.e(TAG, "Fail to report error message", e);
			}
			return null;
		}		
	}
	
	/**
	 * Shows the agreement dialog on the calling thread; the purchase path calls it from the UI
	 * thread. The Handler restarts purchase only for message code 1, so any other result ends the
	 * flow without a fail response. Only a failure to show the dialog sends a fail response.
	 */
	private void showSmsAuthDialog(final Activity act, final String proId) {
		agreementDialog = new InfoAgreementDialog(act, 0,
				new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 1){
					purchase(act, proId);
				}
			}
		}, true);
		try {
			agreementDialog.show();
		}catch(Exception e){
			PaymentUtil.sendFailResponse(proId, "checkSMSAuth fail.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
		}
	}
}
