package com.ixrorio.hsp.payment.impl;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ixrorio.hsp.payment.model.PurchaseState;
import com.ixrorio.hsp.util.android.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 * 결제 상태를 담고 있는 클래스
 * 
 * </pre>
 *
 */
public class PaymentStateMachine {
	
	/** 구매하려는 상품 ID */
	private static String currentProductId;
	
	/** 결제 상태 */
	private static PaymentState paymentState;
	
	/** 구매하려는 주문 시퀀스 */
	private static long currentOrderSeq;
	
	/** 빌링 서비스 바인딩 연결 여부 */
	private static boolean isServiceConnected;

	/** 마켓 서버로부터 받은 Notification ID 리스트, 중복 처리 방어용 (java.lang.String) */
	private static List<String> notifyIdList = new ArrayList<String>();
	
	/** requestId를 key로 가지는 PurchaseState 맵 */
	private static Map<Long, PurchaseState> purchaseStateMap = new HashMap<Long, PurchaseState>(); 
	/**
	 * Holds the same PurchaseState objects as purchaseStateMap, keyed by orderSeq. It is filled
	 * only through addPurchaseStateByOrderSeq.
	 */
	private static Map<Long, PurchaseState> purchaseStateMapByOrderSeq = new HashMap<Long, PurchaseState>();

	private static final String TAG = "PurchaseStateManager";
	
	/**
	 * Only the most recent Timer is kept. Each startTimer creates a new Timer thread, and
	 * cancelTimer cancels only the last one.
	 */
	private static Timer timer;
	private static ProgressDialog progressDialog;
	
	/** orderSeq를 key로 가지는 PurchaseState 맵 */ 
	public static PurchaseState getPurchaseStateByOrderSeq(long orderSeq) {
		return purchaseStateMapByOrderSeq.get(orderSeq);
	}
	
	public static void addPurchaseStateByOrderSeq(PurchaseState purchaseInfo) {
		addPurchaseState(purchaseInfo);
		// Also adds the object to the requestId map, so its requestId and orderSeq must both be
		// set beforehand.
		purchaseStateMapByOrderSeq.put(purchaseInfo.getOrderSeq(), purchaseInfo);
	}
	
	public static PaymentState getPaymentState() {
		return paymentState;
	}
	
	public static void setPaymentState(PaymentState paymentState) {
		PaymentStateMachine.paymentState = paymentState;
	}
	
	public static void cancelTimer() {
		try {
			if(timer != null) {
				Log.d(TAG, "Timer Canceled.");
				// A cancelled Timer cannot schedule again, which is why startTimer always creates
				// a new one.
				timer.cancel();
			}
		} catch (Exception e) {
			Log.e(TAG, "cancelTimer exception : ", e);
		}
	}
	
	public static void startTimer(TimerTask task, long timeout) {
		try {
			Log.d(TAG, "*******   starts Timer    *********");
			timer = new Timer();
			// The timeout is in milliseconds. A negative value throws and is only logged, so no
			// task runs.
			timer.schedule(task, timeout);
		} catch (Exception e) {
			Log.e(TAG, "startTimer exception : ", e);
		}
	}
	
	public static ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public static void setProgressDialog(ProgressDialog dialog) {
		progressDialog = dialog;
	}
	
	public static void resetState() {
		// -1 marks "no order". The maps, product id and notification list are left untouched.
		// Before the first reset the state is null, not NONE.
		paymentState = PaymentState.NONE;
		currentOrderSeq = -1L;
	}
	
	public enum PaymentState {
		NONE(0), SUCCESS(1), FAIL(2);
		public int value;
		private PaymentState(int value) {
			this.value = value;
		}
	}
	
	/**
	 * <pre>
	 * 빌링 서비스와 연결이 되어있는지의 여부 반환 
	 * (빌링 서비스와 바인딩이 되면 true, 연결이 끊기면 false)
	 * </pre>
	 * 
	 * @return 빌링 서비스 연결 상태
	 */
	public static boolean isServiceConnected() {
		return isServiceConnected;
	}

	/**
	 * <pre>
	 * 빌링 서비스와의 연결상태를 설정
	 * (빌링 서비스와 바인딩이 되면 true, 연결이 끊기면 false)
	 * </pre>
	 *
	 * @param isBound 빌링 서비스와 바인딩 여부
	 */
	public static void setServiceConnected(boolean isBound) {
		PaymentStateMachine.isServiceConnected = isBound;
	}
	
	public static long getCurrentOrderSeq() {
		return currentOrderSeq;
	}

	public static void setCurrentOrderSeq(long currentOrderSeq) {
		PaymentStateMachine.currentOrderSeq = currentOrderSeq;
	}

