/*
 * Encodes header, relation type and member list under ID 0x0401. read takes the fields back in the
 * same order, so the two methods must change together.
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
 * Adds members to a relation list (1 friends, 2 blocked).
 */
public class ReqAddInRelationList extends Message {
	public static final int ID = 0x0401;

	public final ReqHeader header = new ReqHeader();
	public byte relationType;
	public List<Long> memberNoList = new ArrayList<Long>();

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(relationType);
		out.writeLongs(memberNoList);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		// relationType goes out widened to an int and comes back cast to byte, which keeps only
		// the low 8 bits: a wire value of 258 reads as 2.
		relationType = (byte) in.readInt();
		in.readLongs(memberNoList);
	}
}
