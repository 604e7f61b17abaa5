/*
 * Checks under Robolectric what Mos5Activity does after a login against a test server. The
 * nickname and friend count reach the engine, and SendPresent opens PresentView and passes the
 * chosen friend to the engine. Having no friends gives a notice, and pausing and resuming suspend
 * and resume the session.
 */
package com.nhncorp.MOS5RELOAD;

import static com.nhncorp.MOS5RELOAD.GameRun.engineGot;
import static com.nhncorp.MOS5RELOAD.GameRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixrorio.hsp.mhg.MobileIxrorio.RelationsType;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
	/**
	 * Must equal Mos5Activity's private TAG, since logged matches its log lines.
	 */
	private static final String TAG = "MOS5Android Activity";

	/**
	 * Adds the friend through the SDK, then waits until the server's relation map for this member
	 * holds it, so later calls see it.
	 */
	private static void addFriend(Mos5Activity game, long friend) {
		assertTrue(game.mhg.addUserListToRelations(game, RelationsType.RELATIONS_TYPE_FRIEND, Arrays.asList(friend)));
		GameRun.waitFor(() -> GameRun.server.members.relations.getOrDefault(game.getMemberNo(), java.util.Collections.emptyMap()).containsKey(friend));
	}

	@Test
	public void nicknameAndFriendCountReachTheEngine() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		String nickname = SilosConnectorApi.nicknameOf(game.getMemberNo());
		GameRun.waitFor(() -> engineGot("SendNickname(" + nickname + ")"));
		// The login's own relations answer has no friends, and no count reaches the engine.
		GameRun.waitFor(() -> logged("getRelationsRes", "getRelationsRes false : [SIZE:0]"));
		assertFalse(GameRun.engine.toString(), GameRun.engine.stream().anyMatch(l -> l.startsWith("sendFriendsCount")));

		addFriend(game, 77);
		// A second login repeats the after-login work, so the count of one now reaches the engine.
		game.onLoginClick(null);
		GameRun.waitFor(() -> engineGot("sendFriendsCount(1)"));
	}

	@Test
	public void giftGoesToTheChosenFriend() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		// Waiting first for the login's relations answer lets it settle before the gift's own
		// request.
		GameRun.waitFor(() -> logged("getRelationsRes", "getRelationsRes false"));
		addFriend(game, 1234567);
		addFriend(game, 7654321);
		game.SendPresent();
		GameRun.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PresentView.class.getName(), intent.getComponent().getClassName());

		PresentView present = Robolectric.buildActivity(PresentView.class, intent).setup().get();
		ListView list = present.getListView();
		assertEquals(2, list.getCount());
		// the player types the second friend's name, which leaves that friend first
		long friend = PresentView.memberNo[1];
		String name = PresentView.nicknames[1];
		list.setFilterText(name);
		GameRun.waitFor(() -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs posted main-thread work so the engine call has happened before the check.
		GameRun.idle();
		assertTrue(GameRun.engine.toString(), engineGot("SetReceiverMemberNo(" + friend + ", " + name + ")"));
		assertTrue(present.isFinishing());
	}

	@Test
	public void giftWithoutFriendsShowsTheNotice() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		GameRun.waitFor(() -> logged("getRelationsRes", "getRelationsRes false"));
		game.SendPresent();
		GameRun.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		PresentView present = Robolectric.buildActivity(PresentView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		assertEquals(0, present.getListView().getCount());
		// With no friends the list is empty and the no-friends notice appears as a toast.
		assertEquals("등록된 친구가 없습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void suspendAndResumeFollowTheGamesPauseAndResume() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		long memberNo = game.getMemberNo();
		// Pausing the activity suspends the session: SuspendRes is logged, the state becomes
		// SUSPENDED and the server no longer counts the member online. Resuming reverses each of
		// these.
		GameRun.controller.pause();
		GameRun.waitFor(() -> logged(TAG, "game state Status_SuspendRes"));
		assertEquals(ConnectState.SUSPENDED, game.mhg.getUserState().getConnectState());
		assertFalse(GameRun.server.nomad.online.containsKey(memberNo));

		GameRun.controller.resume();
		GameRun.waitFor(() -> logged(TAG, "game state Status_ResumeRes"));
		assertEquals(ConnectState.ONLINE, game.mhg.getUserState().getConnectState());
		assertTrue(GameRun.server.nomad.online.containsKey(memberNo));
	}
}
