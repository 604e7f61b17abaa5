/*
 * Carries only the inherited header of transaction id and status, under message ID 0x8301.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqSendPacket.
 */
public class AnsSendPacket extends StatusAnswer {
	public static final int ID = 0x8301;

	@Override
	public int getMessageId() {
		return ID;
	}
}
