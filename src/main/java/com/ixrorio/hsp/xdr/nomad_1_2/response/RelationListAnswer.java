/*
 * Sends the header, then the entry count, then each RelationUser. read takes the header and reads
 * one entry per count step, in the same field order.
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
 * An answer that carries a list of members with their relation.
 */
public abstract class RelationListAnswer extends Message {
	public final AnsHeader header = new AnsHeader();
	public List<RelationUser> userList = new ArrayList<RelationUser>();

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(userList.size());
		for (RelationUser user : userList) {
			user.write(out);
		}
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		for (int n = in.count(4 * 7); n > 0; n--) {
			RelationUser user = new RelationUser();
			user.read(in);
			// Entries are appended and the list is never cleared, so reading into an instance that
			// already holds entries keeps the old ones in front.
			userList.add(user);
		}
	}
}
