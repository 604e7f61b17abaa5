package com.nhn.hangame.android.nomad.myinfo.provider;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;

/**
 * The logged-in member's relation lists from the NOMAD server.
 */
public class RelationListProvider {
	private static final byte FRIEND = 1;

	/** Whether the member has a friend in the list of this game. */
	public boolean isHasFriends() throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetRelationList req = new ReqGetRelationList();
		connector.makeHeader(req.header);
		req.relationType = FRIEND;
		req.gameNo = MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface().getGameNo();
		AnsGetRelationList ans = (AnsGetRelationList) connector.syncCall(req, new AnsGetRelationList());
		if (ans.header.status != 0) {
			throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
		}
		return !ans.userList.isEmpty();
	}
}
