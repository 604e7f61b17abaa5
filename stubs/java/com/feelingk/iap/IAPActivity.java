/*
 * Stand-in for the T-store's in-app purchase library (outside code): the activity that shows the
 * store's dialogs. The account on this device has no means of payment in the store, so a purchase
 * dialog closes unpaid (onDlgPurchaseCancel) and the join dialog closes unjoined; no purchase is
 * ever completed.
 */
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
	private IAPLibSetting setting;

	protected void IAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	/** Runs the library's queued work; the stand-in queues none. */
	protected void goIAPLibProcess() {
	}

	protected void popPurchaseDlg(String pID, String pName, String pTID, String pBPInfo) {
		setting.ClientListener.onDlgPurchaseCancel();
	}

	protected void popPurchaseDlg(String pID, String pName, String pTID) {
		popPurchaseDlg(pID, pName, pTID, null);
	}

	protected void popPurchaseDlg(String pID, String pName) {
		popPurchaseDlg(pID, pName, null, null);
	}

	public void popPurchaseDlg(String pID) {
		popPurchaseDlg(pID, null, null, null);
	}

	public void popupJoinDlg() {
		setting.ClientListener.onJoinDialogCancel();
	}

	/** A yes/no question of the store; closing it is a dismissal. */
	public void popupYesNoDlg(String text) {
		setting.ClientListener.onPurchaseDismiss();
	}

	/** The one-time password dialog; closing it unanswered is a dismissal. */
	public void showPopOtpDlg() {
		setting.ClientListener.onPurchaseDismiss();
	}
}
