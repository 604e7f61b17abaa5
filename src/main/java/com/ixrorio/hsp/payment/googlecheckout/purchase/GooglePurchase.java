/*
 * Runs an in-app purchase through one shared instance. purchase resets the shared payment state,
 * registers a new observer with ResponseHandler and shows a confirmation dialog on the UI thread;
 * yes starts the purchase activity for a result, no reports a cancel. getBillingService creates
 * the BillingService on first use and gives it the payment module's activity as context, while
 * closePaymentService unbinds it, unregisters the observer and drops the reference so the next
 * call builds a fresh one. processPurchaseFail ends a running purchase: it stops the timer, marks
 * the state FAIL, then closes the progress dialog, shows and sends the failure and finishes the
 * purchase activity.
 */
package com.ixrorio.hsp.payment.googlecheckout.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrorio.hsp.payment.constant.PaymentConstant;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.service.GooglePurchaseObserver;
import com.ixrorio.hsp.payment.googlecheckout.service.ResponseHandler;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.purchase.StoreAction;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

/**
 * Google 구매와 관련한 주요 기능들을 제공함
 * 
 */
public class GooglePurchase implements StoreAction {

	private static final String TAG = "GooglePurchase";

	/** 과금 관리자 */
	private BillingService mBillingService;
	/** 과금 옵저버 */
	private GooglePurchaseObserver mGooglePurchaseObserver;
	
	/**
	 * Activity from the latest purchase call; processPurchaseFail posts its UI work only when this
	 * is non-null.
	 */
	private Activity mActivity;
	
    /**
     * Last confirmation dialog shown, kept so that a new confirmation cancels one still on screen
     * instead of stacking a second.
     */
    private AlertDialog  alertDialog;

	/**
	 * Created on the first getInstance call; the service, observer and dialog fields all live on
	 * this one object.
	 */
	private static GooglePurchase instance = null;

	private GooglePurchase() {
	}

