/*
 * Runs one Google in-app purchase. onCreate copies the product and store ids from the launching
 * intent into shared static state, then checks billing support, arms a 10-second cancel timer and
 * starts a background task. That task registers the order with the shop server and then asks the
 * billing service to start the purchase. Each failure is reported through
 * GooglePurchase.processPurchaseFail with its own error code. The one active timer is held in
 * PaymentStateMachine, so onPause cancels it, later resumes arm a restore check, and onDestroy
 * sends a cancel response if no result was recorded.
 */
package com.ixrorio.hsp.payment.googlecheckout.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.googlecheckout.purchase.GooglePurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.model.LncPaymentInfo;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

import java.util.Map;
import java.util.TimerTask;

public class GoogleCheckoutActivity extends Activity {
	
	private static final String TAG = "GoogleCheckoutActivity";
	/**
	 * Holds the activity so the timer task and the background task can use it as a Context for
	 * message strings.
	 */
	private GoogleCheckoutActivity mActivity;
	
	// The first onResume is skipped; the restore/timeout work
	// only runs on later onResume calls
	private boolean isSecondOnResume;
	protected AlertDialog alertDialog;

	/**
	 * Static so PrePayTask can read it through the class; each onCreate overwrites it.
	 */
	public static String storeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			mActivity = this;
			
			Intent intent = getIntent();
			String productId = intent.getStringExtra("prodId");
			// Kept in PaymentStateMachine so every failure report and the background task read the
			// same id; it is null if the intent has no "prodId" extra.
			PaymentStateMachine.setCurrentProductId(productId);
			storeId = intent.getStringExtra("storeId");
			Log.d(TAG, "store ID : " + storeId);
			Log.d(TAG, "product ID : " + productId);
			
