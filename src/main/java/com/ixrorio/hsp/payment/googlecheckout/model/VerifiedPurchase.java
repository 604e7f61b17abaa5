/*
 * Holds one order from a purchase notification as public fields, all set by the constructor.
 */
package com.ixrorio.hsp.payment.googlecheckout.model;

import com.ixrorio.hsp.payment.googlecheckout.constant.Consts;

/**
 * One order of a purchase notification whose nonce the client knows.
 */
public class VerifiedPurchase {
	public Consts.GooglePurchaseState purchaseState;
	public String notificationId;
	public String productId;
	public String orderId;
	public long purchaseTime;
	public String developerPayload;
	public String packageName;

	public VerifiedPurchase(Consts.GooglePurchaseState purchaseState, String notificationId, String productId, String orderId, Long purchaseTime, String developerPayload, String packageName) {
		this.purchaseState = purchaseState;
		this.notificationId = notificationId;
		this.productId = productId;
		this.orderId = orderId;
		// A null purchaseTime becomes 0 instead of throwing when it is unboxed into the primitive
		// field.
		this.purchaseTime = purchaseTime == null ? 0 : purchaseTime;
		this.developerPayload = developerPayload;
		this.packageName = packageName;
	}
}
