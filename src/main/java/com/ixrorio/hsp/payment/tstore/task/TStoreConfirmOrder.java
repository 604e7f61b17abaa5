/*
 * Runs in the background after the store purchase to have the gateway server grant the bought
 * item. It reads the current order sequence from PaymentStateMachine, writes status 2 to the local
 * purchase record, makes an MD5 digest of the member number and order sequence, and sends these to
 * the store gateway's confirmOrder path. A reply status of 0 reports success; any other status, or
 * any exception, shows an error dialog and reports failure. The activity is finished on every
 * path.
 */
package com.ixrorio.hsp.payment.tstore.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.hsp.payment.util.SecurityUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

import java.util.Map;

public class TStoreConfirmOrder extends AsyncTask<Void, String, Void> {
	
	private final String TAG = "TStoreConfirmOrder";
	
	private MobileIxrorioPaymentImpl mhgPayment = null;
	private MobileIxrorioImpl        mobileIxrorio = null;
	private Activity mActivity = null;
	private String mProductId = "";
	
	/**
	 * Looks up the payment and core singletons at construction, so doInBackground sees whatever
	 * they held when the task was created.
	 */
	public TStoreConfirmOrder(Activity activity, String productId) {
		mhgPayment    = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
		mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
		mActivity = activity;
		mProductId = productId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			// Without either singleton the order cannot be confirmed, so the activity is closed
			// and no response is sent.
			if(mobileIxrorio == null || mhgPayment == null) {
				Log.e(TAG, "MHGPayment is null");
				mActivity.finish();
				return null;
			}
			
			// Depends on TStorePrepay having stored this purchase's order sequence as the current
			// one before this task runs.
			long orderSeq = PaymentStateMachine.getCurrentOrderSeq();
			long memberNo = mobileIxrorio.getMemberNo();
			
			// update payment I/O status.
			PurchaseData pd = new PurchaseData(orderSeq, 2);
			PaymentDBManager.getInstance().update(mActivity.getApplicationContext(), pd);
						
			// request HSP to give user item which the user purchased.
			String encryptedData = SecurityUtil.makeMD5(memberNo + "SECURITY_KEY_PLACEHOLDER" + orderSeq);
			// The digest input is the member number, a fixed string and the order sequence joined
			// as text; for example, member 123 and order 456 give "123", then the string, then
			// "456".
			Log.d(TAG, "Encrypted Data : " + encryptedData);
						
			String server_path = "/confirmOrder.nhn";
			String storeId = mhgPayment.getStoreId().getValue();
			
			Map<String, Object> purchaseResultMap = mhgPayment.requestStoreGatewayServer(storeId, orderSeq, encryptedData, server_path);
						
			if (purchaseResultMap == null) {
				throw new Exception("purchaseResultMap is null.");
			}
			
			// The status arrives boxed as a Long and is narrowed to int; a missing key throws a
			// NullPointerException, which the catch below reports with the generic exception code.
			int status = (int)((long)((Long)purchaseResultMap.get("status")));
			String errorMsg = (String)purchaseResultMap.get("msg");
			
			Log.d(TAG, "status : "+status);
			Log.d(TAG, "errorMsg : "+errorMsg);
			
			// This user successfully purchased, so close activity
			if(status==0) {
				PaymentUtil.sendSuccessResponse(mProductId);
			} 
			else {
				// A non-zero status is passed on unchanged as the error code for both the dialog
				// and the failure response.
				PaymentUtil.showErrorDialog(mhgPayment.getActivity(), 
						StringUtil.getFormatString(mhgPayment.getActivity(), "payment_err_msg_give_item_fail"), status);
				PaymentUtil.sendFailResponse(mProductId, errorMsg, status);
			}

		} catch (Exception e) {
			// Any exception, including a null reply map, is reported with code 50001001.
			PaymentUtil.showErrorDialog(mhgPayment.getActivity(), 
										StringUtil.getFormatString(mhgPayment.getActivity(), "payment_err_msg_exception"),
										50001001);
			PaymentUtil.sendFailResponse(mProductId, "TStore prepay exception.", 50001001, e);
		} 

		// Reached after both success and failure, so the purchase activity closes once
		// confirmation ends.
		ActivityUtil.finishActivity(mActivity);
		
		return null;
	}
	
}
