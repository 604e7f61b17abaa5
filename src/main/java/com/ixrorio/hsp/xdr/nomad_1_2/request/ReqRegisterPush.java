/*
 * Encodes header, pushType, appInstanceId and gameNo. The two strings share a type, so swapping
 * their order in only one of write or read would pass every type check yet mix up the values.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Registers the device token of a push service.
 */
public class ReqRegisterPush extends Message {
	public static final int ID = 0x0501;

	public final ReqHeader header = new ReqHeader();
	public String pushType;
	public String appInstanceId;
	public int gameNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeString(pushType);
		out.writeString(appInstanceId);
		out.writeInt(gameNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		pushType = in.readString();
		appInstanceId = in.readString();
		gameNo = in.readInt();
	}
}
