/*
 * Sends one GET_PURCHASE_INFORMATION request with a fresh nonce and the notify ids, and returns
 * the request id the billing service assigns. A failed send drops the nonce again, and response
 * codes are passed on to ResponseHandler.
 */
package com.ixrorio.hsp.payment.googlecheckout.service.request;

import android.os.Bundle;

import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.security.NonceGenerator;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.service.ResponseHandler;
import com.ixrorio.nomad.util.Log;

/* Asks the Market for the purchase states of notified orders; they come back signed with this nonce. */
public class GetPurchaseInformation extends BillingRequest {

	private static final String TAG = "GetPurchaseInformation";
	/**
	 * Set by run and read by onRemoteException, so it has to be assigned before the send that may
	 * fail.
	 */
	long mNonce;
	final String[] mNotifyIds;

	public GetPurchaseInformation(BillingService service, int startId, String[] notifyIds) {
		super(service, startId);
		mNotifyIds = notifyIds;
	}

	@Override
	protected long run() throws Exception {
		Log.d(TAG, "************ BillingRequest : GetPurchaseInformation ************");

		mNonce = NonceGenerator.generateNonce();
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", mNonce);
		request.putStringArray("NOTIFY_IDS", mNotifyIds);
		Bundle response = BillingService.mIBindService.sendBillingRequest(request);
		logResponseCode("getPurchaseInformation", response);
		// When the response has no REQUEST_ID, the invalid-id constant is returned instead.
		return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
	}

	@Override
	protected void onRemoteException(Exception e) {
		super.onRemoteException(e);
		// Drops the nonce generated in run, since this request's send failed.
		NonceGenerator.removeNonce(mNonce);
	}

	@Override
	public void responseCodeReceived(Consts.ResponseCode responseCode) throws Exception {
		ResponseHandler.responseCodeReceived(mBillingService, this, responseCode);
	}
}
