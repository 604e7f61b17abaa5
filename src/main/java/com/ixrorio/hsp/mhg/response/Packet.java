package com.ixrorio.hsp.mhg.response;

/**
 * A packet another member sent to this one.
 */
public class Packet {
	public long senderMemberNo;
	/** The type the sender gave to sendPacket. */
	public int type;
	public int gameNo;
	public byte[] data;
}
