/*
 * Routes billing-service answers, through static methods, to a single PurchaseObserver held in a
 * static field. register replaces any earlier observer. unregister clears the field only when
 * given that same observer, so an older observer's unregister leaves a newer one in place. Each
 * dispatch reads the observer under the class lock and then calls it outside the lock, so a call
 * can reach an observer unregistered in between.
 */
package com.ixrorio.hsp.payment.googlecheckout.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.model.VerifiedPurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.request.ConfirmNotifications;
import com.ixrorio.hsp.payment.googlecheckout.service.request.GetPurchaseInformation;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RequestPurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RestoreTransactions;
import com.ixrorio.nomad.util.Log;

/**
 * Hands the billing service's answers to the one registered PurchaseObserver, on the caller's
 * thread; with none registered they are only logged.
 */
public class ResponseHandler {
	private static final String TAG = "ResponseHandler";

	private static PurchaseObserver observer;

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	public static synchronized void unregister(PurchaseObserver purchaseObserver) {
		if (observer == purchaseObserver) {
			observer = null;
		}
	}

	/**
	 * Logs the event name when nothing is registered, so a dropped answer leaves a trace; in that
	 * case it returns null.
	 */
	private static synchronized PurchaseObserver observer(String what) {
		if (observer == null) {
			Log.d(TAG, "no observer for " + what);
		}
		return observer;
	}

	public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
		PurchaseObserver o = observer("buy page");
		if (o != null) {
			o.startBuyPageActivity(pendingIntent, intent);
		}
	}

	public static void checkBillingSupportedResponse(boolean supported) {
		PurchaseObserver o = observer("billing supported");
		// Only this dispatch catches and logs the observer's exception. The others let exceptions
		// reach the caller, and the responseCodeReceived overloads declare throws Exception.
		try {
			if (o != null) {
				o.onBillingSupported(supported);
			}
		} catch (Exception e) {
			Log.e(TAG, "onBillingSupported", e);
		}
	}

	public static void purchaseResponse(Context context, VerifiedPurchase purchase) {
		PurchaseObserver o = observer("purchase state");
		if (o != null) {
			o.postPurchaseStateChange(purchase);
		}
	}

	/**
	 * The overload is chosen by the request's static type, with one for each kind of billing
	 * request.
	 */
	public static void responseCodeReceived(Context context, RequestPurchase request, Consts.ResponseCode responseCode) throws Exception {
		PurchaseObserver o = observer("request purchase");
		if (o != null) {
			o.onRequestPurchaseResponse(request, responseCode);
		}
	}

	public static void responseCodeReceived(Context context, RestoreTransactions request, Consts.ResponseCode responseCode) throws Exception {
		PurchaseObserver o = observer("restore transactions");
		if (o != null) {
			o.onRestoreTransactionsResponse(request, responseCode);
		}
	}

	public static void responseCodeReceived(Context context, ConfirmNotifications request, Consts.ResponseCode responseCode) throws Exception {
		PurchaseObserver o = observer("confirm notifications");
		if (o != null) {
			o.onConfirmNotificationsResponse(request, responseCode);
		}
	}

	public static void responseCodeReceived(Context context, GetPurchaseInformation request, Consts.ResponseCode responseCode) throws Exception {
		PurchaseObserver o = observer("purchase information");
		if (o != null) {
			o.onGetPurchaseInformationResponse(request, responseCode);
		}
	}

	public static void responseException(String productId, String message, int code) {
		PurchaseObserver o = observer("exception " + code);
		if (o != null) {
			o.onResponseException(productId, message, code);
		}
	}

	public static void finishActivity() {
		PurchaseObserver o = observer("finish");
		if (o != null) {
			o.onFinishActivity();
		}
	}
}
