package com.ixrorio.hsp.xdr.nomad_1_2.response;

/**
 * Answer to ReqAddInRelationList: the members added.
 */
public class AnsAddInRelationList extends RelationListAnswer {
	public static final int ID = 0x8401;

	@Override
	public int getMessageId() {
		return ID;
	}
}
