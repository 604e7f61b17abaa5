package com.ixrorio.hsp.payment.model;

/**
 * The result of a purchase: status 0 success, -1 failure, 9 cancel; the product only with 0 and 9.
 */
public class PurchaseResponse {
	public int status;
	private String productId;

	public PurchaseResponse(int status) {
		this(status, null);
	}

	public PurchaseResponse(int status, String productId) {
		this.status = status;
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
