/* Stand-in for the T-store's in-app purchase library (outside code): the app's settings. */
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
