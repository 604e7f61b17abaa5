/*
 * Writes and reads one member's fields in a fixed order: number, nickname, relation, online flag,
 * last game, phone number. Both methods must keep that order.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * A member in a relation list, as the NOMAD server describes it.
 */
public class RelationUser {
	public long memberNo;
	public String nickname;
	public byte relationType;
	public boolean online;
	public int recentlyPlayedGameNo;
	public int phoneNo;

	public void write(XDROutput out) throws IOException {
		out.writeLong(memberNo);
		out.writeString(nickname);
		out.writeInt(relationType);
		out.writeBoolean(online);
		out.writeInt(recentlyPlayedGameNo);
		out.writeInt(phoneNo);
	}

	public void read(XDRInput in) throws XDRException {
		memberNo = in.readLong();
		nickname = in.readString();
		// The relation travels as a full int, and the cast keeps only its low 8 bits, so 300 would
		// read back as 44.
		relationType = (byte) in.readInt();
		online = in.readBoolean();
		recentlyPlayedGameNo = in.readInt();
		phoneNo = in.readInt();
	}
}
