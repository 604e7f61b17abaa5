/*
 * Starts a purchase of one item. run() sends REQUEST_PURCHASE with the item ID and an optional
 * developer payload. If the response carries a PendingIntent, run() hands it to ResponseHandler to
 * open the buy page, then records a new PurchaseState for the order sequence, both in
 * PaymentStateMachine and in the database. The request ID it returns lets runIfConnected register
 * the request so that the later response code comes back through responseCodeReceived.
 */
package com.ixrorio.hsp.payment.googlecheckout.service.request;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.payment.constant.ClientState;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.service.ResponseHandler;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.model.PurchaseState;
import com.ixrorio.nomad.util.Log;

/* Requests the purchase of an in-app billing item. */
public class RequestPurchase extends BillingRequest {
    
	private static final String TAG = "RequestPurchase";
	private final String mProductId;
    private final String mDeveloperPayload;
    private final long mOrderSeq;
    
    /**
     * Start ID is fixed at -1, and itemId becomes the product ID sent as ITEM_ID.
     */
    public RequestPurchase(BillingService service, String itemId, String developerPayload, long orderSeq) {
        super(service, -1);
        mProductId = itemId;
        mDeveloperPayload = developerPayload;
        mOrderSeq = orderSeq;
    }
    
    /*
     * Sends the purchase request, passes the returned buy page intent to
     * ResponseHandler.buyPageIntentResponse and stores the new purchase state.
     */
    @Override
    protected long run() throws Exception {
    	
    	Log.d(TAG, "************ BillingRequest : RequestPurchase ************");
    	
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", mProductId);
        // A null payload leaves the DEVELOPER_PAYLOAD key out of the bundle entirely.
        if (mDeveloperPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
        }
        
        // billing service에 결제 요청을 한다.
        Bundle response = BillingService.mIBindService.sendBillingRequest(request);
        
        long requestId = Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
        PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
        // With no purchase intent, no buy page opens and no state is recorded, so the invalid
        // request ID is returned.
        if (pendingIntent == null) {
        	Log.e(TAG, "Error with requestPurchase");
        	
        } else {
		
    		Intent buyPageIntent = new Intent();
			// A fresh empty Intent goes with the PendingIntent, and the buy page is launched
			// before the request ID is read.
			ResponseHandler.buyPageIntentResponse(pendingIntent, buyPageIntent);
			
        	requestId = response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        	
        	// PaymentStateMachine에 저장
        	PurchaseState purchaseState = new PurchaseState(
        			mOrderSeq
	        		, 0
	        		, ClientState.NONE.getValue()
	        		, requestId
	        		, "");
        	// The state is kept in memory under the order sequence and then inserted into the
        	// database under the application context, so both hold the same request ID.
        	PaymentStateMachine.addPurchaseStateByOrderSeq(purchaseState);
        	
            // update db purchase state
            PaymentDBManager.getInstance().insertPurchaseState(mBillingService.getApplicationContext(), purchaseState);
		}
        return requestId;
    }
    
    @Override
    public void responseCodeReceived(Consts.ResponseCode responseCode) throws Exception {
    	// The handler receives this request, so it can read the product ID, payload and order
    	// sequence through the getters below.
    	ResponseHandler.responseCodeReceived(mBillingService, this, responseCode);
    }
    
	public String getProductId() {
		return mProductId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
	
	public long getOrderSeq() {
		return mOrderSeq;
	}
}
