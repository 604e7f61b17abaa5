/*
 * Checks login through the game: the member stored by the login API, the engine calls that follow
 * login, the session registered on the server, auto-login, refused tickets and failed connections.
 * The member helper reads the logged-in member for the udid held in MHGContainer, and the tests
 * compare it with the SDK, the activity and the server. Runs with state "00" log in on their own
 * through startAndLogin; runs with "01" start without a login and log in when the test asks.
 */
package com.nhncorp.MOS5RELOAD;

import static com.nhncorp.MOS5RELOAD.GameRun.engine;
import static com.nhncorp.MOS5RELOAD.GameRun.engineGot;
import static com.nhncorp.MOS5RELOAD.GameRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.model.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.NomadService;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String TAG = "MOS5Android Activity";

	/**
	 * A fresh API object on each call reads the member info that the login stored for this game
	 * and device.
	 */
	private static MemberInfo member(Context context) {
		return new SilosConnectorApi(context, GameDataConstants.GAMENO, MHGContainer.getInstance().getUdid()).getLoginMemberInfo();
	}

	@Test
	public void loginFromTheGameRunsTheWholeChain() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		MemberInfo member = member(game);
		assertTrue(logged(TAG, "game state Status_LoginSuccess"));
		int i = engine.indexOf("SetMemberNo(" + member.getMemberNo_() + ")");
		// Requires a SetMemberNo line that is not the first engine line, followed at once by
		// TDActivate(true).
		assertTrue(engine.toString(), i > 0);
		assertEquals("TDActivate(true)", engine.get(i + 1));
		assertTrue(logged(TAG, "after login 19") && logged(TAG, "after login 3"));
		// The server maps the member number to "client/" plus the device's udid.
		assertEquals(GameRun.server.nomad.online.get(member.getMemberNo_()), "client/" + game.mhg.getDeviceUniqueId());
		// A first login gives ONLINE_FIRST_LOGIN; a later login on the same connection manager
		// gives ONLINE.
		assertEquals(ConnectState.ONLINE_FIRST_LOGIN, game.mhg.getUserState().getConnectState());
		assertTrue(game.getLogined());
	}

	@Test
	public void theSessionsValues() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		MobileIxrorioImpl mhg = game.mhg;
		MemberInfo member = member(game);
		assertEquals(member.getTicket_(), mhg.getTicket());
		// ticketOf derives the ticket from the member number, and it must equal the one the SDK
		// holds.
		assertEquals(SilosConnectorApi.ticketOf(member.getMemberNo_()), mhg.getTicket());
		assertEquals(member.getMemberNo_(), mhg.getMemberNo());
		assertEquals(member.getMemberNo_(), game.getMemberNo());
		assertEquals(0, mhg.getMemberAge());
		// The udid is 20 lowercase hexadecimal characters.
		assertTrue(mhg.getDeviceUniqueId().matches("[0-9a-f]{20}"));
		assertEquals("1.2.19.18189", mhg.getVersion());
		assertTrue(mhg.isLogined());
	}

	@Test
	public void autoLoginNeedsAKeptSessionAndASecondLoginReusesTheManager() throws Exception {
		GameRun.setUp("01");
		Mos5Activity game = GameRun.start();
		// No session has been kept yet, so auto-login fails with STATUS_FAILED_CHECK_LOGIN.
		game.mhg.tryAutoLogin(game);
		GameRun.waitFor(() -> logged(TAG, "game state Status_LoginFail"));
		assertEquals(Constants.STATUS_FAILED_CHECK_LOGIN, game.mhg.getUserState().getErrorCode());
		assertFalse(game.getLogined());

		game.onLoginClick(null);
		GameRun.waitFor(() -> logged(TAG, "game state Status_LoginSuccess"));
		ConnectionManager manager = ConnectionManager.getInstance();
		long memberNo = game.getMemberNo();
		game.mhg.tryAutoLogin(game);
		// A second SetMemberNo with the same number shows that auto-login now succeeds; the
		// connection manager singleton stays the same object.
		GameRun.waitFor(() -> Collections.frequency(engine, "SetMemberNo(" + memberNo + ")") == 2);
		assertSame(manager, ConnectionManager.getInstance());
		assertEquals(ConnectState.ONLINE, game.mhg.getUserState().getConnectState());
	}

	@Test
	public void refusedTicketFailsTheLogin() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		// The next login reads the overwritten ticket from the session preferences, and the server
		// refuses it with STATUS_BAD_TICKET.
		game.getSharedPreferences("silos_session_" + game.mhg.getDeviceUniqueId(), Context.MODE_PRIVATE).edit().putString("ticket", "forged").commit();
		game.onLoginClick(null);
		GameRun.waitFor(() -> logged(TAG, "game state Status_LoginFail"));
		assertEquals(ConnectState.NOMAD_FAIL, game.mhg.getUserState().getConnectState());
		assertEquals(NomadService.STATUS_BAD_TICKET, game.mhg.getUserState().getErrorCode());
		assertEquals(2, Collections.frequency(engine, "TDActivate(true)"));
	}

	@Test
	public void unreachableNomadServerFailsTheLogin() throws Exception {
		// Port 1 makes the automatic login fail to connect, giving STATUS_FAIL_TO_CONNECT.
		GameRun.setUp("00").launching.mfsPort = 1;
		Mos5Activity game = GameRun.start();
		GameRun.waitFor(() -> logged(TAG, "game state Status_LoginFail"));
		assertEquals(ConnectState.NOMAD_FAIL, game.mhg.getUserState().getConnectState());
		assertEquals(Constants.STATUS_FAIL_TO_CONNECT, game.mhg.getUserState().getErrorCode());
	}

	@Test
	public void loginWithoutLaunchingInformationFails() throws Exception {
		GameRun.setUp("00").launching.available = false;
		Mos5Activity game = GameRun.start();
		game.onLoginClick(null);
		GameRun.waitFor(() -> logged(TAG, "game state Status_LoginFail"));
		assertFalse(game.getLogined());
		// After the failed login the server must not hold this device's session.
		assertTrue(GameRun.server.nomad.online.isEmpty() || !GameRun.server.nomad.online.containsValue("client/" + game.mhg.getDeviceUniqueId()));
	}
}
