/*
 * Runs an in-app purchase in a web view as an ordered chain of steps. On creation it opens a login
 * or password-check activity, chosen by whether the stored id is empty. The result comes back
 * through onActivityResult, and on success a background task asks the shop server for order data,
 * stores it in dataHolder and posts the billing page into the web view. URLs that the billing page
 * redirects to reach processProtocol, which dispatches on the URL host to success, fail, cancel,
 * close or page-ready handling. The isPurchaseSuccess and isPurchaseFail flags set along these
 * paths decide in onDestroy whether a cancel response is sent, and a one-shot timer started before
 * the shop request ends the flow if the progress dialog is still up when it fires.
 */
package com.ixrorio.hsp.payment.nhnbilling.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.constant.PaymentConstant;
import com.ixrorio.hsp.payment.constant.PaymentErrorCode;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.nhnbilling.handler.ProcessPurchaseFail;
import com.ixrorio.hsp.payment.nhnbilling.handler.ProcessPurchaseSuccess;
import com.ixrorio.hsp.payment.nhnbilling.purchase.NHNPurchase;
import com.ixrorio.hsp.payment.nhnbilling.util.SilosApiUtil;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.hsp.payment.util.SimpleStringUtil;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * 결제에 관련한 Activity
 * 
 */
public class PaymentWebViewActivity extends CustomBaseWebViewActivity {

	/** LOG TAG */
	private static final String TAG = "PaymentWebViewActivity";

	/**
	 * Sent as literal query values ("inApp", "debug") on the billing page URL built in
	 * requestBillingServerStep4.
	 */
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	
	/** 결제 Activity */
	private Activity paymentActivity;
	
	/** request URL */
	private String postUrl;

	/** request Parameter */
	private String bodyString;
	
	/** cp Cookie */
	private String cpCookieString;

	/** business Object */
	private HashMap<String, Object> dataHolder;

	/** mobile ixrorio Impl */
	private MobileIxrorioPaymentImpl mhgPayment = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();

	/** progress dialog */
	private ProgressDialog paymentDialog;

	/** ixrorioId */
	private String ixrorioId;

	/** product Id */
	private String mProductId;
	
	/** 구매 성공*/
	private boolean isPurchaseSuccess;
	
	/** 구매 실패*/
	private boolean isPurchaseFail;
	
	/** store Id */
	private String storeId;
	
	/** game no */
	private int gameNo;

    /** 
   	 * create
   	 */
   	@Override
	public void onCreate(final Bundle savedInstanceState) {
   		// Any exception from the base onCreate, initialize or the activity launch ends here and is
   		// reported as a library exception failure.
   		try {
			super.onCreate(savedInstanceState);
			
			initialize();
			
			// start Silos Login Activity(step1)
			// 로그인 액티비티 실행
			final boolean isSuccess = startLoginActivityStep1();
	
			// False means the stored id was null, or the launch failed or threw; isPurchaseFail is
			// set before finish so onDestroy does not also send a cancel response.
			if (isSuccess == false) {
				showAlertDialog();
	        	
	        	isPurchaseFail = true;
	        	
	        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_id_mapping"), PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY);
	
	        	finish();
			}
			
		} catch (Exception e) {
			showAlertDialog();
        	
        	isPurchaseFail = true;
        	
        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_intent"), PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
			
			finish();
		}
	}
   	
