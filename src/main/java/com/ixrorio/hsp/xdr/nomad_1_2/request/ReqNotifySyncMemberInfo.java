package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Tells the server that the header member's login data changed, so that it reads them again.
 */
public class ReqNotifySyncMemberInfo extends Message {
	public static final int ID = 0x0702;

	public final ReqHeader header = new ReqHeader();

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
	}
}
