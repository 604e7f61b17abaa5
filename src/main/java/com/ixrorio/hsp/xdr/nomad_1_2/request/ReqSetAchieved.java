/*
 * Encodes header, gameNo and achieveId under ID 0x0202, and read takes the same fields back in the
 * same order; achieveId travels as an XDR string.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Unlocks an achievement of the game.
 */
public class ReqSetAchieved extends Message {
	public static final int ID = 0x0202;

	public final ReqHeader header = new ReqHeader();
	public int gameNo;
	public String achieveId;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(gameNo);
		out.writeString(achieveId);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		gameNo = in.readInt();
		achieveId = in.readString();
	}
}