			requestPurchase();
			
		} catch (Exception e) {
			// Turns an unexpected error during startup into a reported library-exception failure
			// instead of a crash.
			GooglePurchase.getInstance().processPurchaseFail(
					PaymentStateMachine.getCurrentProductId(),
					StringUtil.getFormatString(mActivity, "payment_err_msg_exception"),
					PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
		}
	}
	
	@Override
	protected void onPause() {
		synchronized(this) {
			Log.d(TAG, "구글 onPause 호출");
			
			// Stops whichever timer startTimer created last, so a pending cancel or restore task
			// does not fire while the activity is paused.
			PaymentStateMachine.cancelTimer();
			super.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			Log.d(TAG, "구글 onResume 호출");
			
			// The flag is false on the resume that follows onCreate, so nothing is armed then; it
			// also requires a payment object to read the timeout from.
			if(isSecondOnResume && 
					MHGPaymentContainer.getInstance().getMobileIxrorioPayment() != null) {
				PaymentStateMachine.setProgressDialog(
					ActivityUtil.showProgressDialog(mActivity, PaymentStateMachine.getProgressDialog(), "Processing..."));
				
				LncPaymentInfo lncPaymentInfo = 
						MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getLncPaymentInfo();
				if(lncPaymentInfo != null) {
					// Splits the configured timeout into two halves, read as milliseconds by
					// Timer.schedule. For example, 60000 waits 30000 ms before the restore check
					// and then another 30000 ms before the cancel task fires.
					final long timeout = lncPaymentInfo.getGoogleCheckoutPurchaseTimeout()/2;
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							Log.d(TAG, "*******   Restore Transaction Timeout Check : TRUE    *********");
							
							BillingService billingService = GooglePurchase.getInstance().getBillingService();
							boolean ret = billingService.restoreTransactions();
							Log.d(TAG, "Restore Transaction Result : " + ret);
							
							// Replaces the shared timer with a cancel timer, so the purchase is
							// failed unless something calls cancelTimer within the second half.
							PaymentStateMachine.startTimer(new CancelTimerTask(), timeout);
						}
					};
					
					// If there is no payment info, no timer is armed but the progress dialog shown
					// above stays up.
					PaymentStateMachine.startTimer(timerTask, timeout);
				}
			} 
			// Set on every pass, even when no payment object exists, so only the first resume is
			// skipped.
			isSecondOnResume = true;
		} catch(Exception e) {
			Log.e(TAG, "onResume exception : ", e);
		}
	}
	
	// requestPurchase 호출
	private void requestPurchase(Void... params) {		
		try {
			Log.d(TAG, "************* initService ************");
			
			BillingService billingService = 
					GooglePurchase.getInstance().getBillingService();
		
			Log.d(TAG, "************* checkBillingSupported ************");
			// On an unsupported device the flow stops here, before any timer or shop-server
			// request.
			if(!billingService.checkBillingSupported()) {
				GooglePurchase.getInstance().processPurchaseFail(
						PaymentStateMachine.getCurrentProductId(),
						StringUtil.getFormatString(mActivity, "payment_err_msg_unsupported_device"),
						PaymentErrorCode.ERR_PAYMENT_GOOGLE_NOT_SUPPORTED);
				return;
			} 
			
			// If no cancelTimer call comes within 10 seconds, CancelTimerTask fails the payment
			// with a timeout code.
			PaymentStateMachine.startTimer(new CancelTimerTask(), 10000L);
			
			// The shop-server call and the billing request run off the main thread.
			PrePayTask task = new PrePayTask();
			task.execute();
		} catch (Exception e) {
			GooglePurchase.getInstance().processPurchaseFail(
					PaymentStateMachine.getCurrentProductId(),
					StringUtil.getFormatString(mActivity, "payment_err_msg_exception"),
					PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
		}
	}
		
	@Override
	protected void onDestroy() {
		try {
			// 실패 팝업이 있을 경우 팝업 종료
			PaymentStateMachine.setProgressDialog(ActivityUtil.stopProgressDialog(PaymentStateMachine.getProgressDialog()));
			
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			
			MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
			if(mhgPayment != null && mhgPayment.getUiNotificationHandler() != null) {
				mhgPayment.getUiNotificationHandler().onClose();
			}
			
			super.onDestroy();
		} catch (Exception e) {
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			// Runs in finally so the timer is stopped and the cancel check happens even if
			// teardown throws.
			PaymentStateMachine.cancelTimer();
		
			// NONE means neither success nor failure was recorded, so closing the window is
			// reported as a cancellation.
			if(PaymentStateMachine.getPaymentState() == PaymentStateMachine.PaymentState.NONE) {
				Log.d(TAG, "구매창 종료 - 결제 취소");
				PaymentUtil.sendCancelResponse(PaymentStateMachine.getCurrentProductId());
			}
		}
	}		

	/**
	 * Runs on the Timer's thread, not on the UI thread.
	 */
	class CancelTimerTask extends TimerTask {
		@Override
		public void run() {
			Log.d(TAG, "*******   Cancel Timeout : TRUE    *********");
			String message = StringUtil.getFormatString(
					mActivity, "payment_err_msg_network_timeout");
			// 결제 상태를 실패로 바꾼다.
			PaymentStateMachine.setPaymentState(PaymentStateMachine.PaymentState.FAIL);
			GooglePurchase.getInstance().processPurchaseFail(
					PaymentStateMachine.getCurrentProductId(),
					message,
					PaymentErrorCode.ERR_PAYMENT_GOOGLE_TIMEOUT);
			}
	}
		
	class PrePayTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
				BillingService billingService = 
						GooglePurchase.getInstance().getBillingService();
				String productId = PaymentStateMachine.getCurrentProductId();
				
				Log.d(TAG, "************* requestShopServer ************");
				// Only the exact string "success" passes; an error message counts as failure. This
				// call must come first because it sets the order sequence used below.
				if(!requestShopServer(mActivity, productId, GoogleCheckoutActivity.storeId).equals("success")) {
					GooglePurchase.getInstance().processPurchaseFail(
							PaymentStateMachine.getCurrentProductId(),
							StringUtil.getFormatString(mActivity, "payment_err_msg_exception"),
							PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);
				} else {
					Log.d(TAG, "orderSeq : " + PaymentStateMachine.getCurrentOrderSeq());
					Log.d(TAG, "************* requestPurchase ************");
					// The order sequence is passed both as a string and as a long.
					boolean isComplete = billingService.requestPurchase(productId,
							String.valueOf(PaymentStateMachine.getCurrentOrderSeq()),
							PaymentStateMachine.getCurrentOrderSeq());
					
					// A false result is reported as an unsupported device.
					if(!isComplete) {
						GooglePurchase.getInstance().processPurchaseFail(
								PaymentStateMachine.getCurrentProductId(),
								StringUtil.getFormatString(mActivity, "payment_err_msg_unsupported_device"),
								PaymentErrorCode.ERR_PAYMENT_GOOGLE_NOT_SUPPORTED);
					}
				}	
				
			} catch (Exception e) {
				GooglePurchase.getInstance().processPurchaseFail(
						PaymentStateMachine.getCurrentProductId(),
						StringUtil.getFormatString(mActivity, "payment_err_msg_exception"),
						PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
			}
			return null;
		}
	
	}
	
	/**
	 * 
	 * <pre>
	 * 결제하려는 아이템 정보를 게임서버와 쇼핑서버에서 일치하는지 확인
	 * (아이템 코드, 아이템 가격 비교)
	 * </pre>
	 *
	 * @param activity
	 * @param prodId
	 * @param storeId
	 * @return 성공 시 "success", 실패 시 오류 메시지
	 */
	private String requestShopServer(Activity activity, String prodId, String storeId) {
		MobileIxrorioPaymentImpl paymentImpl = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
		
		Map<String, Object> purchaseInfoMap = paymentImpl.requestShopServer(prodId, storeId, "");
		String errorMsg = null;
		
		// 쇼핑서버 요청에 대한 응답 확인 
		if (purchaseInfoMap == null) { // purchase 맵이 존재하지 않는 경우, 서버 오류
			Log.e(TAG, "purchaseInfoMap is null.");
			errorMsg = "purchaseInfoMap is null.";
		} else { // purchse 맵이 존재하는 경우
			
			// A missing or non-Long status throws here; PrePayTask's catch then reports a library
			// exception.
			int errorCode = ((Long) purchaseInfoMap.get("status")).intValue();
			
			errorMsg = (String) purchaseInfoMap.get("msg");
			if(errorMsg == null || errorMsg.length() == 0)
				errorMsg = "Shop server in trouble.\nPlease try later.";
			
			// For example, msg "Out<br />of stock" with status 3 becomes "**-Out\nof stock[3]".
			// This message is built even on success and is then replaced.
			errorMsg = new StringBuffer()
							.append("**-")
							.append(errorMsg.replaceAll("<br />", "\n"))
							.append("[")
							.append(errorCode)
							.append("]")
							.toString();
			
			if (errorCode == PaymentErrorCode.SHOP_STATUS_OK) {
				try {
					// The shared order sequence is set before the insert so the stored record uses
					// it. If the insert fails, it stays changed even though an error message is
					// returned.
					PaymentStateMachine.setCurrentOrderSeq(((Long) purchaseInfoMap.get("orderSeq")));
					PaymentDBManager.getInstance().insert(activity.getApplicationContext(), 
							new PurchaseData(PaymentStateMachine.getCurrentOrderSeq(), DBConstant.STATUS_PURCHASE_REQUESTED));
					errorMsg = "success";
				} catch (Exception e) {
					Log.e(TAG, "PaymentDBManager Error.");
					errorMsg = "PaymentDB Manager Error.";
				}
			} else {
				Log.e(TAG, "errorMsg : " + errorMsg);
				Log.e(TAG, "ShopServer Error. Status : " + errorCode);
			}
		}
		return errorMsg;
	}
}
