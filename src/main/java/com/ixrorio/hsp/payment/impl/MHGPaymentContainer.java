package com.ixrorio.hsp.payment.impl;

/**
 * Holds the game's payment object for the SDK's activities, services and tasks; null until the
 * game makes one.
 */
public class MHGPaymentContainer {
	private static final MHGPaymentContainer instance = new MHGPaymentContainer();

	private MobileIxrorioPaymentImpl payment;

	public static MHGPaymentContainer getInstance() {
		return instance;
	}

	public MobileIxrorioPaymentImpl getMobileIxrorioPayment() {
		return payment;
	}

	public void setMobileIxrorioPayment(MobileIxrorioPaymentImpl payment) {
		this.payment = payment;
	}
}
