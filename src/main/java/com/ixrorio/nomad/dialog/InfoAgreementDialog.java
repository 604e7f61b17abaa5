package com.ixrorio.nomad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.ixrorio.nomad.util.StringUtil;

/**
 * Asks the member to agree to the use of the phone book (type 0); agreeing sends message 1 to the
 * handler, declining only closes.
 */
public class InfoAgreementDialog extends AlertDialog {

	public InfoAgreementDialog(Activity activity, int type, final Handler handler, boolean cancelable) {
		super(activity);
		setMessage(StringUtil.getFormatString(activity, "nomad_agreement_msg_phonebook"));
		setButton(BUTTON_POSITIVE, StringUtil.getFormatString(activity, "payment_btn_yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(1);
			}
		});
		setButton(BUTTON_NEGATIVE, StringUtil.getFormatString(activity, "payment_btn_no"), (DialogInterface.OnClickListener) null);
		setCancelable(cancelable);
	}
}
