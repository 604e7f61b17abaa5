/*
 * Stand-in for the platform's login library (outside code), a sign-in service: its billing
 * sign-in screen, without a form. It signs the device's signed-in member in for billing, its ID
 * mapped as MapHSPMemberNoToIDPUser does, and answers the caller with the authenticated code, the
 * member's cookie and a title, or with the failed code when nobody is signed in.
 */
package com.nhncorp.hangame.android.silos.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class BillingLoginActivity extends Activity {
	static final int RESULT_AUTHENTICATED = 268435457;
	static final int RESULT_FAILED = 268435458;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ClientConnectorExImpl silos = new ClientConnectorExImpl(this, getIntent().getIntExtra("gameNo", 0), getIntent().getStringExtra("udid"));
		silos.MapHSPMemberNoToIDPUser(this, new CompletionCallbackType() {
			public void callback(HashMap<String, Object> ret) {
				if (Integer.valueOf(ClientConnectorExImpl.RET_OK).equals(ret.get("retCode"))) {
					setResult(RESULT_AUTHENTICATED, new Intent().putExtra("cpCookieString", "hspTicket=" + silos.getLoginMemberInfo().getTicket_()).putExtra("title", "결제"));
				} else {
					setResult(RESULT_FAILED);
				}
			}
		}, null);
		finish();
	}
}
