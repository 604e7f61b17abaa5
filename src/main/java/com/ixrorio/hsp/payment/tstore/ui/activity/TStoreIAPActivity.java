/*
 * Hosts one in-app purchase flow through the IAPActivity library. The constructor takes the shared
 * payment object from the container. onCreate reads appId, tid, orderSeq and productId from the
 * launching intent, initializes the library with a TStoreIAPOnClientListener bound to this
 * activity, and opens the purchase dialog. Library entry points are overridden only to catch
 * exceptions and send them to processException, which reports a failure and closes the activity.
 * onDestroy sends a cancel response while the payment state is still NONE, and it tells the UI
 * handler that the flow closed.
 */
package com.ixrorio.hsp.payment.tstore.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLibSetting;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.StringUtil;

public class TStoreIAPActivity extends IAPActivity {
	private static final String TAG = "TStoreIAPActivity";
	
	/**
	 * Fetched once in the constructor, before onCreate runs. When it is null, onCreate finishes at
	 * once and sends no response.
	 */
	private MobileIxrorioPaymentImpl mhgPayment; 
	/**
	 * Product id from the launching intent, used in each fail or cancel response sent from this
	 * class. It stays null until onCreate reads it.
	 */
	private String mProductId;

	public TStoreIAPActivity() {
		mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			if ( mhgPayment == null ) {
				Log.e(TAG, "MHGPayment is null");
				finish();
				return;
			}

			String appId       = getIntent().getStringExtra("appId");
			String tid         = getIntent().getStringExtra("tid");
			// A missing extra also yields the default 0, so a launch without orderSeq takes the
			// error branch below.
			long   orderSeq    = getIntent().getLongExtra  ("orderSeq"  , 0);

			mProductId = getIntent().getStringExtra("productId");
			
			if (orderSeq == 0) {
				// The error dialog is shown on the payment object's activity rather than on this
				// one, because this activity is finished right after.
				PaymentUtil.showErrorDialog(mhgPayment.getActivity(), 
						StringUtil.getFormatString(mhgPayment.getActivity(), "payment_err_msg_exception"), 
						PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
				
				PaymentUtil.sendFailResponse(mProductId, "orderSeq is 0", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
				this.finish();
				return;
			}

	        IAPLibSetting libSetting  = new IAPLibSetting();
	        libSetting.AppID          = appId;
	        libSetting.BP_IP          = null;
	        libSetting.BP_Port        = 0;
	        // The listener gets this activity so that its cancel, error and dismiss callbacks can
	        // finish it.
	        libSetting.ClientListener = new TStoreIAPOnClientListener(this);
	        
	        // The library must be initialized with these settings before the purchase dialog is
	        // requested below.
	        this.IAPLibInit(libSetting);
	        
	        // Calls the three-argument overload below, so a failure inside the library also goes
	        // through processException.
	        this.popPurchaseDlg(mProductId, null, tid);

		} catch( Exception e ) {
			processException(e);
		}
	}
	

	/**
	 * Shared error path: it shows the generic exception message, sends a fail response that
	 * carries the exception, and finishes through ActivityUtil. That posts the finish to the UI
	 * thread even when this path is reached from another thread.
	 */
	private void processException( Exception e ) {
		PaymentUtil.showErrorDialog(mhgPayment.getActivity(), StringUtil.getFormatString(mhgPayment.getActivity(), "payment_err_msg_exception"), 
				PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
		PaymentUtil.sendFailResponse(mProductId, "TStoreIAPActivity onCreate exception", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
		ActivityUtil.finishActivity(this);
	}
	
	@Override
	protected void goIAPLibProcess() {
		try {
			super.goIAPLibProcess();
		} catch( Exception e ) {
			processException(e);
		}
	}

	/**
	 * Lifecycle exceptions from the library are only logged here, and no response is sent.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch( Exception e ) {
			Log.e(TAG, "onResume Exception", e);
		}
	}

	@Override
	protected void popPurchaseDlg(String pID, String pName, String pTID,
			String pBPInfo) {
		try {
			super.popPurchaseDlg(pID, pName, pTID, pBPInfo);
		} catch( Exception e ) {
			processException(e);
		}
	}

	@Override
	protected void popPurchaseDlg(String pID, String pName, String pTID) {
		try {
			super.popPurchaseDlg(pID, pName, pTID);
		} catch( Exception e ) {
			processException(e);
		}
	}

	@Override
	protected void popPurchaseDlg(String pID, String pName) {
		try {
			super.popPurchaseDlg(pID, pName);
		} catch( Exception e ) {
			processException(e);
		}
	}

	@Override
	public void popPurchaseDlg(String pID) {
		try {
			super.popPurchaseDlg(pID);
		} catch( Exception e ) {
			processException(e);
		}
	}


	@Override
	public void popupJoinDlg() {
		try {
			super.popupJoinDlg();
		} catch( Exception e ) {
			processException(e);
		}
	}

	@Override
	public void popupYesNoDlg(String txt) {
		try {
			super.popupYesNoDlg(txt);
		} catch( Exception e ) {
			processException(e);
		}
	}
		
	@Override
	public void showPopOtpDlg() {
		try {
			super.showPopOtpDlg();
		} catch( Exception e ) {
			processException(e);
		}
	}		

	@Override
	protected void onPause() {
		try {
			super.onPause();
		} catch( Exception e ) {
			Log.e(TAG, "onPause Exception", e);
		}
	}

	@Override
	protected void onDestroy() {
		// The finally steps run even if the library's onDestroy throws. A cancel response goes out
		// whenever no payment result moved the state off NONE, and the close notification is sent
		// whenever the payment object exists.
		try {
			super.onDestroy();
		} catch( Exception e ) {
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			//결제 결과 없이 종료되는 경우 취소 응답을 보냄
			if ( PaymentStateMachine.getPaymentState() == PaymentStateMachine.PaymentState.NONE ) {
				PaymentUtil.sendCancelResponse(mProductId);
			}
			if ( mhgPayment != null ) {
				mhgPayment.getUiNotificationHandler().onClose();
			}
		}
	}

	/**
	 * Returns null until onCreate has read the intent.
	 */
	public String getProductId() {
		return mProductId;
	}

}
