package com.ixrorio.nomad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.nomad.util.StringUtil;

/**
 * Asks the member to agree to giving personal information and to authentication by phone. On
 * agreement NOMAD_ACTION_AGREEMENT_RECEIVED is broadcast (AgreementBroadcaster).
 */
public class InfoAgreementPhoneAuthDialog extends AlertDialog {
	final Activity activity;

	public InfoAgreementPhoneAuthDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setMessage(StringUtil.getFormatString(activity, "nomad_agreement_msg_phone_auth"));
		setButton(BUTTON_POSITIVE, StringUtil.getFormatString(activity, "nomad_agreement_button_agree"), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InfoAgreementPhoneAuthDialog.this.activity.runOnUiThread(new AgreementBroadcaster(InfoAgreementPhoneAuthDialog.this));
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getText(android.R.string.cancel), (OnClickListener) null);
	}
}
