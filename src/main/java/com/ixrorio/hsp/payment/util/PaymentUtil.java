/*
 * Reports the end of a purchase to the game's response handler. The outcome is one of success,
 * failure or user cancel. Each send method first fetches the payment object from
 * MHGPaymentContainer. Unless the store is KOREA_NHN_BILLING, it then records the outcome on the
 * PurchaseState for the current order sequence: transaction level, info text, database row and
 * processSendState. It then closes the progress dialog and posts a PurchaseResponse through
 * runResponseHandlerOnUiThread. Success and failure set the PaymentStateMachine state before
 * anything else, while cancel leaves that state alone, and every send method returns false instead
 * of throwing when a step fails.
 */
package com.ixrorio.hsp.payment.util;

import android.app.Activity;

import com.ixrorio.hsp.payment.MHGPaymentResponseHandler;
import com.ixrorio.hsp.payment.constant.ClientState;
import com.ixrorio.hsp.payment.constant.PaymentConstant;
import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.model.CheckProductResponse;
import com.ixrorio.hsp.payment.model.PurchaseResponse;
import com.ixrorio.hsp.payment.model.PurchaseState;
import com.ixrorio.hsp.payment.model.RequestProductResponse;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;

/**
 * 유틸리티 Class<br>
 */

public class PaymentUtil {
	private final static String TAG = "PaymentUtil";
	
