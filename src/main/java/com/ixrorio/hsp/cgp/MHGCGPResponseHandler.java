package com.ixrorio.hsp.cgp;

import com.ixrorio.hsp.cgp.response.CGPResponse;

/**
 * The game's answers to MobileIxrorioCGP's requests. The context is the one the request was
 * given; where it is an Activity, the call comes on its UI thread.
 */
public interface MHGCGPResponseHandler {
	/** The member's promotion; null when the CGP server gave no answer. */
	void requestPromotionRes(Object context, CGPResponse response);

	/** Whether the CGP server took the completed event. */
	void requestSingleGameRewardCompletedRes(Object context, boolean result);
}
