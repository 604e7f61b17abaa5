/*
 * Starts a T store order in the background. It asks the shop server to create an order for the
 * product. On success it stores the order sequence as current in PaymentStateMachine, registers a
 * PurchaseState in memory and in the local database, inserts a purchase-requested record, and
 * opens TStoreIAPActivity with the app ID, transaction ID, order sequence and product ID. A non-OK
 * shop status or any exception shows an error dialog and sends a failure response instead.
 */
package com.ixrorio.hsp.payment.tstore.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixrorio.hsp.payment.constant.ClientState;
import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.model.PurchaseState;
import com.ixrorio.hsp.payment.tstore.constant.TStoreConstant;
import com.ixrorio.hsp.payment.tstore.ui.activity.TStoreIAPActivity;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

import java.util.Map;

public class TStorePrepay extends AsyncTask<Void, Object, Void> {
	
	private final String TAG = "TStorePrepay";
	
	private String mProductId = "";
	private Activity mActivity = null;
	
	public TStorePrepay(Activity activity, String productId) {
		mActivity = activity;
		mProductId = productId;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			// Fetched when the task runs; a null payment object is turned into an exception so
			// that it takes the common error path.
			MobileIxrorioPaymentImpl mhgPayment    = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
			
			if (mhgPayment == null) {
				throw new Exception("mhgPayment is null.");
			}
			
			// The shop request is sent with an empty currency.
			String currency = "";
			String storeId = mhgPayment.getStoreId().getValue();
			Map<String, Object> purchaseInfoMap = mhgPayment.requestShopServer(mProductId, storeId, currency);
			
			if (purchaseInfoMap == null) {
				throw new Exception("purchaseInfoMap is null.");
			}
			
			// The status must be a Long; a missing value throws and ends in the catch below.
			int status = (int)((long)((Long)purchaseInfoMap.get("status")));
			
			// No Error
			if(status==PaymentErrorCode.SHOP_STATUS_OK) {
				
				// The reply must carry orderSeq when the status is OK; unboxing a missing value
				// throws.
				long orderSeq = (Long)purchaseInfoMap.get("orderSeq");
				// No request ID exists at this stage, so 0 is stored in the purchase state.
				long requestId = 0;
				
				// Stored before the activity opens, so TStoreConfirmOrder later reads this same
				// order sequence.
				PaymentStateMachine.setCurrentOrderSeq(orderSeq);
				
				// storeAddInfo carries the store-specific fields; if the map is missing, the next
				// get throws.
				Map<String, Object> storeAddInfoMap = (Map<String, Object>) purchaseInfoMap.get("storeAddInfo");
				
				String appId = (String)storeAddInfoMap.get(TStoreConstant.APP_ID);
				String tid = (String)storeAddInfoMap.get(TStoreConstant.TID);
				
				Log.d(TAG, "orderSeq : " + orderSeq + ", appId : " + appId + ", tid : " + tid);
				
				
				// make purchase instance and save it.
				PurchaseState purchaseState = new PurchaseState(orderSeq, 0, ClientState.NONE.getValue(), requestId, "");
				PaymentStateMachine.addPurchaseStateByOrderSeq(purchaseState);
				
				// save purchase state to local db
				PaymentDBManager.getInstance().insertPurchaseState(mActivity, purchaseState);
				
				// save purchase data to local db
				PaymentDBManager.getInstance().insert(mActivity.getApplicationContext(), new PurchaseData(orderSeq, DBConstant.STATUS_PURCHASE_REQUESTED));
				
				Intent intent = new Intent(mActivity, TStoreIAPActivity.class);
				intent.putExtra(TStoreConstant.APP_ID, appId);
				intent.putExtra(TStoreConstant.TID, tid);
				intent.putExtra("orderSeq", orderSeq);
				intent.putExtra("productId", mProductId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// Closes the progress dialog that TStorePurchase opened, just before the purchase
				// screen appears.
				PaymentStateMachine.stopProgressDialog(mActivity);
				
				mActivity.startActivity(intent);
				
			} else {
				
				String errorMsg = (String)purchaseInfoMap.get("msg");
				
				// replace back to NEW LINE('\n').
				errorMsg = errorMsg.replaceAll("<br />", "\n");
				
				// The server's message, with "<br />" turned into newlines, is both shown to the
				// user and sent as the failure message under the shop-server error code.
				PaymentUtil.showErrorDialog(mActivity, 
						errorMsg, 
						PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);
				PaymentUtil.sendFailResponse(mProductId, errorMsg, PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);
				
			}

		} catch (Exception e) {
			// Any exception ends here with the library-exception code, and the purchase screen is
			// not opened.
			PaymentUtil.showErrorDialog(mActivity, 
										StringUtil.getFormatString(mActivity, "payment_err_msg_exception"),
										PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
			PaymentUtil.sendFailResponse(mProductId, "TStore prepay exception.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
		} 

		return null;
	}
}
