/*
 * Immutable holder filled once through the constructor. Every getter returns its field as given,
 * so a null URL passed in comes back as null.
 */
package com.ixrorio.hsp.payment.model;

/**
 * The payment servers the launching server names, and the time a Google checkout may take.
 */
public class LncPaymentInfo {
	private final String shopServerUrl;
	private final String billingServerUrl;
	private final String storeGatewayServerUrl;
	private final long googleCheckoutPurchaseTimeout;

	/**
	 * Takes the three URLs, then the timeout, in that order; because the URLs are all Strings,
	 * swapping two of them still compiles.
	 */
	public LncPaymentInfo(String shopServerUrl, String billingServerUrl, String storeGatewayServerUrl, long googleCheckoutPurchaseTimeout) {
		this.shopServerUrl = shopServerUrl;
		this.billingServerUrl = billingServerUrl;
		this.storeGatewayServerUrl = storeGatewayServerUrl;
		this.googleCheckoutPurchaseTimeout = googleCheckoutPurchaseTimeout;
	}

	public String getShopServerUrl() {
		return shopServerUrl;
	}

	public String getBillingServerUrl() {
		return billingServerUrl;
	}

	public String getStoreGatewayServerUrl() {
		return storeGatewayServerUrl;
	}

	public long getGoogleCheckoutPurchaseTimeout() {
		return googleCheckoutPurchaseTimeout;
	}
}