	/**
	 * Intent기반의 구매 구현 흐름
	 * 구매 확인창을 띄우고, 확인 시 구매 Activity를 시작한다.
	 * 
	 * @param activity
	 * @param productId - 상품 ID
	 * @param storeId - 스토어 ID
	 * @return 정상처리 여부 
	 */
	public boolean purchase(final Activity activity, final String productId, final String storeId ) {
		// Becomes true once the dialog has been posted, so true means the confirmation was
		// scheduled, not that anything was bought.
		boolean result = false;
        try {
        	this.mActivity = activity;
        	// 과금 상태 초기화
        	PaymentStateMachine.resetState();
        	
			// 옵저버 등록(Receiver 설정을 위해..)
			mGooglePurchaseObserver = new GooglePurchaseObserver(activity);
			// Registered before the dialog appears, so the observer is already in ResponseHandler
			// when the purchase activity starts.
			ResponseHandler.register(mGooglePurchaseObserver);
			
        	Log.d(TAG, "구매 확인창 팝업");
        	// 과금 확인창 팝업
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// showPurchaseConfirm posts to the UI thread again; since this already runs
					// there, that second post runs at once.
					showPurchaseConfirm(activity, productId, storeId);
				}
			});
			
			result = true;
        } catch (Exception e) {
        	// Removes the observer registered above so it does not stay in ResponseHandler for a
        	// purchase that never started, then shows and reports the error.
        	ResponseHandler.unregister(mGooglePurchaseObserver);	// 등록된 observer를 제거한다..
    		
        	PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception" ), 50000001);
        	PaymentUtil.sendFailResponse(productId, "Cannot create this activity.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
        }
        
        return result;
	}

	/**
	 * app unbind
	 */
	public boolean closePaymentService() {
		boolean closed = false;
		try {
			// With no service yet this returns false, so a second call closes nothing;
			// releaseBillingService runs after unbind because it clears the reference this check
			// tests.
			if ( mBillingService != null ) {
				mBillingService.unbind();
				ResponseHandler.unregister(mGooglePurchaseObserver);
				releaseBillingService();
				PaymentStateMachine.setServiceConnected(false);
				closed = true;
			}
		} catch (Exception e){
			// On an exception, closed stays false even if some of the steps above already ran.
			Log.e(TAG, "closePaymentService exception", e);
		}
		return closed;
	}
	
	/**
	 * 구매 요청한 내역이 존재하는지 확인(Refund 처리용)
	 */
	public boolean restoreTransaction() {
		// Reuses the observer left by an earlier purchase and registers a new one, bound to the
		// payment module's activity, only when none exists.
		if ( mGooglePurchaseObserver == null ) {
			//옵저버 등록
			mGooglePurchaseObserver = new GooglePurchaseObserver(MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity());
			ResponseHandler.register(mGooglePurchaseObserver);
		}
		// 복원 port
		return getBillingService().restoreTransactions();
	}
	
	/**
	 * 과금 확인창을 팝업한다.
	 * 
	 * @param activity
	 */
	private void showPurchaseConfirm(final Activity activity, final String productId, final String storeId) {
        
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setMessage(StringUtil.getFormatString(activity, "payment_msg_confirm_purchase"))
				      .setPositiveButton(StringUtil.getFormatString(activity, "payment_btn_yes"), new DialogInterface.OnClickListener() {
			               @Override
			               public void onClick(DialogInterface dialog, int which) {
					            try {
									// The intent is limited to this app's package and matched by
									// action and default category, so only an activity declared
									// here for that action can take it.
									Intent intent = new Intent();
									intent.setPackage(activity.getPackageName());
									intent.setAction("ixrorio.hsp.googlecheckout");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.putExtra("prodId", productId);
									intent.putExtra("storeId", storeId);        		
									// SINGLE_TOP stops a repeated request from stacking a second
									// copy when that activity is already on top.
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					            	
		        					// This request code is the one processPurchaseFail passes to
		        					// finishActivity to close the purchase screen.
		        					activity.startActivityForResult(intent, PaymentConstant.REQUEST_CODE_PURCHASE_GOOGLE_CHECKOUT);
								} catch (Exception e) {
		        					PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception" ), PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY);
		                        	PaymentUtil.sendFailResponse(productId, "Cannot create this activity.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
								}
			               }
				      })
				       .setNegativeButton(StringUtil.getFormatString(activity, "payment_btn_no"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            	// Choosing no reports a cancel for the product and, when a UI
                            	// notification handler is set, calls its onClose.
                            	PaymentUtil.sendCancelResponse(productId);
                            	MobileIxrorioPaymentImpl mhgPayment = 
                            		MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
                            	
                            	if (mhgPayment != null && 
                            			mhgPayment.getUiNotificationHandler() != null) {
                            		mhgPayment.getUiNotificationHandler().onClose();
                            	}
                            }
				       } )
				       .setCancelable(false).create();
				
		        // Cancels a confirmation still visible from an earlier call before the field is
		        // replaced, so this instance shows at most one.
		        if(alertDialog != null && alertDialog.isShowing()) { 
		        	alertDialog.cancel();
					Log.d(TAG, "AlertDialog finished.");
		        }

		    	alertDialog = dialog.show();
		    	
			}
		});
	}

	/**
	 * Google API에서 Error발생
	 * @param productId
	 * @param message
	 * @param code
	 */
    public void processPurchaseFail(String productId, String message, int code) {
		Log.d(TAG, "실패호출!!!!!!!!!!!!!!!!!!!!!!!!");
		
		try {
			// 카운트 다운중지
			PaymentStateMachine.cancelTimer();
			
			final Activity activity = MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity();
			
			Log.d(TAG, "*******   구매 진행 종료      ********" );
			Log.d(TAG, "Original errorMsg : " + message);
			// A null or empty message is replaced with the localized generic exception text.
			if ( message == null || message.length() == 0 ) {
				message = StringUtil.getFormatString(activity, "payment_err_msg_exception");
			}
			
			// The three-character "**-" prefix is cut off, so "**-Timeout" becomes "Timeout".
			if ( message.startsWith("**-")) {
				message = message.substring(3);
			}

	        // Final copy so the Runnable below can use the cleaned message.
	        final String fMessage = message;

			// 과금실패로 종료
			PaymentStateMachine.setPaymentState(PaymentStateMachine.PaymentState.FAIL);
			
			// The UI steps run only when purchase has stored an activity, but the dialog and
			// finishActivity inside use the container's activity.
			if ( null != mActivity ) {
				mActivity.runOnUiThread(new Runnable() {
	        		@Override
	        		public void run() {
	        			// stopProgressDialog's return value is stored back as the state machine's
	        			// progress dialog.
	        			PaymentStateMachine.setProgressDialog(ActivityUtil.stopProgressDialog(PaymentStateMachine.getProgressDialog()));
	        			
	        			// 실패 메시지 팝업시킴
	        			PaymentUtil.showErrorDialog(activity, fMessage, code);
	        			
	        			// 실패 처리 응답
	        			PaymentUtil.sendFailResponse(productId, fMessage, code);
	        			
	        			// PurchaseActivity finish 처리
	        			activity.finishActivity(PaymentConstant.REQUEST_CODE_PURCHASE_GOOGLE_CHECKOUT);
	        		}
	        	});
			}
		} catch (Exception e) {
			Log.e(TAG, "processPurchaseFail Fail.", e );
			// Even when the normal path failed, it still tries to close the purchase activity, and
			// logs any second failure.
			try { MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity().finishActivity(PaymentConstant.REQUEST_CODE_PURCHASE_GOOGLE_CHECKOUT); 
			} catch (Exception ignored) {
				Log.e(TAG, "processPurchaseFail Fail.", e );
			}
		}
    }
	
	/**
	 * singleton 패턴 제공
	 * @return
	 */
	public static synchronized GooglePurchase getInstance() {
		// The method is synchronized, so two threads calling it first at the same time still get a
		// single instance.
		if ( instance == null ) {
			instance = new GooglePurchase();
		}
		return instance ;
	}
 
	public BillingService getBillingService(){
		// The context is set only when the service is created; if the payment module is null,
		// attachServiceContext just logs and the service is returned without setContext.
		if(mBillingService == null){
			mBillingService = new BillingService();
			attachServiceContext();
		}
		return mBillingService;
	}
	
	public void releaseBillingService() {
		// Only clears the reference and does not unbind; closePaymentService calls unbind before
		// this.
		mBillingService = null;
	}
	
	/**
	 * BillingService 생성 후 context 주입 처리해줌
	 */
	private void attachServiceContext() {
		// 결재 모듈 인스턴스 가져옴
		MobileIxrorioPaymentImpl mobileIxrorioPayment =
			MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
		
			if ( mobileIxrorioPayment != null && mBillingService != null) {
				mBillingService.setContext(mobileIxrorioPayment.getActivity());
			} else{
				Log.e(TAG, "attachServiceContext fail : mobileIxrorioPayment is null.");
			}
	}
}
