package com.ixrorio.hsp.payment.googlecheckout.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.ixrorio.hsp.payment.constant.PaymentConstant;
import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;
import com.ixrorio.hsp.payment.googlecheckout.model.VerifiedPurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.request.ConfirmNotifications;
import com.ixrorio.hsp.payment.googlecheckout.service.request.GetPurchaseInformation;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RequestPurchase;
import com.ixrorio.hsp.payment.googlecheckout.service.request.RestoreTransactions;
import com.ixrorio.nomad.util.Log;

import java.lang.reflect.Method;

/**
 * A {@link PurchaseObserver} is used to get callbacks when Google Play
 * changes the state of an in-app billing purchase for the user's account.
 */
public abstract class PurchaseObserver {
	
    private static final String TAG = "PurchaseObserver";
	/**
	 * Must match Activity.startIntentSender(IntentSender, Intent, int, int, int) exactly, or
	 * getMethod throws NoSuchMethodException and the PendingIntent fallback is used.
	 */
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
		IntentSender.class, Intent.class, int.class, int.class,
		int.class
	};
	
    // This is the current activity as set by the application.
	protected final Activity mActivity;
	private Method mStartIntentSender;
	/**
	 * One array is reused for every launch, so each call overwrites all five slots before
	 * invoking.
	 */
	private Object[] mStartIntentSenderArgs = new Object[5];
	
	/**
	 * Creates a new {@link PurchaseObserver} that interacts with Google Play via
	 * the specified {@link Activity}.
	 * @param activity the activity to use when interacting with Google Play.
	 */
	public PurchaseObserver(Activity activity) {
		mActivity = activity;
		// Must run after mActivity is assigned, because the lookup uses the activity's runtime
		// class.
		initCompatibilityLayer();
	}
	
	// Looks up the activity's startIntentSender method at runtime. If it
	// cannot be found, the fallback strategy of sending the PendingIntent is used.
	private void initCompatibilityLayer() {
		try {
			mStartIntentSender = mActivity.getClass().getMethod("startIntentSender",
					START_INTENT_SENDER_SIG);
		} catch (SecurityException e) {
			// A security refusal is treated like a missing method: the PendingIntent fallback is
			// used.
			mStartIntentSender = null;
		} catch (NoSuchMethodException e) {
			// Failure. Will use fallback strategy.
			mStartIntentSender = null;
		}
	}
	
	/**
	 * Called when Google Play responds to a request to purchase an item.
	 * @param response a {@link Consts.ResponseCode} describing Google Play's response.
	 */
	public abstract void onRequestPurchaseResponse(RequestPurchase request, Consts.ResponseCode response)  throws Exception;
	
	/**
	 * Called when  Google Play responds to a request for purchase information.
	 * @param response a {@link Consts.ResponseCode} describing Google Play's response
	 */
	public abstract void onGetPurchaseInformationResponse(GetPurchaseInformation request, Consts.ResponseCode response) throws Exception;
	
	/**
	 * Called when Google Play informs the application whether in-app billing is
	 * supported.
	 * @param supported true if in-app billing is supported.
	 */
	public abstract void onBillingSupported(boolean supported) throws Exception;
	
	/**
	 * Called when an in-app billing purchase state has changed.
	 * @param purchase contains the details of the purchase that has changed.
	 */
	public abstract void onPurchaseStateChange(VerifiedPurchase purchase) throws Exception;

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, Consts.ResponseCode response) throws Exception;
	
	public abstract void onResponseException(String productId, String message, int code);
	
	public abstract void onConfirmNotificationsResponse(ConfirmNotifications request, Consts.ResponseCode response) throws Exception;
	
	/**
	 * Launches the buy page through the activity when possible, otherwise by sending the
	 * PendingIntent. Failures are only logged, so the caller is never told the page did not open.
	 */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		if (mStartIntentSender != null) {
			// startIntentSender is available... launch the purchase dialog via reflection
			try {
				mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
				mStartIntentSenderArgs[1] = intent;
				// flagsMask, flagsValues and extraFlags are all zero, so no intent flags are
				// changed.
				mStartIntentSenderArgs[2] = 0;
				mStartIntentSenderArgs[3] = 0;
				mStartIntentSenderArgs[4] = 0;
				mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
			} catch (Exception e) {
				Log.e(TAG, "error starting activity", e);
			}
		} else {
			// startIntentSender is not available. Send the PendingIntent directly.
			try {
				// Fallback sends the PendingIntent with result code 0 and the buy page intent as
				// fill-in data.
				pendingIntent.send(mActivity, 0, intent);
			}catch (PendingIntent.CanceledException e) {
				Log.e(TAG, "error starting activity", e);
			}
		}
	}
	
	/**
	 * Calls onPurchaseStateChange and logs any error it throws.
	 * @param vp
	 */
	public void postPurchaseStateChange(VerifiedPurchase vp)  {
		// Exceptions from the subclass are logged and swallowed, so callers never see them.
		try {
			onPurchaseStateChange(vp);
        } catch(Exception e) {
           Log.e(TAG, "onPurchaseStateChange error", e);
        }
	}

	public void onFinishActivity() {
		
		// finishActivity is posted to the UI thread, so this method may be called from any thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Only an activity started for result with this same request code is finished.
					mActivity.finishActivity(PaymentConstant.REQUEST_CODE_PURCHASE_GOOGLE_CHECKOUT);
				}catch(Exception e) {
	                Log.e(TAG, "onFinishActivity error", e);
				}
			}
		});
	}
}
