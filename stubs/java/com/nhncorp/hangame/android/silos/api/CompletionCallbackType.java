/*
 * Stand-in for the platform's login library (outside code): the result of a login library call,
 * with "retCode" (0 for success), "retString" and the caller's "CallMethod".
 */
package com.nhncorp.hangame.android.silos.api;

import java.util.HashMap;

public interface CompletionCallbackType {
	void callback(HashMap<String, Object> retVal);
}
