package com.ixrorio.hsp.cgp.response;

/**
 * Where cross-game promotion lives, as the launching server names it: the CGP server and its
 * promotion and complete pages.
 */
public class CGPServerInfo {
	private final String cgpServerUrl;
	private final String promotionPageUrl;
	private final String completePageUrl;

	public CGPServerInfo(String cgpServerUrl, String promotionPageUrl, String completePageUrl) {
		this.cgpServerUrl = cgpServerUrl;
		this.promotionPageUrl = promotionPageUrl;
		this.completePageUrl = completePageUrl;
	}

	public String getCgpServerUrl() {
		return cgpServerUrl;
	}

	public String getPromotionPageUrl() {
		return promotionPageUrl;
	}

	public String getCompletePageUrl() {
		return completePageUrl;
	}

	@Override
	public String toString() {
		return "server=" + cgpServerUrl + ", promotionPage=" + promotionPageUrl + ", completePage=" + completePageUrl;
	}
}
