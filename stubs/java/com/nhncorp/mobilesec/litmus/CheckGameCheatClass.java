/*
 * Stand-in for the Litmus anti-cheat library (outside code). It stands for a clean device: it
 * initializes and finds no cheating app.
 */
package com.nhncorp.mobilesec.litmus;

import android.content.Context;
import android.os.Bundle;

public class CheckGameCheatClass {

	/** 2: initialized with the patterns of updateUrl; 1: initialized, no pattern update. */
	public int init(Context context, String updateUrl) {
		return updateUrl == null || updateUrl.length() == 0 ? 1 : 2;
	}

	/** The cheating apps found, null for none. */
	public Bundle CheckGameCheat() {
		return null;
	}
}
