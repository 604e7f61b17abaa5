/*
 * Contract of two boolean calls for each store to implement: purchase, taking an activity, a
 * product and a store id, and closePaymentService.
 */
package com.ixrorio.hsp.payment.purchase;

import android.app.Activity;

/**
 * One store's purchase flow.
 */
public interface StoreAction {

	boolean purchase(Activity activity, String productId, String storeId);

	boolean closePaymentService();
}
