/*
 * Encodes header, target member, type, gameNo and the packet bytes, in that order for both write
 * and read. packet starts as an empty list, so a message with no payload still has a list to
 * write.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a game packet to another member.
 */
public class ReqSendPacket extends Message {
	public static final int ID = 0x0301;

	public final ReqHeader header = new ReqHeader();
	public long targetMemberNo;
	public int type;
	public int gameNo;
	/**
	 * Boxed bytes, one list element for each payload byte.
	 */
	public List<Byte> packet = new ArrayList<Byte>();

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(targetMemberNo);
		out.writeInt(type);
		out.writeInt(gameNo);
		out.writeBytes(packet);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		targetMemberNo = in.readLong();
		type = in.readInt();
		gameNo = in.readInt();
		in.readBytes(packet);
	}
}
