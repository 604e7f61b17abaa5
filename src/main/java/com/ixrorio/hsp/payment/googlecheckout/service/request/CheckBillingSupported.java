/*
 * Asks the billing service whether in-app billing is supported and reports the answer straight
 * away. The request runs through BillingRequest.runRequest like any other request, but run()
 * passes the result to ResponseHandler.checkBillingSupportedResponse itself instead of waiting for
 * a later response.
 */
package com.ixrorio.hsp.payment.googlecheckout.service.request;

import android.os.Bundle;

import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.service.ResponseHandler;
import com.ixrorio.nomad.util.Log;

/* Check whether third-party in-app billing is supported in the Android Market application. */
public class CheckBillingSupported extends BillingRequest {
    
	private static final String TAG = "CheckBillingSupported";
	
	public CheckBillingSupported(BillingService service) {
        // Passes a start ID of -1, since this request is not tied to a service start.
        super(service, -1);
    }

    /**
     * Android Market에 billing 서비스가 가능한지 질의한다. run하면 곧바로 서버로 질의를 날린다.
     */
    @Override
    protected long run() throws Exception {
    	
    	Log.d(TAG, "************ BillingRequest : CheckBillingSupported ************");
    	
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        Bundle response = BillingService.mIBindService.sendBillingRequest(request);
        
        int iResponseCode = response.getInt("RESPONSE_CODE");
        Log.d(TAG, "CheckBillingSupported response code: " + Consts.ResponseCode.valueOf(iResponseCode));
        
        // Compares the raw int with RESULT_OK's ordinal, so this relies on the enum's declaration
        // order matching the service's numeric codes.
        boolean billingSupported = (iResponseCode == Consts.ResponseCode.RESULT_OK.ordinal());
        
        ResponseHandler.checkBillingSupportedResponse(billingSupported);
    
        // Returns the invalid request ID because the answer has already been delivered and nothing
        // needs to be matched to a later response.
        return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
    }
}
