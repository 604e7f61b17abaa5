package com.ixrorio.hsp.payment.model;

/**
 * A row of purchase_record: an order and its status (DBConstant.STATUS_*), with its retries.
 */
public class PurchaseData {
	private final long orderSeq;
	private final int status;
	private final int retry;

	public PurchaseData(long orderSeq, int status) {
		this(orderSeq, status, 0);
	}

	public PurchaseData(long orderSeq, int status, int retry) {
		this.orderSeq = orderSeq;
		this.status = status;
		this.retry = retry;
	}

	public long getOrderSeq() {
		return orderSeq;
	}

	public int getStatus() {
		return status;
	}

	public int getRetry() {
		return retry;
	}
}
