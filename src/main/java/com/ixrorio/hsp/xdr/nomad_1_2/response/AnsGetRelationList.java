package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqGetRelationList: the members of the list.
 */
public class AnsGetRelationList extends RelationListAnswer {
	public static final int ID = 0x8402;

	@Override
	public int getMessageId() {
		return ID;
	}
}
