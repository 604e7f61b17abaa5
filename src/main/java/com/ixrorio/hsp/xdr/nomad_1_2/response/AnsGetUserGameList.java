/*
 * Answer ID 0x8701 is request ID 0x0701 with bit 0x8000 set. write sends the game numbers as a
 * count followed by each int, then the names as one string list, and read restores them in that
 * order. Nothing checks that the two lists have the same size.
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
 * Answer to ReqGetUserGameList: the games' numbers and, in the same order, their names.
 */
public class AnsGetUserGameList extends Message {
	public static final int ID = 0x8701;

	public final AnsHeader header = new AnsHeader();
	public List<Integer> gameNoList = new ArrayList<Integer>();
	public List<String> gameNameList = new ArrayList<String>();

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(gameNoList.size());
		// Unboxing in this loop throws NullPointerException on a null entry.
		for (int gameNo : gameNoList) {
			out.writeInt(gameNo);
		}
		out.writeStrings(gameNameList);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		// add appends, so entries already in the list are kept.
		for (int n = in.count(4); n > 0; n--) {
			gameNoList.add(in.readInt());
		}
		in.readStrings(gameNameList);
	}
}
