/*
 * Encodes header, relationType and gameNo, each scalar as a 4-byte XDR int; read mirrors write
 * field by field.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Asks for the header member's relation list of one type (1 friends, 2 blocked).
 */
public class ReqGetRelationList extends Message {
	public static final int ID = 0x0402;

	public final ReqHeader header = new ReqHeader();
	public byte relationType;
	public int gameNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(relationType);
		out.writeInt(gameNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		// The byte cast keeps the low 8 bits, so 255 on the wire reads as -1.
		relationType = (byte) in.readInt();
		gameNo = in.readInt();
	}
}
