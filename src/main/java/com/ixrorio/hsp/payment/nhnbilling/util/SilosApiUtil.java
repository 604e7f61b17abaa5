/*
 * Wraps the Silos connector library to start billing login flows and to read the logged-in
 * member's IDP user ID. Each method builds a new connector from the activity, the game code and
 * the device UDID held by MHGContainer, so no state is kept between calls.
 */
package com.ixrorio.hsp.payment.nhnbilling.util;

import android.app.Activity;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.payment.callback.DefaultCompletionCallbackType;
import com.ixrorio.nomad.util.Log;
import com.nhncorp.hangame.android.silos.HsplsMessageExecutor;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.hangame.android.silos.api.CompletionCallbackType;
import com.nhncorp.hangame.android.silos.model.MemberInfo;

public class SilosApiUtil {
	private static final String	TAG	= "SilosApiUtil";

	/**
	 * Starts the library's device-to-IDP mapping flow with a default completion callback; any
	 * outcome arrives through that callback, and this method returns true in every case.
	 */
	public static boolean launchLoginActivity(Activity activity, int gameCode) {
		ClientConnectorExImpl cce = new ClientConnectorExImpl(activity, gameCode, MHGContainer.getInstance().getUdid());
		CompletionCallbackType cct = new DefaultCompletionCallbackType();
		cce.mappingDeviceToIdpIdForBilling(activity, cct, null);
		return true;
	}

	/**
	 * Same pattern as launchLoginActivity, but runs the IDP ticket check flow.
	 */
	public static boolean launchPasswordCheckActivity(Activity activity, int gameCode) {
		ClientConnectorExImpl cce = new ClientConnectorExImpl(activity, gameCode, MHGContainer.getInstance().getUdid());
		CompletionCallbackType cct = new DefaultCompletionCallbackType();
		cce.checkIDPTicketForBilling(activity, cct, null);
		return true;
	}
	
	/**
	 * Returns null when the status is not-logged-in, no-session or reset, when no member info is
	 * available, or when the member number is 0; otherwise it returns the member's IDP user ID.
	 */
	public static String getIxrorioId(Activity activity, int gameCode) throws Exception {
		
		String idpKey = null;

		Log.d(TAG, "UDID : " + MHGContainer.getInstance().getUdid());
		
		SilosConnectorApi silosConnector = new SilosConnectorApi(activity, gameCode, MHGContainer.getInstance().getUdid());
		int status = silosConnector.getLoginStatus();
		
		// getLoginStatus yields an int, so it is compared against the ordinals of the library's
		// status enum.
		if (status == HsplsMessageExecutor.LogInStatus.Status_NotLogIn.ordinal() ||
		    status == HsplsMessageExecutor.LogInStatus.Status_NotExistSession.ordinal() ||
		    status == HsplsMessageExecutor.LogInStatus.Status_Reset.ordinal()) {
			Log.e(TAG, "Not logged in.");
			return null;
		}
		
		MemberInfo memberInfo = silosConnector.getLoginMemberInfo();
		if (memberInfo == null) {
			Log.e(TAG, "memberInfo is null.");
			return null;
		}
		
		if (memberInfo.getMemberNo_() == 0) {
			Log.e(TAG, "sno is zero.");
			return null;
		}
		
		idpKey = memberInfo.getIDPUserID_();
		
		// The zero check above already returned, so here a null or empty ID becomes "": a
		// logged-in member without an ID yields "", while null means there is no usable login.
		if (memberInfo.getMemberNo_() != 0 && (idpKey == null || idpKey.length() == 0)) {
			idpKey = "";
		}
		
		Log.d(TAG, "ixrorioId : " + idpKey);
		
		return idpKey;
	}
	
}
