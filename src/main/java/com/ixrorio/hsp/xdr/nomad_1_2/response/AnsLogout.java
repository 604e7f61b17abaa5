/*
 * Carries only the inherited transaction id and status, which StatusAnswer reads and writes, and
 * reports 0x8102 as its ID.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqLogout.
 */
public class AnsLogout extends StatusAnswer {
	public static final int ID = 0x8102;

	@Override
	public int getMessageId() {
		return ID;
	}
}
