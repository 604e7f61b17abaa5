package com.ixrorio.hsp.payment.googlecheckout.service;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IMarketBillingService;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.model.VerifiedPurchase;
import com.ixrorio.hsp.payment.googlecheckout.security.NonceGenerator;
import com.ixrorio.hsp.payment.googlecheckout.service.request.BillingRequest;
import com.ixrorio.hsp.payment.googlecheckout.service.request.CheckBillingSupported;
import com.ixrorio.hsp.payment.googlecheckout.service.request.ConfirmNotifications;
import com.ixrorio.hsp.payment.googlecheckout.service.request.GetPurchaseInformation;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RequestPurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RestoreTransactions;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.util.SimpleStringUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * BillingService는 Market 서버와의 요청/응답 메세지와 관련된 처리를 담당한다.
 * <br>• <code>com.android.vending.billing.MarketBillingService.BIND</code>(IMarketBillingService) : Play 서버와의 Binding Interface를 통해서 처리한다.
 * <br>• <code>com.android.vending.billing.PURCHASE_STATE_CHANGED</code>(Notification) : 아이템 구매 결과 메세지
 * <br>• <code>com.android.vending.billing.RESPONSE_CODE</code>(Response) : 요청에 대한 응답 코드
 *
 * @see RequestPurchase
 * @see ConfirmNotifications
 * @see CheckBillingSupported
 * @see GetPurchaseInformation
 * @see RestoreTransactions
 */
public class BillingService extends Service implements ServiceConnection {

	private static final String TAG = "BillingService";

	/**
	 * Play 서버와의 통신시 사용할 Binding IBinder
	 */
	public static IMarketBillingService mIBindService;

