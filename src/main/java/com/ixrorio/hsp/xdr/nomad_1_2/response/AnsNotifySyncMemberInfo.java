package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Answer to ReqNotifySyncMemberInfo.
 */
public class AnsNotifySyncMemberInfo extends Message {
	public static final int ID = 0x8702;

	public final AnsHeader header = new AnsHeader();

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
