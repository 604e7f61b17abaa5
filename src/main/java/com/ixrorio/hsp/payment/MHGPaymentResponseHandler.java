package com.ixrorio.hsp.payment;

import com.ixrorio.hsp.payment.model.CheckProductResponse;
import com.ixrorio.hsp.payment.model.PurchaseResponse;
import com.ixrorio.hsp.payment.model.RequestProductResponse;

/**
 * The game's answers of MobileIxrorioPayment, called on the UI thread with the calling activity.
 */
public interface MHGPaymentResponseHandler {

	void purchaseRes(Object context, PurchaseResponse res);

	void requestUndeliveredProductsRes(Object context, RequestProductResponse res);

	void checkUndeliveredProductsRes(Object context, CheckProductResponse res);
}
