/*
 * Turns billing-service callbacks into payment records and user-facing results. A purchase state
 * change whose payload holds an order sequence either marks the order paid and sends a success
 * response, or inserts a cancel or refund state row for that order. A purchase-request response
 * updates the PurchaseState stored for that request id and hands it to the payment implementation,
 * or finishes the checkout activity or reports a failure through GooglePurchase.
 * Billing-supported, restore, confirm and get-information responses are only logged.
 */
package com.ixrorio.hsp.payment.googlecheckout.service;

import android.app.Activity;

import com.ixrorio.hsp.payment.constant.ClientState;
import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.constant.PaymentConstant;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.model.VerifiedPurchase;
import com.ixrorio.hsp.payment.googlecheckout.purchase.GooglePurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.request.ConfirmNotifications;
import com.ixrorio.hsp.payment.googlecheckout.service.request.GetPurchaseInformation;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RequestPurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RestoreTransactions;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.model.PurchaseState;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

/**
 * 
 * PurchaseObserver를 상속하고 Market에서 보내는 멧세지(onRequestPurchaseResponse, onRestoreTransactionsResponse, onConfirmNotificationsResponse, onPurchaseStateChange)를 처리한다.
 *
 */
public class GooglePurchaseObserver extends PurchaseObserver {

	private static final String TAG = "GooglePurchaseObserver";

	/**
	 * The activity goes to PurchaseObserver; the methods below use the inherited mActivity for
	 * database calls and for finishing the checkout activity.
	 */
	public GooglePurchaseObserver(Activity activity) {
		super(activity);
	}

    /**
     * Market 과금 Support 여부 응답을 받는다
     */
	@Override
    public void onBillingSupported(boolean supported) throws Exception {

        Log.d(TAG, "supported: " + supported);
    }

	/**
	 * 아이템 구입 응답을 받는다(구매, 취소, 환불)
	 * @param vp
	 */
	@Override
	public void onPurchaseStateChange(VerifiedPurchase vp) throws Exception {
		
		Log.d(TAG, "onPurchaseStateChange() itemId: " + vp.productId + " " + vp.purchaseState);

        // Without a payload there is no order sequence to key a record on, so the change is only
        // logged and nothing is stored.
        if (vp.developerPayload == null) {
        	
            Log.d(TAG, "itemId : " + vp.productId + ", purchaseState : " + vp.purchaseState.toString());
            
        } else {

            // The payload must be a decimal order sequence, e.g. "1024" gives orderSeq 1024; a
            // non-numeric payload throws NumberFormatException to the caller, since this parse
            // sits outside any try.
            long orderSeq = Long.parseLong(vp.developerPayload);
            Log.d(TAG, "itemId : " + vp.productId + ", purchaseState : " + vp.purchaseState + ", payload : " + vp.developerPayload);
            
            
            // 성공 처리
            if (vp.purchaseState == Consts.GooglePurchaseState.PURCHASED) {

            	// 구매 타이머 중지 처리
            	PaymentStateMachine.cancelTimer();
            	// The state becomes SUCCESS before the database update, so it stays SUCCESS even
            	// if the update or the success response below fails.
            	PaymentStateMachine.setPaymentState(PaymentStateMachine.PaymentState.SUCCESS);

                // A failure in the update or in sending the success response is only logged, so
                // the caller sees a normal return.
                try {

                	// 성공에 대한 정보를 DB에 업데이트 함
                	PaymentDBManager.getInstance().update(mActivity, new PurchaseData(orderSeq, DBConstant.STATUS_PAID));
                
                	// 결제 성공 응답 전송
                	PaymentUtil.sendSuccessResponse(vp.productId);
                	
                } catch (Exception ex) {
                	
                	Log.e(TAG, "Purchase Res Fail.", ex);
                }
                
            // 취소 처리
            } else if (vp.purchaseState == Consts.GooglePurchaseState.CANCELED) {
            
            	Log.d(TAG, "Purchase canceled.");
            	
            	// Cancel and refund rows differ only in client state and message; any purchase
            	// state other than purchased, canceled or refunded records nothing.
            	PurchaseState purchaseState = new PurchaseState(
            			orderSeq,
            			0,
            			ClientState.GOOGLE_PURCHASE_CANCELED.getValue(),
            			0, "Success-Purchase Canceled.");
            	
            	PaymentDBManager.getInstance().insertPurchaseState(
            			mActivity,
            			purchaseState);
            	
            } else if (vp.purchaseState == Consts.GooglePurchaseState.REFUNDED) {
            
            	Log.d(TAG, "Purchase Refunded.");
            	
            	PurchaseState purchaseState = new PurchaseState(
            			orderSeq,
            			0,
            			ClientState.GOOGLE_PURCHASE_REFUNDED.getValue(),
            			0, "Success-Purchase Refunded.");
            	
            	PaymentDBManager.getInstance().insertPurchaseState(
            			mActivity,
            			purchaseState);
            }
        }
	}

