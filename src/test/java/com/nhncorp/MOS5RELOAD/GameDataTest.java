/*
 * Checks that the SDK's game-data calls (ranking scores, achievements, device tokens, relations,
 * packets, push registration, mashup packets and reports) reach the services held by
 * GameRun.server, and that their answers come back to the caller's handlers. Most tests start the
 * game through GameRun, which resets process-wide state and serves the given launching state. One
 * test builds its own SDK object on a bare Activity instead, with recording proxies as handlers,
 * so each callback lands as a string in calls. Requests run on SDK threads, so every check on a
 * result polls through GameRun.waitFor, which advances the main looper until the condition holds
 * and fails after 15 s.
 */
package com.nhncorp.MOS5RELOAD;

import static com.nhncorp.MOS5RELOAD.GameRun.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.mhg.HSPSendPushNotificationCB;
import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.MobileIxrorio.RelationsType;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.HSPResHandler;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameDataService;
import standin.NomadService;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	/**
	 * Receives "name(arg, arg)" strings from the recorder proxies; it is copy-on-write because SDK
	 * threads add to it while the test thread reads it inside waitFor.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<String>();

	/** The SDK as a game other than this one sets it up, with recording handlers. */
	private MobileIxrorioImpl loggedInSdk(Activity host) {
		// Both handlers are GameRun.recorder proxies, so the initialize and login results become
		// strings in calls; the SDK's requests run on a three-thread pool.
		MobileIxrorioImpl sdk = new MobileIxrorioImpl(new BasicGameDataImpl(GameDataConstants.GAMENO, GameDataConstants.GAMEID,
				GameDataConstants.VERSION, "KR", GameDataConstants.KOREALNC, GameDataConstants.MARKET, host),
				recorder(MHGResponseHandler.class, calls), recorder(UINotificationHandler.class, calls), new NomadThreadPoolExecutor(3));
		sdk.initialize(host);
		// Login may start only once initialize has reported success; the recorder prints any
		// Context argument as "context".
		GameRun.waitFor(() -> calls.contains("initializeRes(context, true)"));
		sdk.login(host);
		// Any onLogin call ends the wait, whatever its outcome, so a failed login shows up only in
		// the later assertions.
		GameRun.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("onLogin(")));
		return sdk;
	}

	@Test
	public void gameDataReachesTheServerAndItsAnswersTheGame() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		long me = game.getMemberNo();
		// Each call returns true once the request is handed off for a logged-in member; the
		// server-side effects are checked below.
		assertTrue(game.mhg.postRankingScore(game, 2, 1500.5));
		assertTrue(game.mhg.unlockAchievement(game, "A7"));
		assertTrue(game.mhg.registerDeviceToken(game, "token-1"));
		assertTrue(game.mhg.addUserListToRelations(game, RelationsType.RELATIONS_TYPE_BLOCKING, Arrays.asList(5L, 6L)));
		// The follower relation type is refused at the call, while blocking is accepted.
		assertFalse(game.mhg.addUserListToRelations(game, RelationsType.RELATIONS_TYPE_FOLLOWER, Arrays.asList(7L)));
		GameDataService data = GameRun.server.gameData;
		// Server keys are built as "gameNo/category/member" for scores and "gameNo/member/id" for
		// achievements; the device token is stored with an "nni:" prefix under the member number.
		GameRun.waitFor(() -> data.scores.containsKey(GameDataConstants.GAMENO + "/2/" + me) && data.achievements.contains(GameDataConstants.GAMENO + "/" + me + "/A7")
				&& "nni:token-1".equals(data.deviceTokens.get(me)) && GameRun.server.members.relations.get(me) != null);
		assertEquals(1500.5, data.scores.get(GameDataConstants.GAMENO + "/2/" + me), 0);
		// Member 6 from the blocking list is recorded on the server under this member as byte 2.
		assertEquals(Byte.valueOf((byte) 2), GameRun.server.members.relations.get(me).get(6L));
	}

	@Test
	public void withoutLoginNothingIsSent() throws Exception {
		GameRun.setUp("01");
		Mos5Activity game = GameRun.start();
		// Without a login every call returns false, including sendPacket and registerPushClient
		// with null user data.
		assertFalse(game.mhg.postRankingScore(game, 2, 1));
		assertFalse(game.mhg.unlockAchievement(game, "A7"));
		assertFalse(game.mhg.sendPacket(game, 1, 1, new byte[1]));
		assertFalse(game.mhg.registerDeviceToken(game, "t"));
		assertFalse(game.mhg.addUserListToRelations(game, RelationsType.RELATIONS_TYPE_FRIEND, Arrays.asList(1L)));
		assertFalse(game.mhg.registerPushClient(game, null, "t", (u, r, b) -> {
		}));
	}

	@Test
	public void packetsAndRelationsAnswerTheCaller() throws Exception {
		GameRun.setUp("00");
		// A bare Activity hosts this SDK, so the game's own handlers take no part.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MobileIxrorioImpl sdk = loggedInSdk(host);
		long me = sdk.getMemberNo();
		assertTrue(sdk.sendPacket(host, me, 9, new byte[] { 1, 2, 3 }));
		// Sending to oneself brings the packet back as receivePacket with sender me, type 9 and
		// the game number, in the form the recorder prints.
		GameRun.waitFor(() -> calls.contains("receivePacket(Packet{senderMemberNo=" + me + ", type=9, gameNo=" + GameDataConstants.GAMENO + ", data=byte[]{}})"));
		GameRun.waitFor(() -> calls.contains("sendPacketRes(null, Response{status=0})"));
		assertTrue(sdk.sendPacket(host, 1, 9, new byte[] { 1 }));
		// Member 1 has no receiver; the send still returns true, and the failure arrives only as
		// STATUS_NO_RECEIVER in sendPacketRes.
		GameRun.waitFor(() -> calls.contains("sendPacketRes(null, Response{status=" + GameDataService.STATUS_NO_RECEIVER + "})"));

		assertTrue(sdk.addUserListToRelations(host, RelationsType.RELATIONS_TYPE_FRIEND, Arrays.asList(1000012345L)));
		GameRun.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("addUserListToRelationsRes(context, UserList{") && c.contains("status=0")));
	}

	@Test
	public void pushAndMashupPacketsEndInTheirHandlers() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		long me = game.getMemberNo();
		String udid = game.mhg.getDeviceUniqueId();
		GameDataService data = GameRun.server.gameData;
		List<String> results = new CopyOnWriteArrayList<String>();
		// Records "userData result", where the result prints as "MASHUP:" followed by the status.
		HSPResHandler listener = (userData, result, answer) -> results.add(userData + " " + result);
		HSPSendPushNotificationCB cb = result -> results.add("push " + result);

		// No push client is registered yet, so this push is answered with STATUS_NO_RECEIVER.
		game.mhg.sendPushNotification(game, me, "hi", Collections.singletonMap("k", "v"), cb);
		GameRun.waitFor(() -> results.contains("push MASHUP:" + GameDataService.STATUS_NO_RECEIVER));
		assertTrue(game.mhg.registerPushClient(game, "client", "dt", listener));
		assertTrue(game.mhg.registerPushDevice(game, "device", listener));
		GameRun.waitFor(() -> results.containsAll(Arrays.asList("client MASHUP:0", "device MASHUP:0")));
		// Push clients are keyed by "member/gameNo" and hold the given token; push devices are
		// keyed by member and hold the device's unique id.
		assertEquals("dt", data.pushClients.get(me + "/" + GameDataConstants.GAMENO));
		assertEquals(udid, data.pushDevices.get(me));

		game.mhg.sendPushNotification(game, me, "hi", Collections.singletonMap("k", "v"), cb);
		GameRun.waitFor(() -> results.contains("push MASHUP:0"));
		// Only the second push, made after registration, is stored, as "member/gameNo: message";
		// the extras map is not part of it.
		assertEquals(Arrays.asList(me + "/" + GameDataConstants.GAMENO + ": hi"), data.pushMessages);

		assertTrue(game.mhg.unregisterPushDevice(game, "undevice", listener));
		assertTrue(game.mhg.unregisterPushClient(game, "unclient", listener));
		GameRun.waitFor(() -> results.containsAll(Arrays.asList("undevice MASHUP:0", "unclient MASHUP:0")));
		assertTrue(data.pushDevices.isEmpty() && data.pushClients.isEmpty());

		byte[] unknown = new byte[12]; // a request id the server does not serve, then a transaction id
		unknown[0] = unknown[4] = 0x7f;
		game.mhg.sendMashupPacket(game, "unknown", unknown, listener);
		// Dropping the member from the server's online map makes the next request fail with
		// STATUS_NOT_LOGGED_IN, although the client-side call still returns true.
		GameRun.server.nomad.online.remove(me);
		assertTrue(game.mhg.registerPushClient(game, "dropped", "dt", listener));
		GameRun.waitFor(() -> results.containsAll(Arrays.asList("unknown MASHUP:" + NomadService.STATUS_UNKNOWN_REQUEST,
				"dropped MASHUP:" + NomadService.STATUS_NOT_LOGGED_IN)));
		assertTrue(data.pushClients.isEmpty());
	}

	@Test
	public void reportsReachTheServersTheyName() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		List<String> reports = GameRun.server.reports.reports;
		// Start and login may already have sent reports, so the list is cleared to make the count
		// of three cover only the calls below.
		reports.clear();
		// Every report query begins with the game number, member number and udid.
		String who = "gameNo=" + GameDataConstants.GAMENO + "&memberNo=" + game.getMemberNo() + "&udid=" + game.mhg.getDeviceUniqueId();
		assertTrue(game.mhg.reportInflowStep(3));
		assertTrue(game.mhg.reportGameMetaInfo("litmus", Collections.singletonMap("app", "a b")));
		assertTrue(game.mhg.reportConnectedInfo());
		GameRun.waitFor(() -> reports.size() == 3);
		// Each report goes to its own path: the step goes to stability, the type and map entries
		// to indicator, and rta gets the identity alone; the value "a b" is expected unencoded.
		assertTrue(reports.toString(), reports.containsAll(Arrays.asList("/bip/stability?" + who + "&step=3",
				"/bip/indicator?" + who + "&type=litmus&app=a b", "/bip/rta?" + who)));
	}
}
