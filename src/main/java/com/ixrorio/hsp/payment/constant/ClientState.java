package com.ixrorio.hsp.payment.constant;

/**
 * The step of an order that the client reports to the gateway's sendStatus as txLevel.
 */
public enum ClientState {
	NONE, COMPLETE_TRANSACTION, CLIENT_FAIL, USER_CANCELED, GOOGLE_PURCHASE_SUCCESS, GOOGLE_PURCHASE_CANCELED, GOOGLE_PURCHASE_REFUNDED;

	public String getValue() {
		return name();
	}
}
