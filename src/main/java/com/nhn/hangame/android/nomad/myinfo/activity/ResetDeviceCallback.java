/*
 * Handles the result of the device-reset request. It parses "retCode" from the result map. On 0 it
 * clears container data, marks any live session offline, sends the before-logout UI notification
 * and finishes all activities. On any other code it passes the "retString" text to a Handler that
 * opens an alert 100 ms later.
 */
package com.nhn.hangame.android.nomad.myinfo.activity;

import android.os.Handler;
import android.os.Message;

import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.hangame.android.silos.api.CompletionCallbackType;

import java.util.HashMap;

/** 기기삭제 콜백 처리기 */
final class ResetDeviceCallback implements CompletionCallbackType {
	ResetDeviceCallback(ResetDeviceInfoActivity activity) {
		this.activity = activity;
	}

	final ResetDeviceInfoActivity activity;

	public final void callback(HashMap<String, Object> map) {
		Log.d(ResetDeviceInfoActivity.logTag, "Silos callback is called.");

		// retCode is read through toString(), so an Integer 0 and the text "0" both take the
		// success branch.
		int returnCode = Integer.parseInt(map.get("retCode").toString());
		if (returnCode == 0) // SUCCESS
		{
			MHGContainer.getInstance().resetData();
			MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
			// The container may hold no instance, so each use is guarded and the reset still ends
			// with finishAll.
			if (mobileIxrorio != null) {
				mobileIxrorio.getUserState().setConnectState(UserState.ConnectState.OFFLINE);
			}

			Log.d(ResetDeviceInfoActivity.logTag, "UINotification beforeLogout call before.");
			if (mobileIxrorio != null) {
				mobileIxrorio.getUiNotificationHandler().beforeLogout();
			}
			Log.d(ResetDeviceInfoActivity.logTag, "UINotification beforeLogout call after.");

			// 모든 Activity 종료.
			activity.finishAll();
		} else {
			// error message be displayed
			try {
				String retString = (String) map.get("retString");

				Message message = Message.obtain();
				// Code 1 is the only case handleMessage acts on.
				message.what = 1; // Alert Dialog
				message.obj = retString;

				Handler uiHandler = new Handler() {
					@Override
					public final void handleMessage(Message msg) {
						switch (msg.what) {
							case 1:
								String retString = (String)msg.obj;
								// retString is passed to StringUtil.getFormatString as the key,
								// the same way resource names are passed elsewhere.
								AlertUtil.openAlert(activity, StringUtil.getFormatString(activity, retString));
								break;
						}
						return;
					}

				};

				// The alert opens on the looper of the thread that built this Handler, 100 ms
				// after posting.
				uiHandler.sendMessageDelayed(message, 100);
			} catch (Exception e) {
			}
		}

	}

}
