/*
 * Runnable that broadcasts the agreement action from the dialog's activity, putting that
 * activity's toString into the activity_name extra.
 */
package com.ixrorio.nomad.dialog;

import android.content.Intent;

import com.ixrorio.nomad.util.Log;

/**
 * 약관 동의시 호출 Class
 * 이 Class를 수행하면 NOMAD_ACTION_AGREEMENT_RECEIVED action을 발생시킨다.
 */
final class AgreementBroadcaster implements Runnable {
	private InfoAgreementPhoneAuthDialog dialog = null;

	AgreementBroadcaster(InfoAgreementPhoneAuthDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		// Any exception, such as a null activity, is swallowed, so nothing is broadcast or logged.
		try {
			Intent intent = new
				Intent("NOMAD_ACTION_AGREEMENT_RECEIVED");
			Log.d("NOMAD_InfoAgreementPhoneAuthDialog", "<<<<<<<<<<<<<<<<<<<<<<<<<<<< "
					+ dialog.activity.toString());
			intent.putExtra("activity_name",
					dialog.activity.toString());
			dialog.activity.sendBroadcast(intent);
		} catch(Exception e) {
		}
	}
}
