/*
 * The header plus gameNo under ID 0x0103. The header has to be filled in before write, because
 * write sends the header fields as they stand.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Keeps the session alive; it has no answer.
 */
public class ReqHeartBeat extends Message {
	public static final int ID = 0x0103;

	public final ReqHeader header = new ReqHeader();
	public int gameNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(gameNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		gameNo = in.readInt();
	}
}
