/*
 * Fetches the games a member has played from the NOMAD server with one blocking call. It turns the
 * answer's parallel number and name lists into InstalledGame objects and moves the entry matching
 * the last-played game number to the front.
 */
package com.nhn.hangame.android.nomad.myinfo.provider;

import android.content.Context;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserGameList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserGameList;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.nhn.hangame.android.nomad.myinfo.model.InstalledGame;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's game records from the NOMAD server.
 */
public class ChallengeProvider {

	/** The games the member has played, the one played last first. */
	public List<InstalledGame> getUserInstalledGameList(Context context, long memberNo, int recentlyPlayedGameNo,
			String recentlyPlayedGameName) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetUserGameList req = new ReqGetUserGameList();
		connector.makeHeader(req.header);
		req.memberNo = memberNo;
		AnsGetUserGameList ans = (AnsGetUserGameList) connector.syncCall(req, new AnsGetUserGameList());
		// Any nonzero status throws with the generic send-data message, so a caller never gets a
		// partial list.
		if (ans.header.status != 0) {
			throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
		}
		List<InstalledGame> games = new ArrayList<InstalledGame>();
		for (int i = 0; i < ans.gameNoList.size(); i++) {
			InstalledGame game = new InstalledGame();
			game.gameNo = ans.gameNoList.get(i);
			game.gameName = ans.gameNameList.get(i);
			game.recentlyPlayed = game.gameNo == recentlyPlayedGameNo;
			// A match goes to index 0 and the others are appended, so numbers 5, 7, 9 with
			// last-played 7 give 7, 5, 9.
			games.add(game.recentlyPlayed ? 0 : games.size(), game);
		}
		return games;
	}
}
