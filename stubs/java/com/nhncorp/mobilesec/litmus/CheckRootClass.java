/* Stand-in for the Litmus anti-cheat library (outside code). */
package com.nhncorp.mobilesec.litmus;

public class CheckRootClass {
	public static final int VERSION = 1;

	public int getVersion() {
		return VERSION;
	}
}
