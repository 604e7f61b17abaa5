package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsNotifySyncMemberInfo;
import com.ixrorio.nomad.connector.NomadConnector;

/**
 * Members' profiles from the NOMAD server, for the logged-in member.
 */
public class UserProfileProvider {

	/** A member's profile in a game; the answer's status tells whether the server gave it. */
	public AnsGetUserMashupProfile getUserProfile(long memberNo, int gameNo) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetUserMashupProfile req = new ReqGetUserMashupProfile();
		connector.makeHeader(req.header);
		req.memberNo = memberNo;
		req.gameNo = gameNo;
		return (AnsGetUserMashupProfile) connector.syncCall(req, new AnsGetUserMashupProfile());
	}

	/** The logged-in member's own profile in a game. */
	public AnsGetUserMashupProfile getUserProfile(int gameNo) throws Exception {
		return getUserProfile(0, gameNo);
	}

	/** Tells the server that the member's login data changed; true when it took the notice. */
	public boolean sendNotifySyncMemberInfo() throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqNotifySyncMemberInfo req = new ReqNotifySyncMemberInfo();
		connector.makeHeader(req.header);
		return ((AnsNotifySyncMemberInfo) connector.syncCall(req, new AnsNotifySyncMemberInfo())).header.status == 0;
	}
}
