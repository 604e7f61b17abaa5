package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Header of a NOMAD answer: the request's transaction id at offset 4, the status (0 for success) at 12.
 */
public class AnsHeader {
	public long transactionId;
	public int status;

	public void write(XDROutput out) throws IOException {
		out.writeLong(transactionId);
		out.writeInt(status);
	}

	public void read(XDRInput in) throws XDRException {
		transactionId = in.readLong();
		status = in.readInt();
	}
}
