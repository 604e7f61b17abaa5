/*
 * Serializes a pushed game packet in a fixed order: answer header, sender's member number, type,
 * game number, then the packet bytes. read takes them back in exactly that order, so write and
 * read must change together.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A game packet from another member, pushed by the server; its header's transaction id is 0.
 */
public class NotiPacket extends Message {
	public static final int ID = 0x0f01;

	public final AnsHeader header = new AnsHeader();
	public long senderMemberNo;
	public int type;
	public int gameNo;
	public List<Byte> packet = new ArrayList<Byte>();

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(senderMemberNo);
		out.writeInt(type);
		out.writeInt(gameNo);
		out.writeBytes(packet);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		senderMemberNo = in.readLong();
		type = in.readInt();
		gameNo = in.readInt();
		// The existing packet list is handed to readBytes to fill; it is not replaced, so the
		// field keeps referring to the same list object.
		in.readBytes(packet);
	}
}
