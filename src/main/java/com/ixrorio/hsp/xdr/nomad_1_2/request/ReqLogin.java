/*
 * Encodes header, gameNo, then platformNo, and read uses the same order. Since both are 4-byte
 * ints, swapping the two writes would quietly exchange their values on the far side.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Signs the member of the header in to the game.
 */
public class ReqLogin extends Message {
	public static final int ID = 0x0101;

	public final ReqHeader header = new ReqHeader();
	public int gameNo;
	public int platformNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(gameNo);
		out.writeInt(platformNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		gameNo = in.readInt();
		platformNo = in.readInt();
	}
}