	/**
	 * <pre>
	 * 빌링 서비스에서 구매 요청을 한 아이템들의 정보를 담고 있는 맵
	 * (requestId -> PurchaseInfo)
	 * </pre>
	 * 
	 * @return 구매 정보 맵
	 */
	public static Map<Long, PurchaseState> getPurchaseInfoMap() {
		return purchaseStateMap;
	}
	
	/**
	 * <pre>
	 * 현재 구매 대상이 되고 있는 아이템의 Product Id를 반환
	 * </pre>
	 *
	 * @return currentProductId marketProductId to be purchased
	 */
	public static String getCurrentProductId() {
		return currentProductId;
	}
	
	/**
	 * <pre>
	 * 현재 구매 대상이 되는 아이템의 Product Id 현황 설정
	 * </pre>
	 *
	 * @param currentProductId 구매 대상이 되는 아이템의 marketProdId
	 */
	public static void setCurrentProductId(String currentProductId) {
		PaymentStateMachine.currentProductId = currentProductId;
	}
	
	public static void addPurchaseState(PurchaseState purchaseInfo) {
		purchaseStateMap.put(purchaseInfo.getRequestId(), purchaseInfo);
	}

	public static void setPurchaseStateMap(Map<Long, PurchaseState> purchaseInfoMap) {
		PaymentStateMachine.purchaseStateMap = purchaseInfoMap;
	}

	public static PurchaseState getPurchaseState(Long requestId) {
		return purchaseStateMap.get(requestId);
	}
	
	public static void setOrderSeq(Long requestId, Long orderSeq) {
		PurchaseState purchaseInfo = purchaseStateMap.get(requestId);
		// Throws NullPointerException for an unknown requestId. The put stores the same object
		// again.
		purchaseInfo.setOrderSeq(orderSeq);
		purchaseStateMap.put(requestId, purchaseInfo);
	}
	
	public static long getOrderSeq(Long requestId) {
		PurchaseState purchaseState = purchaseStateMap.get(requestId); 
		// Throws NullPointerException when requestId has no entry.
		return purchaseState.getOrderSeq();
	}
	
	/**
	 * <pre>
	 * 마켓 서버로부터 받은 결제 수행 종료를 알리는 Notification ID 리스트를 반환
	 * </pre>
	 *
	 * @return Notification ID 리스트
	 */
	public static List<String> getNotifyIdList() {
		return notifyIdList;
	}
	
	/**
	 * <pre>
	 * 마켓 서버로부터 받은 결제 수행 종료를 알리는 Notification ID 리스트를 설정
	 * </pre>
	 *
	 * @param notifyIdList notifyId List
	 */
	public static void setNotifyIdList(List<String> notifyIdList) {
		PaymentStateMachine.notifyIdList = notifyIdList;
	}

	/**
	 * <pre>
	 * 마켓 서버로부터 받은 결제 수행 종료를 알리는 Notification ID를 리스트에 추가
	 * </pre>
	 *
	 * @param notifyId 추가할 Notification ID
	 */
	public static void addNotifyId(String notifyId) {
		// Duplicates are not filtered here. Callers check containProcessedNotificationId first,
		// and that lookup scans the whole list.
		notifyIdList.add(notifyId);
	}
	
	/**
	 * <pre>
	 * 인자로 받은 Notification ID가 마켓 서버로부터 받은 Notification ID 리스트에 존재하는지 여부 반환
	 * (중복된 전송건에 대해 처리를 무시하는 방어로직용)
	 * </pre>
	 * 
	 * @return notification ID 처리 상태
	 */
	public static boolean containProcessedNotificationId(String notificationId) {
		return notifyIdList.contains(notificationId);
	}

	/**
	 * <pre>
	 * 프로그레스 다이얼로그 표시
	 * </pre>
	 * @param activity
	 */
	public static void showProgressDialog(final Activity activity, final String message) {
		// Dialog work must run on the UI thread. A new dialog is created only if none is showing,
		// so repeated calls do not stack dialogs.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(progressDialog == null ||
							!progressDialog.isShowing()) {
						progressDialog = ProgressDialog.show(activity, null, message, true);
					}
				} 
				catch (Exception e) {
					Log.e(TAG, "ProgressDialog Showing Error ", e);
				}
			}
		});
	}

	/**
	 * <pre>
	 * 프로그레스 다이얼로그 종료
	 * </pre>
	 * @param activity
	 */
	public static void stopProgressDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Dismisses the dialog but keeps the reference. A later show creates a new one
					// because this one is no longer showing.
					if(progressDialog != null &&
							progressDialog.isShowing()) {
						progressDialog.dismiss();
						Log.d(TAG, "ProgressDialog Stopped");
					}
				} catch (Exception e) {
					Log.e(TAG, "ProgressDialog Stopping Error ", e);
				}
			}
		});
	}
}
