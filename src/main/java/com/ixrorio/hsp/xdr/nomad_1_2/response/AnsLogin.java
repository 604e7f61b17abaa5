package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Answer to ReqLogin; firstLogin is true the first time the member enters the game.
 */
public class AnsLogin extends Message {
	public static final int ID = 0x8101;

	public final AnsHeader header = new AnsHeader();
	public boolean firstLogin;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeBoolean(firstLogin);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		firstLogin = in.readBoolean();
	}
}
