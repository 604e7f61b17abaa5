package com.ixrorio.hsp.payment.model;

/**
 * The answer of checkUndeliveredProducts: status 0 or an error code; remain 0 when products wait
 * for delivery, -1 when none do.
 */
public class CheckProductResponse {
	public int status;
	private int remain = -1;

	public CheckProductResponse(int status) {
		this.status = status;
	}

	public CheckProductResponse(int status, int remain) {
		this.status = status;
		this.remain = remain;
	}

	public int getRemain() {
		return remain;
	}
}
