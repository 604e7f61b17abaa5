/*
 * Drives the NomadConnector directly: logging in through initialize, synchronous and asynchronous
 * calls, removing push registrations, logging out and logging in again, then logging in with no
 * session object in MHGContainer and sending on a closed socket. State "01" leaves the game logged
 * out, which the first assertion checks. Each request is given a header from makeHeader before it
 * is sent, and results are checked both in the answers and in the server's maps.
 */
package com.nhncorp.MOS5RELOAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeartBeat;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogout;
import com.ixrorio.nomad.connector.NomadConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.NomadService;

@RunWith(RobolectricTestRunner.class)
public class NomadConnectorTest {

	@Test
	public void theScreensConnectorLogsInCallsAndLogsOut() throws Exception {
		GameRun.setUp("01");
		Mos5Activity game = GameRun.start();
		NomadConnector connector = NomadConnector.getInstance();
		assertFalse(connector.isLoggedIn());
		connector.initialize(game, GameDataConstants.GAMEID, GameDataConstants.GAMENO, null);
		// The connector logs in on another thread, so the test polls for isLoggedIn.
		GameRun.waitFor(connector::isLoggedIn);
		assertTrue(connector.isFirst());
		long me = game.getMemberNo();

		ReqGetUserMashupProfile req = new ReqGetUserMashupProfile();
		// The header must be filled before syncCall; the answer is read into the object passed in.
		connector.makeHeader(req.header);
		req.gameNo = GameDataConstants.GAMENO;
		AnsGetUserMashupProfile profile = (AnsGetUserMashupProfile) connector.syncCall(req, new AnsGetUserMashupProfile());
		assertEquals(me, profile.memberNo);
		assertTrue(profile.online);
		// a 1.3 header made in between, as by another thread, leaves this call its own id
		connector.makeHeader(req.header);
		ConnectionManager.getInstance().makeHeader(new com.ixrorio.hsp.xdr.nomad_1_3.request.ReqHeader());
		assertEquals(me, ((AnsGetUserMashupProfile) connector.syncCall(req, new AnsGetUserMashupProfile())).memberNo);

		ReqHeartBeat beat = new ReqHeartBeat();
		connector.makeHeader(beat.header);
		connector.asyncCall(beat);
		// asyncCall returns no answer, so arrival is checked through the server's heartbeat map.
		GameRun.waitFor(() -> GameRun.server.nomad.heartbeats.containsKey(me));
		assertEquals(NomadService.STATUS_OK, connector.unregisterPushClient().header.status);
		assertEquals(NomadService.STATUS_OK, connector.unregisterPushDevice().header.status);

		connector.nomadLogout();
		assertFalse(GameRun.server.nomad.online.containsKey(me));
		// After nomadLogout the server has dropped the member, and a further logout is answered
		// with STATUS_NOT_LOGGED_IN instead of failing.
		assertEquals(NomadService.STATUS_NOT_LOGGED_IN, ((AnsLogout) connector.syncCall(logout(connector), new AnsLogout())).header.status);

		// With the state set to NOMAD_FAIL, initialize logs in again before it returns, since
		// there is no wait, and the state becomes ONLINE.
		game.mhg.setConnectState(ConnectState.NOMAD_FAIL);
		connector.initialize(game, GameDataConstants.GAMEID, GameDataConstants.GAMENO, null);
		assertTrue(GameRun.server.nomad.online.containsKey(me));
		assertEquals(ConnectState.ONLINE, game.mhg.getUserState().getConnectState());

		// a connector made while the container holds no session object logs in as game 0
		connector.destroy();
		MHGContainer.getInstance().setMobileIxrorio(null);
		assertEquals(NomadService.STATUS_OK, NomadConnector.getInstance().nomadLogin().header.status);
		assertTrue(GameRun.server.nomad.entered.contains(me + "/0"));

		// with the socket closed a beat is refused, not thrown
		ConnectionManager.getInstance().closeSocket();
		assertFalse(ConnectionManager.getInstance().asyncCall(beat.Save()));
	}

	/**
	 * Builds a 1.2 logout request whose header comes from the connector, like the other requests
	 * here.
	 */
	private static com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout logout(NomadConnector connector) {
		com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout req = new com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout();
		connector.makeHeader(req.header);
		return req;
	}
}
