/*
 * Reads and writes only the inherited StatusAnswer header, and getMessageId reports 0x8506.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqSendPushMsg.
 */
public class AnsSendPushMsg extends StatusAnswer {
	public static final int ID = 0x8506;

	@Override
	public int getMessageId() {
		return ID;
	}
}
