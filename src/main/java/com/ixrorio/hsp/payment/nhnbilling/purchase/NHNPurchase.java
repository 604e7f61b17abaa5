/*
 * Starts an in-app purchase by launching this app's payment web activity and remembers which
 * product is being bought. A single lazily created instance holds that product id. The purchase
 * cancel, fail and success handlers read it when they respond, so each response names the product
 * that purchase last received.
 */
package com.ixrorio.hsp.payment.nhnbilling.purchase;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.payment.constant.PaymentConstant;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.purchase.StoreAction;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

public class NHNPurchase implements StoreAction {
	private static final String TAG = "NHNPurchase";
	private static NHNPurchase instance = null;
	/**
	 * Private so that the only instance comes from getInstance.
	 */
	private NHNPurchase() {
		
	}

	/**
	 * product id which the user tries to purchase now
	 */
	private String mProductId = "";

	/**
	 * It starts the payment web activity for the given product
	 */
	public boolean purchase(Activity activity, String prodId, String storeId) {
		boolean result = false;
		MobileIxrorioPaymentImpl mhgPayment = 
			MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
		
		long memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
		int gameNo = mhgPayment.getGameDataInterface().getGameNo();
		
		Log.d(TAG, "memberNo : " + memberNo);

		// Recorded before the launch, replacing the previous id, and kept even if the launch
		// throws.
		mProductId = prodId;

		Intent intent = new Intent();
		// Restricting the intent to this app's package means only an activity of this app,
		// registered for this action and the default category, can receive it.
		intent.setPackage(activity.getPackageName());
		intent.setAction("ixrorio.hsp.paymentweb");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra("memberNo", memberNo);
		intent.putExtra("gameNo", gameNo);
		intent.putExtra("prodId", prodId);
		intent.putExtra("storeId", storeId);

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			activity.startActivityForResult(intent, PaymentConstant.REQUEST_CODE_PURCHASE_NHN_BILLING);
			result = true;
		} catch (Exception e) {
			PaymentUtil.showErrorDialog(
					activity, 
					StringUtil.getFormatString(activity, "payment_err_msg_exception"), 
					PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
			PaymentUtil.sendFailResponse(
					prodId, 
					"Cannot create this activity.", 
					PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
		}
		return result;
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized NHNPurchase getInstance(){
		if(instance == null){
			instance = new NHNPurchase();
		}
		return instance;
	}
	
	public String getProductId() {
		return mProductId;
	}

	public boolean closePaymentService() {
		return true;
	}

}