	/**
	 * Play 서버와 connected 되기 전까지 pending된 요청
	 */
	public static LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/**
	 * 아이템 구매 요청 보낸 요청에 대해서 SentRequests에 담아 둬서, Play 서버의 응답 코드가 왔을 경우에  BillingRequest 유무를 확인한다.
	 */
	public static HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	/**
	 * 서비스의 base Context를 설정한다. 이미 설정되어 있으면 무시한다.
	 * @param cxt
	 */
	public void setContext(Context cxt) {

		try {

			this.attachBaseContext(cxt);
			Log.d(TAG, "setContext success");
		} catch (Exception ex) {
			Log.d(TAG, "Context already set.");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 서비스로 전달된 명령과 요청 아이디를 처리한다.
	 * @param intent : intent parameter for each action
	 * @param startId : 현재 요청에 대한 명령 아이디
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		try {
			handleCommand(intent, startId);
		} catch (Exception ex) {

			ResponseHandler.responseException(PaymentStateMachine.getCurrentProductId(),
					"BillingService onStart Error.",
					PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
		}
	}
	
	/**
	 * 클라이언트에서 전달된 명령과 요청 아이디를 구분해서 처리한다.
	 * @param intent : intent parameter for each action
	 * @param startId : 명령 아이디
	 */
	public void handleCommand(Intent intent, int startId) throws Exception {

		String action = intent.getAction();
		Log.d(TAG, "handleCommand() action: " + action);

		// notification 확인 요청
		if ("com.ixrorio.hsp.payment.CONFIRM_NOTIFICATION".equals(action)) {

			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			confirmNotifications(startId, notifyIds);
			
		// 결제 정보 조회
		} else if ("com.ixrorio.hsp.payment.GET_PURCHASE_INFORMATION".equals(action)) {

			String notifyId = intent.getStringExtra("notification_id");
			getPurchaseInformation(startId, new String[] { notifyId });
			
		// 구매 상태 변경 알림
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {

			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			purchaseStateChanged(startId, signedData, signature);
			
		// Request에 대한 Response 처리
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {

			long requestId = intent.getLongExtra("request_id", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
			int responseCodeIndex = intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal());
			Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(responseCodeIndex);
			checkResponseCode(requestId, responseCode);
		}
	}

	/**
	 * Play 서버와의 Binding 서비스를 처리한다.
	 * @return bindService
	 */
	public boolean bindToMarketBillingService() {
		
		// Play 연결 액션(com.android.vending.billing.MarketBillingService.BIND)
		// 연결 결과는 onServiceConnected, onServiceDisconnected 에서 처리
		try {

			Log.d(TAG, "binding to Market billing service");
			boolean bindResult = false;

			if(!PaymentStateMachine.isServiceConnected())
				bindResult = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), BillingService.this, Context.BIND_AUTO_CREATE);

			if (bindResult) {
				return true;
			} else {
				Log.d(TAG, "Already bound to the service.");
			}
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
		}

		return false;
	}

	/**
	 * CheckBillingSupported 객체에 요청을 던지고, 결과를 받아 온다.
	 */
	public boolean checkBillingSupported() {

		Log.d(TAG, "checkBillingSupported called.");
		return new CheckBillingSupported(this).runRequest();
	}
	
	/**
	 * RequestPurchase 객체에 요청을 던지고, 결과를 받아 온다.
	 */
	public boolean requestPurchase(String productId, String developerPayload, long orderSeq) {

		Log.d(TAG, "requestPurchase called.");
		return new RequestPurchase(this, productId, developerPayload, orderSeq).runRequest();
	}
	
	/**
	 * RestoreTransactions 객체에 요청을 던지고, 결과를 받아 온다.
	 */
	public boolean restoreTransactions() {

		Log.d(TAG, "restoreTransactions called.");
		return new RestoreTransactions(this).runRequest();
	}

	/**
	 * ConfirmNotifications 객체에 요청을 던지고, 결과를 받아 온다.
	 */
	private boolean confirmNotifications(int startId, String[] notifyIds) {

		Log.d(TAG, "confirmNotifications called.");
		return new ConfirmNotifications(this, startId, notifyIds).runRequest();
	}
	
	/**
	 * GetPurchaseInformation 객체에 요청을 던지고, 결과를 받아 온다.
	 */
	private boolean getPurchaseInformation(int startId, String[] notifyIds) {

		Log.d(TAG, "getPurchaseInformation called.");
		return new GetPurchaseInformation(this, startId, notifyIds).runRequest();
	}
	
	/**
	 * PLAY 결제팝업에서 특정 행위(결제,취소,환불) 발생시 호출
	 * @param startId
	 * @param signedData
	 * @param signature
	 * @throws Exception
	 */
	private void purchaseStateChanged(int startId, String signedData, String signature) throws Exception {

		Activity activity;

		try {

			activity = MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity();

			List<String> notifyList = new ArrayList<String>();
			ArrayList<VerifiedPurchase> purchases = getPurchaseList(signedData);

			if (purchases == null || purchases.size() == 0) {
				Log.d(TAG, "purchase list size : 0");
				return;
			}

			String sOrderSeq = Long.toString(PaymentStateMachine.getCurrentOrderSeq());

			for (VerifiedPurchase vp : purchases) {

				// 처리된 ID는 다음부터 검사안하도록 처리
				if (PaymentStateMachine.containProcessedNotificationId(vp.notificationId))
					continue;

				// 취소/환불 처리
				if (vp.notificationId != null && vp.purchaseState != Consts.GooglePurchaseState.PURCHASED) {

					Log.d(TAG, "구매 상태값 : " + vp.purchaseState);

					ResponseHandler.purchaseResponse(this, vp);
					notifyList.add(vp.notificationId);

					PaymentStateMachine.addNotifyId(vp.notificationId);

					break;

				// 구매 처리
				} else if (vp.notificationId != null && vp.developerPayload != null) {

					PaymentStateMachine.setCurrentProductId(vp.productId);

					Map<String, Object> resultMap;

					// 현재 구매처리한 데이터일 경우(사용자 구매 alert에 OK)
					if (sOrderSeq.equals(vp.developerPayload)) {

						Log.d(TAG, "현재 구매요청한 데이터 orderSeq : " + vp.developerPayload);

						// 신규 구매건에 대해서 confirmOrder 처리
						resultMap = requestComfirmOrder(signedData, signature);

					// 기 구매했지만 에러가 발생된 데이터일 경우
					} else {
						resultMap = requestRetryOrder(Long.parseLong(vp.developerPayload), signedData, signature);
					}

					if (resultMap == null) {

						ResponseHandler.responseException(vp.productId, StringUtil.getFormatString(activity, "payment_err_msg_network_timeout"),
								50006001);

					} else {

						int status = ((Long)resultMap.get("status")).intValue();
						Log.d(TAG, "status : " + status);

						if (status != 0) {

							String message = (String)resultMap.get("msg");

							Log.d(TAG, "storegateway confirmOrder fail : [orderSeq]" + vp.developerPayload);
							Log.e(TAG, "Error status : " + status);
							Log.e(TAG, "Error message : " + message);

							// 지금구매할 orderSeq와 권한지급되지 않앗던 기구매 이력 orderSeq가 동일한 경우만 사용자에게 메시지 전달
							if (sOrderSeq.equals(vp.developerPayload)) {

								PaymentStateMachine.cancelTimer();
								PaymentStateMachine.setPaymentState(PaymentStateMachine.PaymentState.FAIL);

								// 팝업창으로 지급실패에 대한 메시지 보여준다.
								ResponseHandler.responseException(vp.productId, StringUtil.getFormatString(activity, "payment_err_msg_give_item_fail"),
										50006002);
							}
						} else {

							// confirmOrder 호출이 성공한 경우에만 구글서버에 confirm notification 호출~! (아이템을 소비)
							notifyList.add(vp.notificationId);

							Log.d(TAG, "storegateway confirmOrder success : [orderSeq]" + vp.developerPayload);

							if (sOrderSeq.equals(vp.developerPayload)) {
								ResponseHandler.purchaseResponse(this, vp);
							}
						}

						PaymentStateMachine.addNotifyId(vp.notificationId);

						break;
					}
				}
			}
			
			Log.d(TAG, "notifyList size : " + notifyList.size());

			// 처리한 notification id들을 confirm 한다
			if (!notifyList.isEmpty()) {
				String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
				confirmNotifications(startId, notifyIds);
			}

			ResponseHandler.finishActivity();

		} catch (Exception e) {

			Log.e(TAG, "purchaseStateChanged exception", e);

			activity = MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity();

			ResponseHandler.responseException(PaymentStateMachine.getCurrentProductId(),
					StringUtil.getFormatString(activity, "payment_err_msg_exception"),
					50001002);
		}
	}

	/**
	 * 신규 구매건에 대해 storegateway 서버에 confirmOrder 요청을 보낸다.
	 * @param signedData
	 * @param signature
	 * @return
	 */
	private Map<String, Object> requestComfirmOrder(String signedData, String signature) {

		MobileIxrorioPaymentImpl mMHGPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();

		// Base64 Encode
		String requestStoreAddInfo = getBase64EncodedStoreAddInfo(signedData, signature);
		Log.d(TAG, "requestStoreAddInfo : " + requestStoreAddInfo);
		Map<String, Object> purchaseResultMap = mMHGPayment.requestStoreGatewayServer(
				MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getStoreId().getValue(), 
				PaymentStateMachine.getCurrentOrderSeq(),
				requestStoreAddInfo, "/confirmOrder.nhn");
		return purchaseResultMap;
	}

	private Map<String, Object> requestRetryOrder(long orderSeq, String signedData, String signature) {

		MobileIxrorioPaymentImpl mMHGPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();

		// Base64 Encode
		String requestStoreAddInfo = getBase64EncodedStoreAddInfo(signedData, signature);
		Map<String, Object> purchaseResultMap = mMHGPayment.requestStoreGatewayServer(
				MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getStoreId().getValue(),
				orderSeq,
				requestStoreAddInfo, "/retryOrder.nhn");
		return purchaseResultMap;
	}
	
	// Base64 Encode
	// signedData, signature, knownNonces 값을 별도의 Map에 집어넣고 Json형식으로 변환 후 Base64로 Encode한다
	private String getBase64EncodedStoreAddInfo(String signedData, String signature) {

		Map<String, Object> reqStoreAddInfoMap = new HashMap<String, Object>(3);
		reqStoreAddInfoMap.put("signedData", signedData);
		reqStoreAddInfoMap.put("signature", signature);
		reqStoreAddInfoMap.put("knownNonces", getNoncesString());

		String requestStoreAddInfo = android.util.Base64.encodeToString(SimpleStringUtil.makeJSONString(reqStoreAddInfoMap).getBytes(),
				android.util.Base64.NO_WRAP);

		return requestStoreAddInfo;		
	}

	/**
	 * String signedData json -> ArrayList VerifiedPurchase
	 * @param signedData
	 * @return
	 * @throws Exception
	 */
	private ArrayList<VerifiedPurchase> getPurchaseList(String signedData) throws Exception {

		ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
		Map<String, Object> responseMap = SimpleJsonParser.json2Map(signedData);

		long nonce = (Long)responseMap.get("nonce");

		if (!NonceGenerator.isNonceKnown(nonce)) {

			Log.w(TAG, "Nonce not found: " + nonce);
			return null;
		}

		List<Map<String, Object>> orders = (List<Map<String, Object>>)responseMap.get("orders");

		for (Map<String, Object> data : orders) {

			String notificationId = (String)data.get("notificationId");
			String orderId = (String)data.get("orderId");
			String packageName = (String)data.get("packageName");
			String productId = (String)data.get("productId");
			String developerPayload = (String)data.get("developerPayload");
			Long purchaseTime = (Long)data.get("purchaseTime");
			int purchaseState = ((Long)data.get("purchaseState")).intValue();

			purchases.add(new VerifiedPurchase(Consts.GooglePurchaseState.valueOf(purchaseState), notificationId,
					productId, orderId, purchaseTime, developerPayload, packageName));
		}

		return purchases;
	}

	private String getNoncesString() {

		HashSet<Long> hashSetNonces = NonceGenerator.getKnownNonces();

		Iterator<Long> iter = hashSetNonces.iterator();
		StringBuffer sb = new StringBuffer(iter.hasNext() ? iter.next().toString() : "");

		while(iter.hasNext()) {
			sb.append(",").append(iter.next().toString());
		}

		Log.d(TAG, "Nonces : " + sb.toString());

		return sb.toString();
	}

	// 보낸 요청에 대한 ResponseCode를 해당 BillingRequest에 전달한다
	private void checkResponseCode(long requestId, Consts.ResponseCode responseCode) throws Exception {

		BillingRequest request = mSentRequests.get(requestId);

		if (request != null) {

			Log.d(TAG, request.getClass().getSimpleName() + ": " + responseCode);
			request.responseCodeReceived(responseCode);
		}

		mSentRequests.remove(requestId);
	}
	/**
	 * The handler invokes this after binding to Google Play. This runs any
	 * pending requests that were made before the connection was established.
	 */
	private void runPendingRequests() {

		int maxStartId = -1;

		while (true) {

			BillingRequest request = mPendingRequests.peek();
			if (request == null) {
				break;
			}

			if (request.runIfConnected()) {
				// Remove the request
				mPendingRequests.remove();

				if (maxStartId < request.getStartId()) {
					// Keep track of the max start ID of all the requests that were
					// run during this call.
					maxStartId = request.getStartId();
				}
			} else {
				bindToMarketBillingService();
				return;
			}
		}

		if (maxStartId >= 0) {
			// We run some requests.  Now that there are no pending requests,
			// we can stop the service.
			Log.d(TAG, "stopping service, startId: " + maxStartId);
			stopSelf(maxStartId);
		}
	}

	/**
	 * Called when the connection to the market billing service is established.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
	
		try{
			
			Log.d(TAG, "Billing service connected" + name.toString());
			
			PaymentStateMachine.setServiceConnected(true);
			
			mIBindService = IMarketBillingService.Stub.asInterface(service);
			runPendingRequests();
			
		} catch (Exception ex) {
			
			Log.e(TAG, "onServiceConnected exception", ex);
		}
	}

	/**
	 * Called when the service is disconnected.
	 */
	public void onServiceDisconnected(ComponentName name) {

		Log.d(TAG, "Billing service disconnected");
		mIBindService = null;
		
		PaymentStateMachine.setServiceConnected(false);
	}
	
	/**
	 * Unbind the service
	 */
	public void unbind() {
		
		try {
			
			Log.d(TAG, "Billing service unbound.");
			unbindService(this);
		} catch (Exception ex) {
			Log.e(TAG, "Billing service already unbound. ");
		}

	}
}
