/*
 * Carries only the inherited transaction id and status, which StatusAnswer serializes, under
 * message ID 0x8503.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqUnregisterPushClient.
 */
public class AnsUnregisterPushClient extends StatusAnswer {
	public static final int ID = 0x8503;

	@Override
	public int getMessageId() {
		return ID;
	}
}
