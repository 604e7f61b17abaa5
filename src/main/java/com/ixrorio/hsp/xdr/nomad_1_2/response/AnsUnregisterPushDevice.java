/*
 * Reads and writes nothing but the inherited StatusAnswer header, and reports message ID 0x8505.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqUnregisterPushDevice.
 */
public class AnsUnregisterPushDevice extends StatusAnswer {
	public static final int ID = 0x8505;

	@Override
	public int getMessageId() {
		return ID;
	}
}