	/**
	 * 아이템 구입 요청 결과를 받는다.
	 * <br>• RESULT_OK : 성공, 결제 가능한 상태
	 * <br>• RESULT_USER_CANCELED : 사용자가 결제 취소, 결제창에서 back 버튼을 눌렀을 경우
	 * <br>• RESULT_ERROR : Play 서버 응답 에러인 경우
	 * @param request REQUEST clas instance
	 * @param responseCode 응답 코드
	 */
	@Override
	public void onRequestPurchaseResponse(RequestPurchase request, Consts.ResponseCode responseCode) throws Exception {

		Log.d(TAG, "onRequestPurchaseResponse called.");

		Log.d(TAG, request.getProductId() + ": " + responseCode);
		
		// A PurchaseState must already be stored for this request id; the RESULT_OK branch changes
		// and saves that same object.
		PurchaseState purchaseState = PaymentStateMachine.getPurchaseState(request.getRequestId());

		if (responseCode == Consts.ResponseCode.RESULT_OK) {

			Log.d(TAG, "purchase was successfully sent to server : product ID " + request.getProductId());
			
			// Level and info are set before the insert so the saved row carries the success level.
			purchaseState.setTxLevel(ClientState.GOOGLE_PURCHASE_SUCCESS.getValue());
			purchaseState.setAddInfo("Success");
			PaymentDBManager.getInstance().insertPurchaseState(mActivity, purchaseState);
			
			MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
			
			// This check runs after the insert, so a missing payment implementation still leaves
			// the success row stored and then throws to the caller.
			if (mhgPayment == null) {
				
				throw new Exception("mhgPayment is null.");
			}
			
			mhgPayment.processSendState(purchaseState);			

			
		} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
			
			// 사용자 취소되었을때( 팝업창 back버튼클릭 )
			Log.d(TAG, "user canceled purchase : product ID " + request.getProductId());
		
			// Only the activity started with the Google checkout request code is finished; no
			// failure is reported or stored for a user cancel.
			mActivity.finishActivity(PaymentConstant.REQUEST_CODE_PURCHASE_GOOGLE_CHECKOUT);		
		
		} else if (responseCode == Consts.ResponseCode.RESULT_ERROR) {
			
			// RESULT_ERROR reports the localized generic exception message with code 50001002,
			// while every other code is reported below with its name in the text and code
			// 50001004.
			GooglePurchase.getInstance().processPurchaseFail(PaymentStateMachine.getCurrentProductId(), 
					StringUtil.getFormatString(mActivity, "payment_err_msg_exception"),
					50001002);
				    
		} else {

			GooglePurchase.getInstance().processPurchaseFail(PaymentStateMachine.getCurrentProductId(),
					"purchase failed : " + responseCode,
					50001004);
		}
	}

	/**
	 * RestoreTransactions 요청 결과를 받는다.
	 * <br>• RESULT_OK : 성공
	 * @param request REQUEST clas instance
	 * @param responseCode 응답 코드
	 */
	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request, Consts.ResponseCode responseCode) throws Exception {

		Log.d(TAG, "onRestoreTransactionsResponse called.");

		// Restore results change no state here; purchases it brings back come in through purchase
		// state change notifications.
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			
			Log.d(TAG, "RestoreTransactions success.");
		} else {

			Log.d(TAG, "RestoreTransactions error: " + responseCode);
		}		
	}

	/**
	 * confirm notification 요청응답
	 */
	@Override
	public void onConfirmNotificationsResponse(ConfirmNotifications request, Consts.ResponseCode responseCode) throws Exception {
		
		Log.d(TAG, "onConfirmNotificationsResponse called.");
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			
			Log.d(TAG, "ConfirmNotifications OK.");
		} else {
			
			Log.e(TAG, "ConfirmNotifications Fail. ResponseCode : " + responseCode);			
		}
	}

	/**
	 * get purchase information 요청응답
	 */
	@Override
	public void onGetPurchaseInformationResponse(GetPurchaseInformation request, Consts.ResponseCode responseCode) throws Exception {
		
		Log.d(TAG, "onGetPurchaseInformationResponse called.");
		if (responseCode == Consts.ResponseCode.RESULT_OK) {
			
			Log.d(TAG, "onGetPurchaseInformationResponse ResponseCode OK");
		} else {
			
			Log.e(TAG, "onGetPurchaseInformationResponse ResponseCode : " + responseCode);			
		}
	}
	
	/**
	 * response exception에 대한 메시지 처리
	 */
	@Override
	public void onResponseException(String productId, String errorMessage, int errorCode) {
		
		// This method declares no exception, so any failure in reporting is logged and dropped
		// rather than passed on.
		try {
			
			GooglePurchase.getInstance().processPurchaseFail(productId, errorMessage, errorCode);
		} catch(Exception ex) {
			Log.e(TAG, "onResponseException erorr", ex);		
		}
	}
}