   	/**
   	 * 실버스 로그인 silos Activity 실행<br>
   	 * 만일 HID가 없었다면 입력된 캡션으로 HID를 매핑 하도록 로그인 액티비티 실행,
   	 * HID가 있었다면 해당 HID와 캡션에 매칭이 되었는지 체크하기 위해 비밀번호 입력 액티비티 실행
   	 */
   	public boolean startLoginActivityStep1() {
   		// Stays false when ixrorioId is null, so a null id counts as a failure in onCreate, while
   		// an empty string still starts the login path.
   		boolean isSuccess = false;

   		try {
   			// 만일 HID가 없었다면 입력된 캡션으로 HID를 매핑 하도록 로그인 액티비티 실행
   			// HID가 있었다면 해당 HID와 캡션에 매칭이 되었는지 체크하기 위해 비밀번호 입력 액티비티 실행 
   			if (ixrorioId != null) {
   				
   				// 로그인 액티비티 실행
   				if (ixrorioId.length() == 0) {
   					// An empty id means no mapping exists yet, so the login activity is opened to
   					// create one.
   					Log.d(TAG, "로그인 액티비티 시작");
   					isSuccess = SilosApiUtil.launchLoginActivity(PaymentWebViewActivity.this, gameNo);
   					
   				// 패스워드 액티비티 실행	
   				} else {
   					Log.d(TAG, "패스워드 액티비티 시작");
   					// A non-empty id means a mapping exists, so only a password check is opened to
   					// confirm it; either activity's result returns through onActivityResult.
   					isSuccess = SilosApiUtil.launchPasswordCheckActivity(PaymentWebViewActivity.this, gameNo);
   				}
   			}
   			
   		} catch (final Exception e) {}
   		
   		// Exceptions from the launch are swallowed above and show up here only as false.
   		return isSuccess;
   	}
   	
    /**
	 * 실버스 로그인 완료 후, 구매창을 그리기 위해 정보요청(step2) 결과를 받아온다.
	 * @param resultCode
	 * @param data
	 */
	private void processLoginResultStep2(int resultCode, Intent data) {
		Log.d(TAG, "아이디 인증 액티비티종료");
		// Result codes other than the three constants are ignored, which leaves the activity open
		// with no further step.
		switch(resultCode) {

		// 사용자가 정회원 인증을 성공하였을 경우 처리
		case PaymentConstant.RESULT_CODE_SUCCESS:
			processMemberAuthSuccess(data);
			break;

		// 사용자가 정회원 인증을 실패하였을 경우 처리
		case PaymentConstant.RESULT_CODE_FAIL:
			processMemberAuthFail();
			break;

		// 사용자가 정회원 인증을 취소하였을 경우 처리
		case PaymentConstant.RESULT_CODE_CANCEL:
			processMemberAuthCancel();
			break;
		}
	}
	
