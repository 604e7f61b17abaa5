/* Stand-in for the platform's login library (outside code): its calls for the SDK's screens. */
package com.nhncorp.hangame.android.silos.api;

import android.app.Activity;

import java.util.HashMap;

public interface ClientConnectorEx {

	class MemberInfoType {
		public String nickName_;
		public long memberNo_;
		public String IDPUserID_;
	}

	boolean GetLoginMemberInfo(MemberInfoType memberInfo);

	void MapHSPMemberNoToIDPUser(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param);

	void Logout(CompletionCallbackType callback, HashMap<String, Object> param);

	void ResetDevice(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param);

	void mappingDeviceToIdpIdForBilling(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param);

	void checkIDPTicketForBilling(Activity activity, CompletionCallbackType callback, HashMap<String, Object> param);
}
