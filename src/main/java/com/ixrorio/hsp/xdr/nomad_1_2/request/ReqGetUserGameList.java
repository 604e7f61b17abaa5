/*
 * Carries a second memberNo after the header's own, so the member asked about can differ from
 * header.memberNo. Both write and read put the header first, then this field.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Asks for the games a member has played.
 */
public class ReqGetUserGameList extends Message {
	public static final int ID = 0x0701;

	public final ReqHeader header = new ReqHeader();
	public long memberNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(memberNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		memberNo = in.readLong();
	}
}