	/**
	 * Returns true once the success response has been handed to the UI thread. Any exception,
	 * including a missing payment object, is logged and yields false.
	 */
	public static boolean sendSuccessResponse(String productId) {
		boolean isResponse = false;
		try {
			/**
			 * 결제 성공시임으로 결제 상태를 Success로 변경하고 진행중이던 다이얼로그를 Close 한다.
			 */
			PaymentStateMachine.setPaymentState(PaymentStateMachine.PaymentState.SUCCESS);
			// The state machine is already SUCCESS here, so a null payment object still leaves
			// that state set even though no response is sent.
			MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();			
			if (mhgPayment == null) {				
				throw new Exception ("MobileIxrorioPayment is null.");
			}
			
			// Finds the stored purchase record by the current order sequence. When none exists the
			// record update is skipped, but the dialog is still closed and the response still
			// sent.
			PurchaseState purchaseState = PaymentStateMachine.getPurchaseStateByOrderSeq(PaymentStateMachine.getCurrentOrderSeq());
			if (mhgPayment.getStoreId() != StoreId.KOREA_NHN_BILLING && purchaseState != null) {
				purchaseState.setTxLevel(ClientState.COMPLETE_TRANSACTION.getValue());
				purchaseState.setAddInfo("Success");
				PaymentDBManager.getInstance().updatePurchaseState(mhgPayment.getActivity(), purchaseState, ClientState.NONE.getValue(), false);
				
				mhgPayment.processSendState(purchaseState);				
			}

			PaymentStateMachine.stopProgressDialog(mhgPayment.getActivity());
			
			// for debug start
			Log.d(TAG, "Purchase success 호출!!!!!!!.");
			// for debug end

			PurchaseResponse response = new PurchaseResponse(PaymentConstant.PAYMENT_SUCCESS, productId);
			// Only PAYMENT_SUCCESS and the product id reach the handler.
			runResponseHandlerOnUiThread(mhgPayment.getActivity(), mhgPayment.getResponseHandler(), response);
			// True means the response was posted, not that the handler has already run.
			isResponse = true;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		
		return isResponse;
	}
	
	public static boolean sendFailResponse(String productId, String errMsg, int errorCode) {
		// Shorthand with no throwable and error reporting enabled.
		return sendFailResponse(productId, errMsg, errorCode, null, true);	
	}
	
	public static boolean sendFailResponse(String productId, String errMsg, int errorCode, Throwable tr) {
		return sendFailResponse(productId, errMsg, errorCode, tr, true);
	}

	
	/**
	 * Unlike the success and cancel paths, the progress dialog is closed here before the purchase
	 * record is updated.
	 */
	public static boolean sendFailResponse(String productId, String errMsg, int errorCode, Throwable tr, boolean reportable) {
		boolean isResponse = false;
		try {
			/**
			 * 결제 실패시임으로 결제 상태를 Failed로 변경하고 진행중이던 다이얼로그를 Close 한다.
			 */
			PaymentStateMachine.setPaymentState(PaymentStateMachine.PaymentState.FAIL);
			MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
			if (mhgPayment == null) {				
				throw new Exception ("MobileIxrorioPayment is null.");
			}
			
			PaymentStateMachine.stopProgressDialog(mhgPayment.getActivity());

			if (tr == null) {
				// for debug start
				Log.e(TAG, errorCode + " : " + errMsg);
				// for debug end
			} else {
				// for debug start
				Log.e(TAG, errorCode + " : " + errMsg + tr.getClass().getName(), tr);
				// for debug end
			}
		
			PurchaseState purchaseState = PaymentStateMachine.getPurchaseStateByOrderSeq(PaymentStateMachine.getCurrentOrderSeq());
			if (mhgPayment.getStoreId() != StoreId.KOREA_NHN_BILLING && purchaseState != null) {
				purchaseState.setTxLevel(ClientState.CLIENT_FAIL.getValue());
				// For example, code 3 with message "timeout" stores "Fail- errorCode:3,
				// errorMessage:timeout".
				purchaseState.setAddInfo("Fail- errorCode:" + errorCode + ", errorMessage:" + errMsg);
				
				PaymentDBManager.getInstance().updatePurchaseState(mhgPayment.getActivity(), purchaseState, ClientState.NONE.getValue(), false);
				
				mhgPayment.processSendState(purchaseState);
			}
			
			// With reportable false, reportPaymentErrorInfo is skipped, but the record is still
			// updated and the handler still notified.
			if (reportable) {
				mhgPayment.reportPaymentErrorInfo(errorCode, errMsg);
			}
			
			// The fail response carries no product id, unlike the success and cancel responses.
			PurchaseResponse response = new PurchaseResponse(PaymentConstant.PAYMENT_FAIL);
			runResponseHandlerOnUiThread(mhgPayment.getActivity(), mhgPayment.getResponseHandler(), response);
			isResponse = true;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return isResponse;
	}
	
	/**
	 * Builds the text on the UI thread as the message followed by the code in parentheses, e.g.
	 * "Failed" and 3 give "Failed(3)".
	 */
	public static void showErrorDialog(final Activity activity, final String message, final int code) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				sb.append(message);
				sb.append("(");
				sb.append(code);
				sb.append(")");
				AlertUtil.openAlert(activity, sb.toString());
			}
		});
	}
	
	/**
	 * Does not change the PaymentStateMachine state. It records USER_CANCELED on the purchase
	 * record and returns false only if a step throws.
	 */
	public static boolean sendCancelResponse(String productId) {
		boolean isResponse = false;
		
		try {
			MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
			if (mhgPayment == null) {
				throw new Exception ("MobileIxrorioPayment is null.");
			}
			
			PurchaseState purchaseState = PaymentStateMachine.getPurchaseStateByOrderSeq(PaymentStateMachine.getCurrentOrderSeq());
			if (mhgPayment.getStoreId() != StoreId.KOREA_NHN_BILLING && purchaseState != null) {
				purchaseState.setTxLevel(ClientState.USER_CANCELED.getValue());
				purchaseState.setAddInfo("User Canceled");
				PaymentDBManager.getInstance().updatePurchaseState(mhgPayment.getActivity(), purchaseState, ClientState.NONE.getValue(), false);
				
				mhgPayment.processSendState(purchaseState);
			}
			
			PaymentStateMachine.stopProgressDialog(mhgPayment.getActivity());
			
			/**
			 * 결제 취소를 의미하는 9를 응답한다.
			 */
			PurchaseResponse response = new PurchaseResponse(PaymentConstant.PAYMENT_CANCEL, productId);
			runResponseHandlerOnUiThread(mhgPayment.getActivity(), mhgPayment.getResponseHandler(), response);
			isResponse = true;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return isResponse;
	}
	
	/**
	 * Dispatches on the response's runtime type to the matching handler callback, and any other
	 * type is dropped without a log. When called off the UI thread the runnable is posted and runs
	 * later, so exceptions thrown by the handler are not caught by the send methods' catch blocks.
	 */
	public static void runResponseHandlerOnUiThread(final Activity activity, final MHGPaymentResponseHandler responseHandler, final Object response) {
		 activity.runOnUiThread(new Runnable() {
			 @Override
			public void run() {
				 if (response instanceof PurchaseResponse) {
					Log.d(TAG, "purchaseRes 호출 status : " + ((PurchaseResponse)response).status);

					responseHandler.purchaseRes(activity, (PurchaseResponse)response);
				} else if (response instanceof CheckProductResponse) {
					Log.d(TAG, "checkUndeliveredProductsRes 호출 status : " + ((CheckProductResponse)response).status);

					responseHandler.checkUndeliveredProductsRes(activity, (CheckProductResponse)response);
				} else if (response instanceof RequestProductResponse) {
					Log.d(TAG, "requestUndeliveredProductsRes 호출 status : " + ((RequestProductResponse)response).status);

					responseHandler.requestUndeliveredProductsRes(activity, (RequestProductResponse)response);
				}
			}
		});
	}
}
