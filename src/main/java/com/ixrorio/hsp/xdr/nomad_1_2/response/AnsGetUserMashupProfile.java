/*
 * Answer ID 0x8601 matches request 0x0601 with bit 0x8000 set. After the header come memberNo,
 * nickname, online, recentlyPlayedGameNo, recentlyPlayedGameName and allowedPhoneBook, and read
 * takes them back in exactly that order.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.response;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Answer to ReqGetUserMashupProfile: the member's profile in the game.
 */
public class AnsGetUserMashupProfile extends Message {
	public static final int ID = 0x8601;

	public final AnsHeader header = new AnsHeader();
	public long memberNo;
	/**
	 * nickname and recentlyPlayedGameName are both strings, so their order must stay matched in
	 * read and write, since a swap would still pass type checks.
	 */
	public String nickname;
	/**
	 * In XDR a boolean takes a full 4-byte word.
	 */
	public boolean online;
	public int recentlyPlayedGameNo;
	public String recentlyPlayedGameName;
	public boolean allowedPhoneBook;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(memberNo);
		out.writeString(nickname);
		out.writeBoolean(online);
		out.writeInt(recentlyPlayedGameNo);
		out.writeString(recentlyPlayedGameName);
		out.writeBoolean(allowedPhoneBook);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		memberNo = in.readLong();
		nickname = in.readString();
		online = in.readBoolean();
		recentlyPlayedGameNo = in.readInt();
		recentlyPlayedGameName = in.readString();
		allowedPhoneBook = in.readBoolean();
	}
}
