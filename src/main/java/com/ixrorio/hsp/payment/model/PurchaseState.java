/*
 * Mutable row object: orderSeq, txLevel and addInfo can change after construction, while retry and
 * requestId stay as built. A state changed later therefore keeps its original retry count and
 * request id.
 */
package com.ixrorio.hsp.payment.model;

/**
 * A row of purchase_state: a step of an order (ClientState) still to be reported to the gateway.
 */
public class PurchaseState {
	private long orderSeq;
	private final int retry;
	private String txLevel;
	private final long requestId;
	private String addInfo;

	public PurchaseState(long orderSeq, int retry, String txLevel, long requestId, String addInfo) {
		this.orderSeq = orderSeq;
		this.retry = retry;
		this.txLevel = txLevel;
		this.requestId = requestId;
		this.addInfo = addInfo;
	}

	public long getOrderSeq() {
		return orderSeq;
	}

	/**
	 * Lets a caller re-key the row to another order; nothing here checks the value.
	 */
	public void setOrderSeq(long orderSeq) {
		this.orderSeq = orderSeq;
	}

	public int getRetry() {
		return retry;
	}

	public String getTxLevel() {
		return txLevel;
	}

	public void setTxLevel(String txLevel) {
		this.txLevel = txLevel;
	}

	public long getRequestId() {
		return requestId;
	}

	public String getAddInfo() {
		return addInfo;
	}

	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}
}
