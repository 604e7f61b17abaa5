/*
 * Reads and writes nothing but the inherited StatusAnswer header, and reports message ID 0x8702.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqNotifySyncMemberInfo.
 */
public class AnsNotifySyncMemberInfo extends StatusAnswer {
	public static final int ID = 0x8702;

	@Override
	public int getMessageId() {
		return ID;
	}
}
