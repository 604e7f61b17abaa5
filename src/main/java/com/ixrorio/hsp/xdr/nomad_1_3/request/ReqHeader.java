/*
 * Serializes the request header field by field in one fixed order. The three version fields go out
 * as ints and are narrowed back to byte or short on read, so write and read must stay in step.
 */
package com.ixrorio.hsp.xdr.nomad_1_3.request;

import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Header of a NOMAD 1.3 request: the protocol version first, the transaction id at offset 16.
 */
public class ReqHeader {
	public byte verMajor;
	public byte verMinor;
	public short verProtocol;
	public long transactionId;
	public long memberNo;
	public int gameNo;
	public String authTicket;

	public void write(XDROutput out) throws IOException {
		out.writeInt(verMajor);
		out.writeInt(verMinor);
		out.writeInt(verProtocol);
		out.writeLong(transactionId);
		out.writeLong(memberNo);
		out.writeInt(gameNo);
		out.writeString(authTicket);
	}

	public void read(XDRInput in) throws XDRException {
		// Narrowing drops the high bits, so a verMinor sent as 0x1FF reads back as -1 and a
		// verProtocol of 0x10001 reads back as 1.
		verMajor = (byte) in.readInt();
		verMinor = (byte) in.readInt();
		verProtocol = (short) in.readInt();
		transactionId = in.readLong();
		memberNo = in.readLong();
		gameNo = in.readInt();
		authTicket = in.readString();
	}
}
