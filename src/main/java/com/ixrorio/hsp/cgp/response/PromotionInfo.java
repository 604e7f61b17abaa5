package com.ixrorio.hsp.cgp.response;

import java.util.Map;

/**
 * One promotion of the CGP server: the campaign (promotionId), its creative (id, typeCode), and
 * the promoted game or the event page.
 */
public class PromotionInfo {
	private int id;
	private int promotionId;
	private int typeCode;
	private int rewardGameNo;
	private String name = "";
	private String promotionUrl = "";
	private String packageName = "";
	private String androidStoreUrl = "";

	public PromotionInfo() {
	}

	/** From the JSON object of the CGP server's answer. */
	public PromotionInfo(Map<?, ?> json) {
		id = number(json.get("id"));
		promotionId = number(json.get("promotionId"));
		typeCode = number(json.get("typeCode"));
		rewardGameNo = number(json.get("rewardGameNo"));
		name = text(json.get("name"));
		promotionUrl = text(json.get("promotionUrl"));
		packageName = text(json.get("packageName"));
		androidStoreUrl = text(json.get("androidStoreUrl"));
	}

	private static int number(Object value) {
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	public int getId() {
		return id;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public int getRewardGameNo() {
		return rewardGameNo;
	}

	public String getName() {
		return name;
	}

	public String getPromotionUrl() {
		return promotionUrl;
	}

	/** The promoted game's package, or a URL scheme that opens it. */
	public String getPackageName() {
		return packageName;
	}

	public String getAndroidStoreUrl() {
		return androidStoreUrl;
	}
}
