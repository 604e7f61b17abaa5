/* Stand-in for the T-store's in-app purchase library (outside code): a query result type; the stand-in makes none. */
package com.feelingk.iap.net;

public class ItemAuthInfo {
}
