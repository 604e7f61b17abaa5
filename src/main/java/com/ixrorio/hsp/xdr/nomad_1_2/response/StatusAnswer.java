package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * An answer that carries only its header: the request's transaction id and the status.
 */
public abstract class StatusAnswer extends Message {
	public final AnsHeader header = new AnsHeader();

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
	}
}
