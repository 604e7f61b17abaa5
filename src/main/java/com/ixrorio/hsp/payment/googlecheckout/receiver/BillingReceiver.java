/*
 * Receives billing broadcasts and forwards each one's extras to BillingService in an explicit
 * startService intent. A purchase-state change passes the signed data and signature, a
 * notification passes its id under this package's own GET_PURCHASE_INFORMATION action, and a
 * response code passes the request id and response code index. After each startService that
 * returns a component, the shared connection flag in PaymentStateMachine is set to false. Other
 * actions are only logged, and exceptions in onReceive are caught and logged.
 */
package com.ixrorio.hsp.payment.googlecheckout.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.nomad.util.Log;

/**
 * In-app Billing 관련 Receiver 안드로이드 Market으로 부터 일어나는 이벤트를 수신해서 Service로 넘겨줌
 * 
 * 
 */
public class BillingReceiver extends BroadcastReceiver {
	private static final String TAG = "BillingReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.d(TAG, "========== BillingReceiver ==========");

			// A null action fails every equals test below, because the literal is the receiver,
			// and ends in the unexpected-action branch.
			String action = intent.getAction();
			Log.d(TAG, "Receive action : " + action);

			if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				Log.d(TAG, "************ onReceive : ACTION_PURCHASE_STATE_CHANGED ************");
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				
				Log.d(TAG, "signedData : " + signedData);
				Log.d(TAG, "signature : " +signature );
				
				// Forwarded only when a signature is present; signedData is passed on even if it
				// is null.
				if(signature != null) purchaseStateChanged(context, signedData, signature);

			} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
				Log.d(TAG, "************ onReceive : ACTION_NOTIFY ************");
				String notifyId = intent.getStringExtra("notification_id");
				Log.d(TAG, "notifyId: " + notifyId);
				notify(context, notifyId);

			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				Log.d(TAG, "************ onReceive : ACTION_RESPONSE_CODE ************");
				// Missing extras fall back to the invalid request id constant and to
				// RESULT_ERROR's ordinal, so an absent code is read as an error.
				long requestId = intent.getLongExtra("request_id", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
				int responseCodeIndex = intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal());
				Log.d(TAG, "requestId: " + requestId);
				Log.d(TAG, "responseCodeIndex: " + responseCodeIndex);
				checkResponseCode(context, requestId, responseCodeIndex);                
				
			} else {
				Log.w(TAG, "unexpected action: " + action);
			}
		} catch ( Exception e ) {
			Log.e(TAG, "BillingReceiver onReceive Exception.");
		}
	}

	/**
	 * 구매요청 및 결과 확인
	 * 
	 * @param context
	 * @param signedData
	 *            - 구매결과의 json string
	 * @param signature
	 */
	private void purchaseStateChanged(Context context, String signedData, String signature) {
		Log.d(TAG, "************ purchaseStateChanged ************");
		
		// The action is kept so the service can tell which kind of request this is, while setClass
		// sends it only to this app's BillingService.
		Intent newIntent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
		//targeting explicit
        newIntent.setClass(context, BillingService.class);

		newIntent.putExtra("inapp_signed_data", signedData);
		newIntent.putExtra("inapp_signature", signature);
		
		// startService returns a non-null component when the service exists; only then is the
		// connection flag cleared.
		if (context.startService(newIntent) != null) {
			PaymentStateMachine.setServiceConnected(false);
		}
	}
	
	/**
	 * 구매 정보 조회를 Service에 요청
	 * 
	 * @param context
	 * @param notifyId
	 */
	private void notify(Context context, String notifyId) {
		Log.d(TAG, "************ notify ************");
		
		Intent newIntent = new Intent("com.ixrorio.hsp.payment.GET_PURCHASE_INFORMATION");
		//targeting explicit
        newIntent.setClass(context, BillingService.class);

        // The id is copied as received, even when it is null.
        newIntent.putExtra("notification_id", notifyId);

        if (context.startService(newIntent) != null) {
        	PaymentStateMachine.setServiceConnected(false);
        }
	}
	
	/**
	 * Google Billing관련 응답결과 체크
	 * 
	 * @param context
	 * @param requestId
	 * @param responseCodeIndex
	 */
	private void checkResponseCode(Context context, long requestId, int responseCodeIndex) {
		Log.d(TAG, "************ checkResponseCode ************");
		
		Intent newIntent = new Intent("com.android.vending.billing.RESPONSE_CODE");
		//targeting explicit
        newIntent.setClass(context, BillingService.class);

        newIntent.putExtra("request_id", requestId);
        // The response code stays the raw ordinal index; nothing here turns it back into a
        // ResponseCode.
        newIntent.putExtra("response_code", responseCodeIndex);
		
        if (context.startService(newIntent) != null) {
			PaymentStateMachine.setServiceConnected(false);
        }
	}
}
