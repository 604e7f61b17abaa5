/*
 * Starts a T store purchase through a process-wide singleton. purchase records the product ID,
 * then posts work to the UI thread that shows a progress dialog and runs TStorePrepay, which
 * carries the flow on in the background.
 */
package com.ixrorio.hsp.payment.tstore.purchase;

import android.app.Activity;

import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.purchase.StoreAction;
import com.ixrorio.hsp.payment.tstore.task.TStorePrepay;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.StringUtil;

public class TStorePurchase implements StoreAction {

	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static TStorePurchase instance = null;
	
	private String mProductId = "";
	
	private TStorePurchase() {
	}
	
	public static synchronized TStorePurchase getInstance() {
		if (instance == null) {
			instance = new TStorePurchase();
		}
		return instance;
	}
	
	public String getProductId() {
		return mProductId;
	}
	
	@Override
	public boolean purchase(final Activity activity, final String productId, final String packageName) {
		
		boolean initResult = false;
		// Kept so that getProductId and the failure report both refer to the product of the latest
		// purchase call.
		mProductId = productId;
		
		try {
			
			// The call returns once the runnable is posted. initResult true only means the work
			// was scheduled, and exceptions thrown inside run are not caught by this try block.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					PaymentStateMachine.showProgressDialog(activity, 
									StringUtil.getFormatString(activity, "hsp.payment.msg.processing"));
					
					new TStorePrepay(activity, productId).execute();
				}
			});
			
			initResult = true;
			
	} catch (Exception e) {
		// A failure while posting shows an error dialog and reports failure with the
		// library-exception code, and purchase then returns false.
		PaymentUtil.showErrorDialog(activity, 
									StringUtil.getFormatString(activity, "payment_err_msg_exception"),
									PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
		PaymentUtil.sendFailResponse(mProductId, "TStore purchase exception.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
	}
	
	return initResult;
  }

	
	/**
	 * There is nothing to release, so this reports success in every case.
	 */
	@Override
	public boolean closePaymentService() {
		return true;
	}
}
