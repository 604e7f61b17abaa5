/* Stand-in for the T-store's in-app purchase library (outside code): its callbacks to the app. */
package com.feelingk.iap;

public class IAPLib {

	public interface OnClientListener {
		Boolean onItemQueryComplete();

		void onItemPurchaseComplete();

		void onDlgPurchaseCancel();

		void onJoinDialogCancel();

		void onPurchaseDismiss();
	}
}
