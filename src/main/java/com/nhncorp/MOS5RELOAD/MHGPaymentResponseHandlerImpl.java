/*
 * Turns purchase results from the payment service into native result codes and on-screen alerts.
 * purchaseRes dispatches on res.status to success, failure or cancel helpers, and any other status
 * is only logged. Failure and cancel send fixed codes through Mos5JNILib.ConnectResult and show a
 * message. Success looks up the purchased product in the activity's product table to report its
 * item points, then requests undelivered products. Alerts go through ShowToast, which posts a
 * message to alertHandler, and the dialog is built in handleMessage rather than in the caller.
 */
package com.nhncorp.MOS5RELOAD;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrorio.hsp.payment.MHGPaymentResponseHandler;
import com.ixrorio.hsp.payment.MobileIxrorioPayment;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.model.CheckProductResponse;
import com.ixrorio.hsp.payment.model.PurchaseResponse;
import com.ixrorio.hsp.payment.model.RequestProductResponse;

public class MHGPaymentResponseHandlerImpl implements MHGPaymentResponseHandler {

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object; only what == 2000 builds a dialog, and every message is then
	 * passed on to super.
	 */
	private Handler alertHandler = new Handler(){

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 2000: //Toast
				{
					Log.i("KEY", "msg = "+msg.obj.toString());
					// Builds the dialog on the static Mos5Activity.activity, so that field must be
					// set before any alert is shown.
					final AlertDialog.Builder builder = new AlertDialog.Builder(Mos5Activity.activity);	
					builder.setMessage(msg.obj.toString()).setCancelable(false);
					// An empty listener: pressing the button only closes the dialog, which
					// AlertDialog does for its buttons by default.
					final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(final DialogInterface dialog, final int which) {

						}
					};		
					builder.setNegativeButton("확인", confirmListener);
					builder.show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void purchaseRes(final Object context, final PurchaseResponse res) {
		if(null == res) Log.i("HSP_pay","response null.");
		else 
		{
			Log.i("HSP_pay","status : " + res.status);
			Log.i("HSP_pay","Product ID : "+res.getProductId());
			if(res.status == 0)
			{ // 결과 성공
				onPurchaseSuccess(context);
				Log.i("HSP_pay","response.status == PaymentConstant.PAYMENT_SUCCESS");			    			    
			}
			else if(res.status == -1)
			{ // 결제 실패
				onPurchaseFail(context);
				Log.i("HSP_pay","response.status == PaymentConstant.PAYMENT_FAIL");			    
			}
			else if(res.status == 9)
			{ // 결제 캔슬
				onPurchaseCancel(context);
				Log.i("HSP_pay","response.status == PaymentConstant.PAYMENT_CANCEL");			    
			}
			else 
			{ // 기타 - 결제 실패
				Log.i("HSP_pay","결제 실패 - errCode : "+res.status);			    
			}	
		}	
	}
	
	private void onPurchaseFail(final Object context) {
		Mos5JNILib.ConnectResult(2000,0,0); //구매 실패
		ShowToast("실패하였습니다.");
	}

	private void onPurchaseCancel(final Object context) {
		ShowToast("취소하였습니다.");
		Mos5JNILib.ConnectResult(3000,0,0); //구매 취소
	
	}

	private void onPurchaseSuccess(final Object context) {
		// Scans all PIDMAX table entries, and each entry whose mPID equals tempPID sends
		// ConnectResult(1000, 0, ItemPoint[i]); for example, a match at index 2 reports
		// ItemPoint[2].
		for(int i=0;i<Mos5Activity.activity.PIDMAX; i++)
		{
			if(Mos5Activity.activity.tempPID.equals(Mos5Activity.activity.mPID[i])){
				Mos5JNILib.ConnectResult(1000,0,Mos5Activity.activity.ItemPoint[i]); //결제 성공

			}
			// This request sits inside the loop, so it is issued once per table entry, PIDMAX
			// times per successful purchase.
			MobileIxrorioPayment	mhgPayment 	= MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
			mhgPayment.requestUndeliveredProducts(Mos5Activity.activity);
		}
		
	}

	@Override
	public void requestUndeliveredProductsRes(final Object context, final RequestProductResponse response) {		
		// The undelivered-product reply is only logged with the size of its item ID list.
		Log.i("HSP_pay","requestUndeliveredProductsRes response.getItemIdList() = "+response.getItemIdList().size());
	}

	@Override
	public void checkUndeliveredProductsRes(final Object context, final CheckProductResponse response) {
		
	}

    // 메시지를 핸들러로 보내 알림 대화상자로 띄운다
	public void ShowToast(final String msg) {
		Log.i("TEXT", "ShowToast     String msg    = "+msg);
		// The message is obtained with alertHandler as its target and 2000 as what, matching the
		// only case handleMessage acts on.
		final Message m = Message.obtain(alertHandler, 2000);
	    m.obj = msg;
	    alertHandler.sendMessage(m);	
	}
}
