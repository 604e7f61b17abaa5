/*
 * Writes and reads the transaction id, memberNo and certData with the same types and order as the
 * NOMAD 1.2 header, so both encode alike; read must mirror write.
 */
package com.ixrorio.hsp.xdr.nomad_1_1.request;

import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Header of a NOMAD 1.1 request.
 */
public class ReqHeader {
	public long transactionId;
	public long memberNo;
	public String certData;

	public void write(XDROutput out) throws IOException {
		out.writeLong(transactionId);
		out.writeLong(memberNo);
		out.writeString(certData);
	}

	public void read(XDRInput in) throws XDRException {
		transactionId = in.readLong();
		memberNo = in.readLong();
		certData = in.readString();
	}
}
