package com.ixrorio.hsp.cgp.response;

import com.ixrorio.hsp.cgp.constant.CGPType;

import java.util.List;
import java.util.Map;

/**
 * The CGP server's answer to CheckPromotion: the promotion to show the member (promotionCheck)
 * and a completed one whose reward is ready (rewardCheck), with the creative's image addresses.
 */
public class CGPResponse {
	private final CGPType.EventType eventType;
	private final boolean promotionCheck;
	private final boolean rewardCheck;
	private final PromotionInfo promotionInfo;
	private final PromotionInfo rewardInfo;
	private final String[] imageInfo = { "", "", "" };

	public CGPResponse(Map<?, ?> json) {
		eventType = CGPType.EventType.valueOf((String) json.get("eventType"));
		promotionCheck = Boolean.TRUE.equals(json.get("promotionCheck"));
		rewardCheck = Boolean.TRUE.equals(json.get("rewardCheck"));
		promotionInfo = json.get("promotionInfo") == null ? null : new PromotionInfo((Map<?, ?>) json.get("promotionInfo"));
		rewardInfo = json.get("rewardInfo") == null ? null : new PromotionInfo((Map<?, ?>) json.get("rewardInfo"));
		List<?> images = (List<?>) json.get("imageInfo");
		for (int i = 0; images != null && i < images.size() && i < imageInfo.length; i++) {
			imageInfo[i] = String.valueOf(images.get(i));
		}
	}

	public CGPType.EventType getEventType() {
		return eventType;
	}

	public boolean isPromotionCheck() {
		return promotionCheck;
	}

	public boolean isRewardCheck() {
		return rewardCheck;
	}

	/** The promotion to show; null without one. */
	public PromotionInfo getPromotionInfo() {
		return promotionInfo;
	}

	/** The completed promotion whose reward is ready; null without one. */
	public PromotionInfo getRewardInfo() {
		return rewardInfo;
	}

	/** Button image, landscape banner, portrait banner. */
	public String[] getImageInfo() {
		return imageInfo;
	}
}
