/*
 * Handles a purchase-fail command URL by sending a failure response for the current product. The
 * response carries the URL's "message" query parameter and the purchase-fail error code. The steps
 * match the cancel handler: log the URL, look up the payment implementation, then post the work to
 * its UI thread.
 */
package com.ixrorio.hsp.payment.nhnbilling.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.nhnbilling.purchase.NHNPurchase;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.util.Log;

import java.util.HashMap;

/**
 * It handles the purchase fail command.
 * A fail response with the "message" query parameter is sent for the product being purchased.
 */
public class ProcessPurchaseFail implements HspCommandHandler {
	private static final String TAG = "ProcessPurchaseFail";

	public boolean process(Context context, WebView webview, ProgressDialog progress, String url, HashMap<String, Object> dataHolder) {
		// Final so that the UI-thread runnable below can read the query parameter from it.
		final Uri lnk = Uri.parse(url);
		if (lnk != null) {
			try {
				Log.d(TAG, "Command : " + lnk.getHost());
				Log.d(TAG, "Query : " + lnk.getQuery());
				Log.d(TAG, "EncodedQuery : " + lnk.getEncodedQuery());

				final MobileIxrorioPaymentImpl mhgPayment = 
					MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
				if(mhgPayment == null ){
					return false;
				}
				mhgPayment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// Null when the URL has no message parameter, and it is passed on
						// unchanged.
						String message = lnk.getQueryParameter("message");
						PaymentUtil.sendFailResponse(
								NHNPurchase.getInstance().getProductId(), 
								message, 
								PaymentErrorCode.ERR_PAYMENT_PURCHASE_FAIL);
					}
				});
			} catch(Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		// Also returned after a logged exception, so false is returned only when no payment
		// implementation is registered.
		return true;
	}


}
