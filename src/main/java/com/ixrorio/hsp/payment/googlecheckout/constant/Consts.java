package com.ixrorio.hsp.payment.googlecheckout.constant;

/**
 * The Market billing service's codes; the ordinals are the numbers on the wire.
 */
public class Consts {
	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
		}
	}

	/** The state of an order in a purchase notification; an unknown number counts as cancelled. */
	public enum GooglePurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		public static GooglePurchaseState valueOf(int index) {
			GooglePurchaseState[] values = values();
			return index >= 0 && index < values.length ? values[index] : CANCELED;
		}
	}
}
