/*
 * Asks the billing service to resend the purchase states of items the account already owns. Each
 * run generates a fresh nonce, sends it with RESTORE_TRANSACTIONS and returns the service's
 * request ID, or the invalid ID if none is returned. If the call fails, the nonce generated for
 * that run is removed as well as the base class clearing the binding.
 */
package com.ixrorio.hsp.payment.googlecheckout.service.request;

import android.os.Bundle;

import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.security.NonceGenerator;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.service.ResponseHandler;
import com.ixrorio.nomad.util.Log;

/* Restores the purchase states of previously purchased items for a particular user account. */
public class RestoreTransactions extends BillingRequest {

	private static final String TAG = "RestoreTransactions";
    /**
     * Kept in a field so that onRemoteException can remove the nonce the failed run generated.
     */
    long mNonce;

    public RestoreTransactions(BillingService service) {
        super(service, -1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected long run() throws Exception {
    	Log.d(TAG, "************ BillingRequest : RestoreTransactions ************");
    	
        // A new nonce on every run, so a retried request never reuses the previous one.
        mNonce = NonceGenerator.generateNonce();
        
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", mNonce);
        
        Bundle response = BillingService.mIBindService.sendBillingRequest(request);
        logResponseCode("restoreTransactions", response);
        return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
    }

    @Override
    protected void onRemoteException(Exception e) {
    	// The base class clears the binding and reports the failure first. The nonce is then
    	// removed, since no response will come back for it.
    	super.onRemoteException(e);
    	// Nonce를 지운다.    
    	NonceGenerator.removeNonce(mNonce);
    }
    
    @Override
    public void responseCodeReceived(Consts.ResponseCode responseCode) throws Exception {
    	// Forwards the code with this request, so the handler can use it for the restore response.
    	ResponseHandler.responseCodeReceived(mBillingService, this, responseCode);
    }
}
