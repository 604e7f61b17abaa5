/*
 * Writes header, memberNo and gameNo and reads them back in that order. This memberNo names the
 * member whose profile is asked for and is separate from header.memberNo.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Asks for a member's profile in the game.
 */
public class ReqGetUserMashupProfile extends Message {
	public static final int ID = 0x0601;

	public final ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(memberNo);
		out.writeInt(gameNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		memberNo = in.readLong();
		gameNo = in.readInt();
	}
}
