/*
 * Encodes header, memberNo, gameNo, osNo, message and the param map, and read takes them back in
 * the same order. param starts as an empty HashMap, so it is not null unless a caller assigns
 * null.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a push message to a member.
 */
public class ReqSendPushMsg extends Message {
	public static final int ID = 0x0506;

	public final ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;
	public int osNo;
	public String message;
	/**
	 * HashMap itself keeps no key order.
	 */
	public Map<String, String> param = new HashMap<String, String>();

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(memberNo);
		out.writeInt(gameNo);
		out.writeInt(osNo);
		out.writeString(message);
		out.writeMap(param);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		memberNo = in.readLong();
		gameNo = in.readInt();
		osNo = in.readInt();
		message = in.readString();
		in.readMap(param);
	}
}
