/*
 * Stand-in for the platform's login library (outside code), a sign-in service. It works on the
 * session of SilosConnectorApi without screens: saving an ID gives the member the login ID
 * "user<memberNo>", logout signs the member out, a device reset drops the member. The billing
 * logins start BillingLoginActivity for the caller's result (request 11901 for the login, 11902
 * for the password check). Each call answers its callback at once, on the caller's thread.
 */
package com.nhncorp.hangame.android.silos.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nhncorp.hangame.android.silos.HsplsMessageExecutor.LogInStatus;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.model.MemberInfo;

import java.util.HashMap;

public class ClientConnectorExImpl extends SilosConnectorApi implements ClientConnectorEx {
	static final int RET_OK = 0;
	static final int RET_FAIL = 1;

	private final int gameNo;
	private final String udid;

	public ClientConnectorExImpl(Context context, int gameNo, String udid) {
		super(context, gameNo, udid);
		this.gameNo = gameNo;
		this.udid = udid;
	}

	public boolean GetLoginMemberInfo(MemberInfoType memberInfo) {
		MemberInfo m = getLoginMemberInfo();
		if (m == null) {
			return false;
		}
		memberInfo.memberNo_ = m.getMemberNo_();
		memberInfo.nickName_ = m.getNickName_();
		memberInfo.IDPUserID_ = m.getIDPUserID_();
		return true;
	}

	public void MapHSPMemberNoToIDPUser(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param) {
		MemberInfo m = getLoginMemberInfo();
		if (m != null) {
			session.edit().putString(IDP_USER_ID, "user" + m.getMemberNo_()).commit();
		}
		answer(callback, param, m != null);
	}

	public void Logout(CompletionCallbackType callback, HashMap<String, Object> param) {
		boolean signedIn = getLoginMemberInfo() != null;
		if (signedIn) {
			session.edit().putString(STATUS, LogInStatus.Status_NotLogIn.name()).commit();
		}
		answer(callback, param, signedIn);
	}

	public void ResetDevice(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param) {
		boolean signedIn = getLoginMemberInfo() != null;
		if (signedIn) {
			session.edit().clear().putString(STATUS, LogInStatus.Status_Reset.name()).commit();
		}
		answer(callback, param, signedIn);
	}

	public void mappingDeviceToIdpIdForBilling(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param) {
		startBillingLogin(activity, 11901);
		answer(callback, param, true);
	}

	public void checkIDPTicketForBilling(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param) {
		startBillingLogin(activity, 11902);
		answer(callback, param, true);
	}

	private void startBillingLogin(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, BillingLoginActivity.class).putExtra("gameNo", gameNo).putExtra("udid", udid), requestCode);
	}

	private static void answer(CompletionCallbackType callback, HashMap<String, Object> param, boolean ok) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("retCode", ok ? RET_OK : RET_FAIL);
		ret.put("retString", ok ? "" : "silos_err_not_login");
		if (param != null && param.get("CallMethod") != null) {
			ret.put("CallMethod", param.get("CallMethod"));
		}
		callback.callback(ret);
	}
}
