package com.ixrorio.hsp.cgp;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.cgp.response.PromotionInfo;

/**
 * Cross-game promotion as the game calls it: ask the CGP server for the member's promotion, then
 * open it or report the game's event reward.
 */
public interface MobileIxrorioCGP {
	/** The last promotion the CGP server named; an empty one before any. */
	PromotionInfo getPromotionInfo();

	/** Asks for the member's promotion; the answer goes to the MHGCGPResponseHandler. Call it off the UI thread. */
	boolean requestPromotion(Context context);

	/** Opens the promotion of the last answer: its page, the store, or the reward page. */
	boolean launchPromotion(Activity activity);

	/** Tells the CGP server that the member completed this game's event. */
	boolean requestSingleGameRewardCompleted(Context context);

	@Deprecated
	boolean reportImpression();
}
