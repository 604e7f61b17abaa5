package com.ixrorio.hsp.payment;

import android.app.Activity;

/**
 * The game's payment API. Each call answers through the game's MHGPaymentResponseHandler.
 */
public interface MobileIxrorioPayment {

	boolean purchase(Activity activity, String productId);

	boolean closePaymentService();

	boolean checkUndeliveredProducts(Activity activity);

	boolean requestUndeliveredProducts(Activity activity);
}
