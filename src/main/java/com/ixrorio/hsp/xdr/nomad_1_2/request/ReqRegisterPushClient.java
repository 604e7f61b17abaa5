/*
 * Writes header, memberNo, deviceToken, deviceId, gameNo and osNo, and read takes them back in
 * exactly this order. The body's memberNo is separate from header.memberNo, and the token and
 * device id, both strings, must not trade places.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Registers the member's game client with the push system.
 */
public class ReqRegisterPushClient extends Message {
	public static final int ID = 0x0502;

	public final ReqHeader header = new ReqHeader();
	public long memberNo;
	public String deviceToken;
	public String deviceId;
	public int gameNo;
	public int osNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(memberNo);
		out.writeString(deviceToken);
		out.writeString(deviceId);
		out.writeInt(gameNo);
		out.writeInt(osNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		memberNo = in.readLong();
		deviceToken = in.readString();
		deviceId = in.readString();
		gameNo = in.readInt();
		osNo = in.readInt();
	}
}
