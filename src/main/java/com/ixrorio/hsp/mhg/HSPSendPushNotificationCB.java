/*
 * One callback that hands the game the HSPResult of a push send.
 */
package com.ixrorio.hsp.mhg;

import com.ixrorio.hsp.mhg.impl.HSPResult;

/**
 * The result of MobileIxrorio.sendPushNotification.
 */
public interface HSPSendPushNotificationCB {
	void onPushNotificationSend(HSPResult result);
}
