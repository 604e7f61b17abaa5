/*
 * Compared with ReqRegisterPushClient, the body leaves out deviceToken and osNo and keeps
 * memberNo, deviceId and gameNo in the same relative order; read mirrors write.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Removes the member's game client from the push system.
 */
public class ReqUnregisterPushClient extends Message {
	public static final int ID = 0x0503;

	public final ReqHeader header = new ReqHeader();
	public long memberNo;
	public String deviceId;
	public int gameNo;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(memberNo);
		out.writeString(deviceId);
		out.writeInt(gameNo);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		memberNo = in.readLong();
		deviceId = in.readString();
		gameNo = in.readInt();
	}
}
