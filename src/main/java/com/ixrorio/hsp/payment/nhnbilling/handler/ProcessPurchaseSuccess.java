/*
 * Handles a purchase-success command. A background AsyncTask marks the stored purchase row,
 * identified by the orderSeq entry in dataHolder, as paid. Only after that update returns does it
 * post a success response for the current NHNPurchase product id to the activity's UI thread.
 * process returns as soon as the task is started, so its true result says nothing about the
 * database write or the response.
 */
package com.ixrorio.hsp.payment.nhnbilling.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.nhnbilling.purchase.NHNPurchase;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.util.Log;

import java.util.HashMap;

/**
 * It handles the purchase success command.
 * The status of the stored PurchaseData is set to Paid (2),
 * then a success response is sent for the product being purchased.
 */
public class ProcessPurchaseSuccess implements HspCommandHandler {
	private static final String TAG = "ProcessPurchaseSuccess";

	public boolean process(Context context, WebView webview, ProgressDialog progress, String url, HashMap<String, Object> dataHolder) {
		Uri lnk = Uri.parse(url);
		if (lnk != null) {
			Log.d(TAG, "Command : " + lnk.getHost());
			Log.d(TAG, "Query : " + lnk.getQuery());
			Log.d(TAG, "EncodedQuery : " + lnk.getEncodedQuery());
			try {
				final MobileIxrorioPaymentImpl mhgPayment = 
					MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
				if(mhgPayment == null ){
					return false;
				}
				// A value that is not a Long throws here and is caught below. A missing key gives
				// null, which throws at longValue inside the task, where the catch prints it and
				// skips the success response.
				final Long orderSeq = (Long)dataHolder.get("orderSeq");

				new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... arg0) {
						try {
							Log.d(TAG, "Update purchase result Paid");
							PaymentDBManager.getInstance().update(
									mhgPayment.getActivity().getApplicationContext(), 
									new PurchaseData(orderSeq.longValue(), DBConstant.STATUS_PAID));
							// Posted only after update returns without throwing, so a failed
							// update never leads to a success response.
							mhgPayment.getActivity().runOnUiThread(new Runnable() {
								public void run() {
									PaymentUtil.sendSuccessResponse(
											NHNPurchase.getInstance().getProductId()
											);
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}


				}.execute();
				// Returns before the background update has run.
				return true;
			} catch(Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		return true;
	}


}