    /**
   	 * 샵 서버에 구매창 정보 요청
   	 */
	private boolean requestShopServerStep3() {

		// Runs on the AsyncTask background thread, so every dialog or finish call is posted
		// through runOnUiThread while the shop request itself blocks here.
		boolean isSuccess = false;
		try {
			// The timeout timer starts before the blocking shop request, so a request that hangs
			// is still caught by activityHandler.
			checkProgressDialog();
			
			paymentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// show progress dialog
					paymentDialog = ActivityUtil.showProgressDialog(paymentActivity, paymentDialog, StringUtil.getFormatString(paymentActivity, "payment_msg_request_purchase"));
				}
			});
			
			// request shop server
			final Map<String, Object> resultMap = mhgPayment.requestShopServer(mProductId, storeId, "");
			
			// A null result is handled twice: this runnable shows the error, reports the failure
			// and finishes, while the check below returns false so step 4 is never started.
			paymentActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (resultMap == null) {
						// stop progress dialog
						paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
						
				        if (MHGPaymentContainer.getInstance().getMobileIxrorioPayment() != null) {
		    		    	final Activity activity = MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity();
		    		    	PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_network_timeout"), PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);
				        }
				        
						isPurchaseFail = true;
				        
						PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_shop_server"), PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);
						
						paymentActivity.finish();
					}
				}
			});
			
			// shop 서버 응답이 null일경우 처리
			if (resultMap == null) {
				isSuccess = false;
				
			} else {
				// The status must arrive as a Long; a missing or differently typed value throws
				// and is handled by the outer catch as a shop server failure.
				final int status = (int) ((Long)resultMap.get("status")).longValue();
				
				// Status 0 is success; the channel, reserved sequence and order sequence go into
				// dataHolder, where step 4 reads them and the success and fail handlers receive
				// them.
				if (status == 0) {
	                String channelName = (String)resultMap.get("chnl");
	                String reservedSequence = (String)resultMap.get("rsvSeq");
	                Long orderSequence = (Long)resultMap.get("orderSeq");

	                // build business Object
	                this.dataHolder.put("orderSeq", orderSequence);
	                this.dataHolder.put("chnl", channelName);
	                this.dataHolder.put("rsvSeq", reservedSequence);
	                
	                try {
	                	// The order is recorded locally as requested before the billing page
	                	// opens; if that insert fails, the purchase is aborted instead of
	                	// continuing without a record.
	                	PaymentDBManager.getInstance().insert(this.paymentActivity.getApplicationContext(), new PurchaseData(orderSequence, DBConstant.STATUS_PURCHASE_REQUESTED));
	                	
	                	isSuccess = true;
	                } catch (Exception e) {
						
						paymentActivity.runOnUiThread(new Runnable() {
							public void run() {
								// stop progress dialog
								paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
								
								if (MHGPaymentContainer.getInstance().getMobileIxrorioPayment() != null) {
				    		    	final Activity activity = MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity();
				    		    	PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception"), PaymentErrorCode.ERR_DEVICE);
						        }
						        
								isPurchaseFail = true;
						        
								PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_db"), PaymentErrorCode.ERR_PAYMENT_LIB_ACTIVITY);
								
								paymentActivity.finish();
							}
						});
						
						isSuccess = false;
					}
	            } else {
					
					// For a non-zero status the server text is shown, with "<br />" turned into
					// newlines and the status appended; for example msg "Sold out<br />Retry" with
					// status 3 becomes "Sold out\nRetry[3]".
					paymentActivity.runOnUiThread(new Runnable() {
						public void run() {
							String errorMessage = (String)resultMap.get("msg");
							if (errorMessage == null || errorMessage.length() == 0) {
								// Fallback used when the server sends no message or an empty one.
								errorMessage = "Shop server in trouble.\nPlease try later.";
							}
							
							errorMessage = errorMessage.replaceAll("<br />", "\n");
							errorMessage = errorMessage + "[" + status + "]";
							
							// stop progress dialog
							paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
							
							final AlertDialog.Builder dialog = new AlertDialog.Builder(paymentActivity);

			    			dialog.setTitle(StringUtil.getFormatString(paymentActivity, "payment_title_dialog_purchase"))
				    			.setMessage(errorMessage)
				    			.setPositiveButton(StringUtil.getFormatString(paymentActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener() {
				    				public void onClick(final DialogInterface dialogInterface, final int which) {
				    					dialogInterface.dismiss();
				    					
				    					// The failure is reported only after the user confirms,
				    					// and setCancelable(false) makes this button the only way
				    					// out of the dialog.
				    					isPurchaseFail = true;
				    					
							        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_shop_server"), PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);
				    					
				    					finish();
				    				}
				    			})
				    			.setCancelable(false)
				    			.create();
			    			
	    					try {
	    						// show can throw if the window is no longer valid; the failure is
	    						// only logged, so no fail response is sent on that path.
	    						alertDialog = dialog.show();
	    					} catch (Exception e) {
		        				Log.e(TAG, "Alert Dialog Showing Fail.", e);
		        			}
						}
					});
	            	
					// Returning false stops requestBillingServerStep4 from running; the dialog
					// above finishes the flow.
					isSuccess = false;
	            }
			}
		} catch (final Exception e) {
			// stop progress dialog
			paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);

			// Catches casts and other errors from the code above and ends the purchase with a shop
			// server failure.
			showAlertDialog();
        	
        	isPurchaseFail = true;
        	
        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_shop_server"), PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER, e);
			
			finish();

			return false;
		}
		
		return isSuccess;
	}

    /**
   	 * 구매창 정보 요청 후 받아온 데이터를 가지고<br>
   	 * 결제 웹뷰를 POST방식으로 요청하여 오픈한다.<br>
   	 */
	private void requestBillingServerStep4() {
		// Builds the billing page URL from the order data saved in step 3 and sends the CP cookie
		// as a form body, so the cookie never appears in the URL.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		try {
			String billingServerURL = mhgPayment.getPaymentServerInfo().getBillingServerUrl();
			
			paramMap.put("CHNL", (String)dataHolder.get("chnl"));
			paramMap.put("RSVSEQ", (String)dataHolder.get("rsvSeq"));
			paramMap.put("inApp", TRUE);
			// Debug is "true" when the billing server URL contains "alpha", so a URL with "alpha"
			// in its host gives debug=true and any other gives debug=false.
			paramMap.put("debug", billingServerURL.contains("alpha") ? TRUE : FALSE);

			final String url = SimpleStringUtil.makeRequestURLString(billingServerURL + "/pay/mobile/pay.nhn", paramMap);

			// set body content
			final String paramString = "hspCookie=" + cpCookieString;

			Log.d(TAG, "url : " + url);
			// The cookie value is masked in the log line.
			Log.d(TAG, "paramString : hspCookie=****");
			
			// WebView calls must run on the UI thread, while this method is called from the
			// background task, so the post and the field writes are moved there.
			paymentActivity.runOnUiThread(new Runnable() {
				public void run() {
					postUrl = url;
					bodyString = paramString;
					
					try {
						// If the post throws, only the progress dialog is stopped; no failure
						// response is sent and the activity stays open.
						webView.postUrl(postUrl, EncodingUtils.getBytes(bodyString, "UTF-8"));
					} catch (Exception e) {
						// stop progress dialog
						paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
					}
				}
			});
		} catch (final Exception e) {
			// Failures before posting, such as missing server info, are reported through
			// processBillPageFail, which finishes the activity.
			Log.e(TAG, "Billing Page Open Error", e);
			
			processBillPageFail(); 
		}
	}
	
	/**
	 * 액티비티 리설트
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// The login and password-check activities share one handler, since both end in the
			// same member authentication result; other request codes are ignored.
			switch(requestCode) {
			// 로그인 액티비티 결과
			case 11901:
				
				processLoginResultStep2(resultCode, data);
				break;
			// 패스워드 확인 액티비티 결과
			case 11902:
				
				processLoginResultStep2(resultCode, data);
				break;
			}
		} catch (final Exception e) {
			// stop progress dialog
			paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
			showAlertDialog();
        	
        	isPurchaseFail = true;
        	
        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_exception"), PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);

			finish();
		}
	}
    
    /**
     * Shows a generic exception error on the activity held by the payment implementation, which
     * need not be this one. Posting to the UI thread lets any thread call it, and nothing is shown
     * if no implementation is registered.
     */
    private void showAlertDialog() {
    	paymentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (MHGPaymentContainer.getInstance().getMobileIxrorioPayment() != null) {
    		    	final Activity activity = MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getActivity();
    		    	PaymentUtil.showErrorDialog(activity, StringUtil.getFormatString(activity, "payment_err_msg_exception"), PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION);
		        }
			}
		});
    }
    
	/**
	 * 실버스 액티비티에서 정회원 인증을 성공한 후 결제창에 필요한 정보를 요청하기 위해 필요한 값들을 setting한 후, 상점서버에 상품구매 요청 한다.<br>
	 * @param data
	 */
	private void processMemberAuthSuccess(Intent data) {
		
		// get HID
		try {
			// The id is read again because the login activity may have just created the mapping; a
			// read failure ends the purchase.
			ixrorioId = SilosApiUtil.getIxrorioId(this, gameNo);
		} catch (Exception e) {
			
			showAlertDialog();
        	
        	isPurchaseFail = true;
        	
        	PaymentUtil.sendFailResponse(mProductId, "SilosConnector Error", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
			
			finish();
			
			return;
		}
        
		// This local variable shadows the field of the same name; setCPCookie copies it into the
		// field that step 4 sends.
		final String cpCookieString = data.getStringExtra("cpCookieString");
		final String prevTitle = data.getStringExtra("title");

        // setting caption
		this.setCaption(prevTitle);
		
		// CP cookie Setting
		setCPCookie(cpCookieString);
		
		// setCPCookie has already shown a missing cookie as a failed authentication.
		if (cpCookieString == null || cpCookieString.length() == 0) {
			// Returning here avoids a second failure dialog, since setCPCookie already opened one
			// for a missing cookie.
			return;
		}
		
		// An id that is still empty after a successful authentication is treated as an
		// authentication failure.
		if (ixrorioId == null || ixrorioId.length() == 0) {
			processMemberAuthFail();
		} else {
			Log.d(TAG, "HID 매핑 확인됨");
			
			// call shop server
			final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(final Void... args) {
					try {
						if (requestShopServerStep3()) {
							requestBillingServerStep4();
						}
					} catch(final Exception exception) {
						exception.printStackTrace();
					}
					
					return null;
				}
			};
			
			task.execute();
		}
	}
	
	/**
	 * The field is set only for a non-empty cookie; a null or empty one is treated as a failed
	 * member authentication.
	 */
	private void setCPCookie(final String cpCookieString) {
		if(cpCookieString != null && cpCookieString.length() != 0) {
			Log.d(TAG, "CP 쿠키 : ****");
			this.cpCookieString = cpCookieString;
			
		} else {
			// 정회원 인증 실패
			processMemberAuthFail();
		}
	}

	/**
	 * The failure response is sent only when the user confirms the non-cancelable dialog. If the
	 * dialog cannot be shown, the catch reports the failure right away instead.
	 */
	private void processMemberAuthFail() {
		try {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(paymentActivity);

			dialog.setTitle(StringUtil.getFormatString(paymentActivity, "payment_title_dialog_purchase")).setMessage(StringUtil.getFormatString(paymentActivity, "payment_err_msg_member_auth"))
			.setPositiveButton(StringUtil.getFormatString(paymentActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
					
					isPurchaseFail = true;
					
		        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_member_auth"), PaymentErrorCode.ERR_PAYMENT_MEMBER_AUTH);

					finish();
				}
			})
			.setCancelable(false)
			.create();

			alertDialog = dialog.show();
		} catch (Exception e) {
			showAlertDialog();
        	
        	isPurchaseFail = true;
        	
        	PaymentUtil.sendFailResponse(mProductId, "Alert Dialog Showing Fail.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
			
			finish();
		}
	}
	
	/**
	 * No flag is set, so onDestroy treats this as a user cancel and sends the cancel response.
	 */
	private void processMemberAuthCancel() {
		finish();
	}
	
	/**
	 * Posts to the UI thread because its caller, requestBillingServerStep4, runs in the background
	 * task.
	 */
	private void processBillPageFail() {
		try {
			paymentActivity.runOnUiThread(new Runnable() {
				public void run() {
					// stop progress dialog
					paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
	        		
					showAlertDialog();
		        	
		        	isPurchaseFail = true;
		        	
		        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_billing_server"), PaymentErrorCode.ERR_PAYMENT_PURCHASE_PAGE);
		        	
		        	paymentActivity.finish();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "processBillPageFail Error", e);
		}
	}
	
    /**
   	 * 타임아웃 체크
   	 */
   	private void checkProgressDialog() {
   		// Schedules a single message 0 to activityHandler after PAYMENT_TIMEOUT_MILLISEC. The
   		// timer is never cancelled, so the handler itself must decide whether the timeout still
   		// matters.
   		try {
   			// stop by timer tag
   			final TimerTask task = new TimerTask() {
   				public void run() {
   					activityHandler.sendEmptyMessage(0);
   				}
   			};

   			// Each call creates a new Timer thread, so each shop request gets its own one-shot
   			// timeout.
   			final Timer timer = new Timer();
   			timer.schedule(task, PaymentConstant.PAYMENT_TIMEOUT_MILLISEC);

   		} catch (Exception e) {
   			showAlertDialog();
        	
        	isPurchaseFail = true;
        	
        	PaymentUtil.sendFailResponse(mProductId, "checkProgressDialog Error", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
			
			finish();
   		}
   	}

    /**
	 * 전처리 과정에서 타임아웃 체크를 하면, 이 메소드가 호출된다.<br>
	 * 빌링페이지 호출이 안되었을 경우 progress dialog를 종료시킨다.<br>
	 * 빌링페이지 호출이 되었을 경우, progress dialog는 종료되었으므로, 아무일도 하지 않는다.<br>
	 */
	public void finishTimeout() {
		// isCheckedTimeout is set first, so any later timer message only stops the progress dialog
		// instead of repeating this check.
		try {
			isCheckedTimeout = true;

			// A progress dialog that is still showing means billPageReady never arrived, because
			// that handler is what stops the dialog on a normal load.
			if (paymentDialog != null && paymentDialog.isShowing()) {
				Log.d(TAG, "빌링페이지 호출 안됨");
				
				// stop progress dialog 
				paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);

				// stop loading
				this.webView.loadUrl("");
				
				final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

				dialog.setTitle(StringUtil.getFormatString(paymentActivity, "payment_title_dialog_purchase")).setMessage(StringUtil.getFormatString(paymentActivity, "payment_err_msg_network_timeout"))
				.setPositiveButton(StringUtil.getFormatString(paymentActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						
						// Reported as a shop server failure with a timeout message; the dialog
						// cannot be cancelled, so this button is the only exit.
						isPurchaseFail = true;
						
			        	PaymentUtil.sendFailResponse(NHNPurchase.getInstance().getProductId(), StringUtil.getFormatString(paymentActivity, "payment_err_msg_timeout"), PaymentErrorCode.ERR_PAYMENT_SHOP_SERVER);

						paymentActivity.finish();
					}
				})
				.setCancelable(false)
				.create();

				alertDialog = dialog.show();
			}else {
				Log.d(TAG, "빌링페이지 정상 호출");
			}
		} catch (Exception e) {
			showAlertDialog();
        	
        	isPurchaseFail = true;
        	
        	PaymentUtil.sendFailResponse(mProductId, "Alert Dialog Showing Fail.", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
			
			finish();
		}
	}
	
	/**
   	 * 빌링 서버에서 리다이렉션 되는 HTML URL에서 Host 정보 확인후, 그에 대한 처리를 한다.<br>
   	 * @return
   	 */
    @Override
	public boolean processProtocol(final WebView view, final String url) {

    	try {
    		// The billing page signals its result by redirecting to URLs whose host names a
    		// command; for example a URL with host billFail and query message=Declined reaches the
    		// billFail branch with message "Declined". A true return means the URL was handled
    		// here.
    		final Uri uri = Uri.parse(url);

    		if (uri != null) {
    			// A URL without a host gives null here; the equals call then throws, and the catch
    			// turns that into a false return.
    			final String host = uri.getHost();

    			if (host.equals("billSuccess")) {
    				// The flag is set before the handler runs, so onDestroy never sends a cancel
    				// response once success is reported, even if the handler fails.
    				isPurchaseSuccess = true;
    				
    				// 결제 성공 처리
    				final HspCommandHandler commandHandler = new ProcessPurchaseSuccess();
    				
    				// 결제 성공 처리가 끝난 후, 종료 처리
    				return commandHandler.process(PaymentWebViewActivity.this, view, progressDialog, url, dataHolder);

    			} else if (host.equals("billFail")) {
    				// stop progress dialog
    				paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);

    				// 결제 실패 처리
    				final HspCommandHandler commandHandler = new ProcessPurchaseFail();

    				// The inherited progressDialog is passed, not paymentDialog, together with
    				// dataHolder holding the order data from step 3.
    				final boolean result = commandHandler.process(PaymentWebViewActivity.this, view, progressDialog, url, dataHolder);
    				
    				if (result) {
    					// isPurchaseFail is set only when the handler reports it handled the
    					// failure; otherwise finishing later makes onDestroy send a cancel
    					// response.
    					isPurchaseFail = true;
    				}
    				
    				// get message
    				String message = uri.getQueryParameter("message");

    				// 메시지를 얼럿창에 띄어 주고, 결제창을 종료 한다.
					final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

					// The message comes from the URL query and may be null, in which case the
					// dialog shows no message text.
					dialog.setTitle(StringUtil.getFormatString(paymentActivity, "payment_title_dialog_purchase")).setMessage(message)
					.setPositiveButton(StringUtil.getFormatString(paymentActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							finish();
						}
					})
					.setCancelable(false)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(final DialogInterface dialog) {
							dialog.dismiss();
							finish();
						}
					})
					.create();
					
					try {
						alertDialog = dialog.show();
					} catch (Exception e) {
        				Log.e(TAG, "Alert Dialog Showing Fail.", e);
        			}

    				return result;
    			} else if (host.equals("billCancel")) {
    				// stop progress dialog
    				paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);

    				// No flag is set, so onDestroy sends the cancel response.
    				finish();

    				return true;
    			} else if (host.equals("billClose")) {
    				Log.d(TAG, "billClose호출");

    				// Like billCancel, this leaves both flags unset, so onDestroy reports a
    				// cancel.
    				finish();

    				return true;
    			} else if (host.equals("billPageReady")) {
    				Log.d(TAG, "빌링 페이지 로딩 완료");
    				
    				Log.d(TAG, "현재 URL : " + this.webView.getUrl());

    				// stop progress dialog
    				paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);

    				return true;
    			}else {
    				// Hosts that are not recognized return false and are left to the base class.
    				return false;
    			}
    		}
    	} catch (Exception e) {
    		Log.e(TAG, "processProtocol Fail.", e);
    	}
		
		return false;
	}

    /**
     * 백 버튼 처리<br>
     * 
     * 1. 빌링서버 결제 화면이거나 웹뷰에서 뒤로 가기 더 이상 없으면 결제창 종료 확인창을 띄운다.<br>
     * 2. 웹뷰에서 뒤로 가기 할 수 있다면, 뒤로 가기 처리 한다.<br>
     *
     */
    @Override
    public void onBackPressed() {
    	// Logs the current page before deciding how the back key is handled.
    	Log.d(TAG, "Back btn 호출");
    	Log.d(TAG, "현재 URL : " + this.webView.getUrl());
    	
    	try {
    		// isBackOperationable is inherited; while it is false, the back key does nothing.
    		if (isBackOperationable == false) {
    			Log.d(TAG, "Back btn blocked");
    			
    			return;
    		}
    		
    			// getUrl can return null before any page loads; the contains call then throws and
    			// the catch only logs it, so back does nothing.
    			String pageUrl = this.webView.getUrl();
    			String billingServerUrl = mhgPayment.getPaymentServerInfo().getBillingServerUrl();
    			
    			// 빌링서버만 예외 처리
    			if (pageUrl.contains(billingServerUrl) && pageUrl.endsWith("#")) {
    				finishActivity();
    				
    			} else if (pageUrl.contains(billingServerUrl) && 
    					(!pageUrl.contains("#") || pageUrl.contains("#pay") || pageUrl.contains("#charge"))) {
    				
    				finishActivity();
    			}
    			else if(this.webView.canGoBack()){
    				// Pages outside those cases navigate back in the web view while history
    				// remains, and only ask to close when there is none.
    				this.webView.goBack();
    			}
    			else {
    				finishActivity();
    			}
    	} catch (Exception e) {
    		Log.e(TAG, "onBackPressed Fail.", e);
    	}
    }
    
    /**
	 * business Object Setting
	 */
    public void initialize() throws Exception {

		// paymentActivity must be set before any other method runs, since most dialogs and
		// runnables use it. dataHolder starts with the activity and the payment implementation for
		// the success and fail command handlers.
		paymentActivity = this;
		dataHolder = new HashMap<String, Object>();
		dataHolder.put("activity", this);
		dataHolder.put("mobileIxrorioPayment", mhgPayment);

        // The close button is looked up by tag in the inherited layout; it finishes without
        // setting a flag, so closing counts as a cancel.
        btnClosed = (ImageButton)this.layout.findViewWithTag("nomadTopbarClose");
        btnClosed.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
        
        Intent intent = this.getIntent();
        mProductId = intent.getStringExtra("prodId");
		storeId = intent.getStringExtra("storeId");
		// gameNo defaults to 0 when the extra is missing, and it selects which id the login
		// helpers read and launch for.
		gameNo = intent.getIntExtra("gameNo", 0);
		
		// get HID
		ixrorioId = SilosApiUtil.getIxrorioId(this, gameNo);
	}
    
    /**
     * 액티비티 종료<br>
     * 결제창 종료 여부를 확인하는 창을 띄우고, 확인 시 액티비티를 종료한다.<br>
     */
    private void finishActivity() {
    	// Shows a close confirmation instead of finishing at once; confirming finishes with no
    	// flag, so the result is a cancel.
    	try {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

			dialog.setTitle(StringUtil.getFormatString(paymentActivity, "payment_title_dialog_purchase")).setMessage(StringUtil.getFormatString(paymentActivity, "payment_msg_confirm_finish_purchase"))
			.setPositiveButton(StringUtil.getFormatString(paymentActivity, "payment_btn_confirm"), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					finish();
				}
			})
			.setNegativeButton(StringUtil.getFormatString(paymentActivity, "payment_btn_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					Log.d(TAG, "결제창 닫기 취소");
					
					dialog.dismiss();
				}
			})
			.setCancelable(true)
			.create();

			alertDialog = dialog.show();
		} catch (Exception e) {
			Log.e(TAG, "Alert Dialog Showing Fail.", e);
		}
    }
    
    /**
     * Activity resume
     */
    @Override
    protected void onResume() {
    	// Starts the heartbeat task here; onPause stops it, so it runs only while this activity is
    	// in the foreground.
    	try {
    		super.onResume();
    		
    		// heartBeat Thread start
            GlobalDataProvider.startHeartBeatTask();
            
		} catch (Exception e) {
			Log.e(TAG, "onResume Fail.", e);
		}
    }

    /**
     * Activity Pause
     */
    @Override
    protected void onPause() {
    	try {
    		super.onPause();
    		
    		// Stops the heartbeat task started in onResume.
    		GlobalDataProvider.stopHeartBeatTask();
    		
		} catch (Exception e) {
			Log.e(TAG, "onPause Fail.", e);
		}
    }
    
    /**
     * Activity Destroy
     */
    @Override
    protected void onDestroy() {
    	// The cleanup calls sit inside try so that the finally block still reports the outcome and
    	// calls super.onDestroy if any of them throws.
    	try {
    		// notify close message
			mhgPayment.getUiNotificationHandler().onClose();

			// release message loop
			DataModifyChecker.finishAll();
			
			// release timer
			TwitterProvider.release();

    	} catch (Exception e) {
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			// Success takes precedence over failure, and a cancel response is sent only when
			// neither flag was set, such as after billCancel, billClose, a confirmed close or an
			// authentication cancel.
			if (isPurchaseSuccess) {
				Log.d(TAG, "구매창 종료 - 결제 성공");
			} else if (isPurchaseFail) {
				Log.d(TAG, "구매창 종료 - 결제 실패");
			} else {
				Log.d(TAG, "구매창 종료 - 결제 취소");
				
				PaymentUtil.sendCancelResponse(NHNPurchase.getInstance().getProductId());
			}
			
			super.onDestroy();
		}
	}
	
    /**
	 * timeout handler
	 * 
	 *
	 */
    Handler activityHandler = new Handler() {
    	// The message content is ignored, because any message means the timer fired. A Handler
    	// created in a field initializer is bound to the thread that builds the activity, so this
    	// runs on the main thread.
    	public void handleMessage(Message msg) {
    		try {
    			// The first timeout runs the full check; later ones, after finishTimeout has set
    			// isCheckedTimeout, only make sure the progress dialog is stopped.
    			if(isCheckedTimeout == false) {
    				Log.d(TAG, "Need check timeout.");
    				finishTimeout();
    				
    			} else {
    				Log.d(TAG, "Need not to check timeout.");
        			// stop progress dialog
        			paymentDialog = ActivityUtil.stopProgressDialog(paymentDialog);
    			}
    		} catch (Exception e) {
    			// A failure while handling the timeout ends the purchase as a library exception.
    			showAlertDialog();
            	
            	isPurchaseFail = true;
            	
            	PaymentUtil.sendFailResponse(mProductId, "checkProgressDialog Error", PaymentErrorCode.ERR_PAYMENT_LIB_EXCEPTION, e);
    			
    			finish();
			}
    	}
    };

}
