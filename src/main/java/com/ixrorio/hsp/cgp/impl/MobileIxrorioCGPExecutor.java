/*
 * Sends one CGPRequest to the CGP server through HttpUtil and passes the outcome on by command. A
 * promotion answer is parsed into a CGPResponse and stored on the parent before the handler hears
 * of it. A reward-completed answer is reduced to its "success" flag. Any other command is only
 * logged.
 */
package com.ixrorio.hsp.cgp.impl;

import com.ixrorio.hsp.cgp.MHGCGPResponseHandler;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.cgp.resquest.CGPRequest;
import com.ixrorio.hsp.cgp.util.HttpUtil;
import com.ixrorio.hsp.cgp.util.Log;
import com.ixrorio.hsp.mhg.impl.AbstractExecutor;

import java.util.Map;

/**
 * Runs one call of MobileIxrorioCGPImpl at the CGP server on a worker thread. The promotion it
 * answers becomes the module's; the game's handler gets the answers of requestPromotion and
 * requestSingleGameRewardCompleted, on the UI thread where the context is an Activity.
 */
public class MobileIxrorioCGPExecutor extends AbstractExecutor {
	private final MobileIxrorioCGPImpl.Command command;
	private final MobileIxrorioCGPImpl parent;

	public MobileIxrorioCGPExecutor(CGPRequest request, Object context, MobileIxrorioCGPImpl.Command command, MobileIxrorioCGPImpl parent) {
		super(request, context);
		this.command = command;
		this.parent = parent;
	}

	@Override
	public void run() {
		CGPRequest req = (CGPRequest) request;
		Map<String, Object> answer = null;
		try {
			// HttpUtil.execute returns null without a 200 answer and throws on a body that is not
			// JSON; in both cases answer stays null, and every branch below reads that as no
			// answer.
			answer = HttpUtil.execute(req.getUrl(), req.getParams());
		} catch (Exception e) {
			Log.e(command + ": no answer of the CGP server", e);
		}
		final MHGCGPResponseHandler handler = parent.getResponseHandler();
		switch (command) {
		case requestPromotion: {
			CGPResponse response = null;
			try {
				// A map without eventType, or with an unknown one, makes valueOf throw; that is
				// caught here, response stays null, and the handler gets null.
				response = answer == null ? null : new CGPResponse(answer);
			} catch (Exception e) {
				Log.e("CheckPromotion: not a promotion answer", e);
			}
			if (response != null) {
				parent.setCgpResponse(response);
				// When rewardCheck is set, the reward's info becomes the module's current
				// promotion; it is null if the answer carried no rewardInfo.
				parent.setPromotionInfo(response.isRewardCheck() ? response.getRewardInfo() : response.getPromotionInfo());
				parent.setImageInfo(response.getImageInfo());
			}
			final CGPResponse result = response;
			onUiThread(new Runnable() {
				public void run() {
					handler.requestPromotionRes(context, result);
				}
			});
			break;
		}
		case requestSingleGameRewardCompleted: {
			// Only a Boolean true under "success" counts; a missing key or the string "true" gives
			// false.
			final boolean result = answer != null && Boolean.TRUE.equals(answer.get("success"));
			onUiThread(new Runnable() {
				public void run() {
					handler.requestSingleGameRewardCompletedRes(context, result);
				}
			});
			break;
		}
		default:
			// No handler method matches these commands, so the outcome only goes to the log.
			Log.d(command + (answer != null && Boolean.TRUE.equals(answer.get("success")) ? " done" : " failed"));
		}
	}
}
