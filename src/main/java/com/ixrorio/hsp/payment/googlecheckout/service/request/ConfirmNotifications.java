/*
 * Sends CONFIRM_NOTIFICATIONS with the notification IDs so the billing service knows the app has
 * received those purchase state changes. run() returns the service's request ID.
 * BillingRequest.runIfConnected then registers the request under that ID so that the later
 * response code reaches responseCodeReceived, which hands it to ResponseHandler.
 */
package com.ixrorio.hsp.payment.googlecheckout.service.request;

import android.os.Bundle;

import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.service.ResponseHandler;
import com.ixrorio.nomad.util.Log;

/* Confirms receipt of a purchase state change. Each {@code notifyId} is an opaque identifier that came from the server. */
public class ConfirmNotifications extends BillingRequest {

	private static final String TAG = "ConfirmNotifications";
	/*
	 * A unique identifier associated with each notification message.
	 */
	final String[] mNotifyIds;
	
	/**
	 * Unlike the other requests, this one keeps the caller's start ID, which getStartId exposes.
	 */
	public ConfirmNotifications(BillingService service, int startId, String[] notifyIds) {
		super(service, startId);
		mNotifyIds = notifyIds;
	}

	@Override
	protected long run() throws Exception {
    	Log.d(TAG, "************ BillingRequest : ConfirmNotifications ************");
    	
		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
		request.putStringArray("NOTIFY_IDS", mNotifyIds);
		Bundle response = BillingService.mIBindService.sendBillingRequest(request);

		logResponseCode("confirmNotifications", response);
		// Falls back to the invalid request ID if the response has no REQUEST_ID. runIfConnected
		// stores this same return value again.
		mRequestId = response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
		
		return mRequestId;
	}
	
    @Override
    public void responseCodeReceived(Consts.ResponseCode responseCode) throws Exception {
    	// Passes both the service and this request so the handler can tell which confirmation the
    	// code answers.
    	ResponseHandler.responseCodeReceived(mBillingService, this, responseCode);
    }
}
