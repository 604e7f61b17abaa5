package com.ixrorio.hsp.payment.googlecheckout.service.request;

import android.os.Bundle;

import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.service.ResponseHandler;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.nomad.util.Log;

/** A base class for making billing request to the Android Market application. */
public abstract class BillingRequest {
    
	private static final String TAG = "BillingRequest";
	
    protected BillingService mBillingService;
    
    /**
     * The request ID that was sent to Android Market. Android Market returns this to us
     * later so that we know which request is being responded to. If the request failed
     * to be sent out, this should be set to Consts.BILLING_RESPONSE_INVALID_REQUEST_ID.
     */
    protected long mRequestId;

    /**
     * Subclasses that have no start ID pass -1.
     */
    protected final int mStartId;

    public BillingRequest(BillingService service, int startId) {
        mStartId = startId;
        mBillingService = service;
    }
    
	public int getStartId() {
		return mStartId;
	}
    
    /**
     * Runs the request. Derived classes implement this to make the request
     * to Android Market. A successful request returns a request ID that can
     * be used for future reference. If the request fails, this method returns
     * Consts.BILLING_RESPONSE_INVALID_REQUEST_ID.
     * @return the request ID associated with the request or
     *     Consts.BILLING_RESPONSE_INVALID_REQUEST_ID if the request fails.
     */
    protected abstract long run() throws Exception;

    /**
     * Runs the request
     */
    public boolean runRequest() {
      	// Stays true when the request runs at once or is queued. It is false only when binding
      	// fails.
      	boolean result = true;
      	// do/while(false) lets break skip the remaining steps.
      	do {
      		
        	// 먼저 interface IBilling과 연결을 시도한다.
            if (!runIfConnected()) {
               // Add a pending billing request and bind to Android Market
               // service.
               result = mBillingService.bindToMarketBillingService();
               // If binding fails, the request is not queued and is dropped.
               if (!result) {
                  break;
               }
               
               // Keep the request to run it after get connection with
               // market billing service.
               BillingService.mPendingRequests.add(this);
               break;
            
            }
      		
      	}while(false);
        
        return result;
    }

    /**
     * Runs a ready request if connected to Android Market.
     * @return true if the request was run or false if it could not because
     * the application is not connected.
     */
    public boolean runIfConnected() {
    	Log.d(TAG, getClass().getSimpleName());
        // A null binding means not connected. Returning false makes runRequest bind and queue the
        // request.
        if (BillingService.mIBindService != null) {
            try {
                // 여기서 billing server에 연결한다.
            	mRequestId = run();

                Log.d(TAG, "request id: " + mRequestId);
                
                // Only non-negative IDs are recorded, so requests returning the invalid ID are
                // never matched to a later response.
                if (mRequestId >= 0) {
                	
                	BillingService.mSentRequests.put(mRequestId, this);
                }
                // True means the request was sent, even if run returned the invalid ID.
                return true;
            } catch (Exception e) {
                // After a failure this returns false, so runRequest rebinds and queues the request
                // again.
                onRemoteException(e);
            }
		}    	
    	
        return false;
    }
    
    /**
     * Clears the service binding and reports the failure.
     */
    protected void onRemoteException(Exception e) {
		// Clearing the binding makes every later request bind again before it runs.
		BillingService.mIBindService = null;
    	ResponseHandler.responseException(PaymentStateMachine.getCurrentProductId(), "remote billing service crashed", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
    }

    /**
     * Called by the ResponseHandler when the response to a request
     * is known.
     * @param responseCode the response code as reported by Android Market.
     */
    public void responseCodeReceived(Consts.ResponseCode responseCode) throws Exception {
    }
    
    /**
     * Creates a bundle for a request that can be sent as a part of a
     * request to Android Market. Each bundle contains the method name,
     * the API version and the package name.
     * @param method the request name
     * @return a bundle for the request
     */
    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        // Every request is sent as API version 1.
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", mBillingService.getPackageName());
        return request;
    }

    /**
     * Log this request for debugging.
     * @param methodName the name of the method we're about to log
     * @param response the response bundle we received from Android Market
     */
    protected void logResponseCode(String methodName, Bundle response) {
        Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(response.getInt(
                "RESPONSE_CODE"));
        Log.d(TAG, methodName + " received " + responseCode.toString());        
    }

    /**
     * @return the request Id for this request
     */
    public long getRequestId() {
        return mRequestId;
    }
}
