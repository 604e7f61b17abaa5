package com.ixrorio.hsp.mhg.impl;

/**
 * The answer to a mashup packet: the outcome and the server's raw answer (null without one).
 */
public interface HSPResHandler {
	void onReceive(Object userData, HSPResult result, byte[] response);
}
