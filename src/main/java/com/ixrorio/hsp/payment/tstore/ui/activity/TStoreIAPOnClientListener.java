/*
 * Receives the IAP library's callbacks for one TStoreIAPActivity and turns them into payment
 * results. A completed purchase shows a progress dialog and starts TStoreConfirmOrder for the
 * product id held by PaymentStateMachine. Library errors send a fail response. Each cancel,
 * error-dialog or dismiss callback only finishes the activity, whose onDestroy then sends a cancel
 * response if the payment state is still NONE. Query and info callbacks only log.
 */
package com.ixrorio.hsp.payment.tstore.ui.activity;

import android.util.Log;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.tstore.task.TStoreConfirmOrder;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.StringUtil;

/**
 * 클라이언트 관련 콜백리스너
 */
public class TStoreIAPOnClientListener implements IAPLib.OnClientListener{
	private static final String TAG = "TStoreIAPOnClientListener";
	
    /**
     * Set once by the constructor; every finish and dialog call below goes through it.
     */
    private TStoreIAPActivity mActivity = null;
    
    /**
	 * Application에서 결제 Flow 상태에 따라 처리가 필요한 사항을 Callback 해 줌.
	 * @param activity
	 */
    public TStoreIAPOnClientListener(TStoreIAPActivity activity){
    	mActivity = activity;
    }

	@Override
	public Boolean onItemQueryComplete() {
        Log.d(TAG,  "onItemQueryComplete called." );

		// Reports true unconditionally, without checking the queried items.
		return true;
	}

	@Override
	public void onItemPurchaseComplete() {
		Log.d(TAG,  "onItemPurchaseComplete called." );
		try {
			// Shows the processing dialog before the confirm task starts. The task is built with
			// the product id held by PaymentStateMachine, not with the activity's own productId
			// field.
			PaymentStateMachine.showProgressDialog(mActivity, StringUtil.getFormatString(mActivity, "hsp.payment.msg.processing") );
			
			//MobileIxrorio 결제확정 API 호출
			new TStoreConfirmOrder(mActivity, PaymentStateMachine.getCurrentProductId()).execute();

		} catch( Exception e ) {
			// If showing the dialog or starting the task throws, the user sees the item-grant
			// failure message, a fail response carries the exception, and the activity is finished
			// on the UI thread.
			PaymentUtil.showErrorDialog(mActivity, StringUtil.getFormatString(mActivity, "payment_err_msg_give_item_fail"), PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
			PaymentUtil.sendFailResponse(PaymentStateMachine.getCurrentProductId(), "TStore prepay exception.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
			ActivityUtil.finishActivity(mActivity);
		}
	}

    public void onError(int error_code, int error_type) {
    	try {
    		Log.d(TAG, "onError value : " + error_code + " code : " + error_type);
    		
    		// 오류가 날 경우 처리
    		switch(error_code){
    		// The switch has only a default branch, so every code and type sends the same fail
    		// response with both numbers in the message. For example, code 3 and type 1 give
    		// "TStore onError value : 3, code : 1". The activity is not finished here.
    		default:
				//실패 응답 전송
				PaymentUtil.sendFailResponse(PaymentStateMachine.getCurrentProductId(), "TStore onError value : " + error_code + ", code : " + error_type, PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
				break;
    		}
    	} catch( Exception e ) {
    		// An exception while reporting is only logged, so no response is sent for that error.
    		Log.e(TAG, "onError Exception", e);
        }
    }

	/**
	 * Whole-query, auth-info and item-use results are only logged and not passed on.
	 */
	public void onWholeQuery(ItemAuth[] itemAuth) {
		Log.d(TAG, "onWholeQuery called.");
	}

	public void onItemAuthInfo(ItemAuthInfo itemAuthInfo) {
        Log.d(TAG,  "onItemAuthInfo called."                                   );
	}

	public void onItemUseQuery(ItemUse itemUse) {
        Log.d(TAG,  "onItemUseQuery called."                                   );
	}

	/**
	 * The cancel, dialog-error and dismiss callbacks all end the same way: the activity finishes,
	 * and its onDestroy sends the cancel response when no payment result was recorded.
	 */
	public void onDlgAutoPurchaseInfoCancel() {
		Log.d(TAG,  "onDlgAutoPurchaseInfoCancel called."                                   );

		mActivity.finish();
	}

	public void onDlgError() {
        Log.d(TAG,  "onDlgError called."                                   );

        mActivity.finish();
	}

	public void onDlgPurchaseCancel() {
        Log.d(TAG,  "onDlgPurchaseCancel called."                                   );

        mActivity.finish();
	}

	public void onJoinDialogCancel() {
        Log.d(TAG,  "onJoinDialogCancel called."                                   );
        
        mActivity.finish();
	}

	public void onJuminNumberDlgCancel() {
		Log.d(TAG,  "onJuminNumberDlgCancel called."                                   );

		mActivity.finish();
	}
	
	@Override
	public void onPurchaseDismiss() {
		Log.d(TAG,  "onPurchaseDismiss called."                                   );

		mActivity.finish();
	}
}
