/*
 * Checks the game's start-up and its life on the device: handing the activity and SDK objects to
 * the engine, frame pacing, the branch taken for each launching state, caching of the launching
 * answer, anti-cheat start, sound, touch, pause, resume and quitting. Each test begins with
 * GameRun.setUp, which resets the process statics and makes the server answer the given launching
 * state. GameRun.start then builds the activity through Robolectric and waits for a "game state
 * Status_Initialize" log line. Engine effects are checked as lines in GameRun.engine, which
 * collects printed lines that begin with "mos5jni: ".
 */
package com.nhncorp.MOS5RELOAD;

import static com.nhncorp.MOS5RELOAD.GameRun.engine;
import static com.nhncorp.MOS5RELOAD.GameRun.engineGot;
import static com.nhncorp.MOS5RELOAD.GameRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	/**
	 * Mos5Activity logs its game states under this tag; logged matches on a message prefix, so
	 * "Status_Initialize" also matches the Success and Fail lines.
	 */
	private static final String TAG = "MOS5Android Activity";

	@Test
	public void startHandsTheGameToTheEngineAndDrawsPacedFrames() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.start();
		assertSame(game, Mos5Activity.activity);
		// Both hand-over calls must be among the first four engine lines, in either order.
		assertTrue(engine.subList(0, 4).containsAll(java.util.Arrays.asList("SetActivity(activity)", "SetHSP(mhg, nomad)")));
		assertTrue(logged(TAG, "game state Status_InitializeSuccess"));
		assertTrue(Mos5Activity.isMHGInitialize);

		Mos5View.Renderer renderer = game.mView.mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		// The test calls the renderer by hand; the second size change, with the sides swapped,
		// must not start the app again, so startApp(800, 480) appears exactly once.
		renderer.onSurfaceChanged(null, 480, 800);
		assertEquals(1, Collections.frequency(engine, "startApp(800, 480)"));
		assertTrue(engineGot("Skbaner(false)"));
		long t = System.currentTimeMillis();
		renderer.onDrawFrame(null);
		// A frame is paced to about 1000 / optionspeed ms; with optionspeed reset to 15 that is 66
		// ms, so at least 61 ms must pass given the 5 ms slack.
		assertTrue(System.currentTimeMillis() - t >= 1000 / Mos5View.optionspeed - 5);
		assertTrue(engineGot("ndkOpenGLDraw()"));
	}

	@Test
	public void eachLaunchingStateTakesItsBranch() throws Exception {
		String download = "http://lnc.game-portal.example:10080/store/download";
		String maintenance = "http://lnc.game-portal.example:10080/notice/maintenance";
		// Each row pairs a launching state with the page URL it must open; null means no page is
		// started.
		String[][] cases = { { "02", download }, { "03", download }, { "04", maintenance }, { "08", maintenance }, { "10", maintenance },
				{ "01", null }, { "5B", null } };
		for (String[] c : cases) {
			GameRun.setUp(c[0]);
			Mos5Activity game = GameRun.start();
			// Null when the state opened no page; otherwise the intent must target Mos5WebView.
			Intent page = shadowOf(game).getNextStartedActivity();
			assertEquals(c[0], c[1], page == null ? null : Mos5Activity.m_downloadUrl);
			assertEquals(c[0], c[1] == null ? null : Mos5WebView.class.getName(), page == null ? null : page.getComponent().getClassName());
			// isInspection is expected only for the rows that open the maintenance page.
			assertEquals(c[0], maintenance.equals(c[1]), game.isInspection);
			// None of these states reaches TDActivate(false); the run with state "00" below logs
			// in and does reach it.
			assertFalse(c[0], engineGot("TDActivate(false)"));
			assertTrue(c[0], logged(TAG, "game state Status_InitializeSuccess"));
		}
		GameRun.setUp("00");
		GameRun.startAndLogin();
		assertTrue(engineGot("TDActivate(false)"));
		assertFalse(Mos5Activity.activity.isInspection);
	}

	@Test
	public void withoutLaunchingInformationTheInitializeFails() throws Exception {
		// With no launching information, initialize fails, the engine gets TDActivate(true) and
		// the connect state stays NOT_INITIALIZED; without server entries it becomes
		// LAUNCHING_SERVER_FAIL instead.
		GameRun.setUp("00").launching.available = false;
		Mos5Activity game = GameRun.start();
		assertTrue(logged(TAG, "game state Status_InitializeFail"));
		assertTrue(engineGot("TDActivate(true)"));
		assertFalse(Mos5Activity.isMHGInitialize);
		assertEquals(ConnectState.NOT_INITIALIZED, game.mhg.getUserState().getConnectState());

		GameRun.setUp("00").launching.withServers = false;
		game = GameRun.start();
		assertTrue(logged(TAG, "game state Status_InitializeFail"));
		assertEquals(ConnectState.LAUNCHING_SERVER_FAIL, game.mhg.getUserState().getConnectState());
	}

	@Test
	public void launchingAnswerIsCachedUntilItExpires() throws Exception {
		GameRun.setUp("01");
		GameRun.start();
		int requests = GameRun.server.launching.requests;
		// Start has already fetched the launching answer, so this lookup is served from the cache
		// and the server's request count stays the same.
		Map<String, Object> cached = MHGContainer.getInstance().getLaunchingServerInfoMap(null, false);
		assertEquals("01", cached.get("state"));
		assertEquals(requests, GameRun.server.launching.requests);

		GameRun.server.launching.state = "04";
		// A refresh time of 0 expires the cache, so the next lookup asks the server once more and
		// sees the new state "04".
		MHGContainer.getInstance().setLNCRefreshTimeMillis(0);
		assertEquals("04", MHGContainer.getInstance().getLaunchingServerInfoMap(null, false).get("state"));
		assertEquals(requests + 1, GameRun.server.launching.requests);
	}

	@Test
	public void antiCheatStartsOnTheLaunchingServersPatterns() throws Exception {
		GameRun.setUp("01");
		Mos5Activity game = GameRun.start();
		// The anti-cheat check starts only after the launching answer, so the test waits for it
		// before asking for results.
		GameRun.waitFor(() -> MHGContainer.getInstance().isLitmusInitialized());
		assertFalse(game.mhg.isCheated());
		assertFalse(game.mhg.isCracked());
	}

	@Test
	public void soundAndTouchReachTheDeviceAndTheEngine() throws Exception {
		// Every data source gets a 1000 ms duration, so the shadow player can prepare and play the
		// game's sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GameRun.setUp("01");
		Mos5Activity game = GameRun.start();

		game.m_Sound.Soundplay(3);
		assertTrue(Mos5Sound.player.isPlaying());
		assertTrue(Mos5Sound.player.isLooping());
		game.m_Sound.Soundplay(30);
		game.m_Sound.mVibration(120);
		// The vibration length is passed unchanged to the vibrator.
		assertEquals(120, shadowOf(game.m_Sound.vibe).getMilliseconds());
		game.m_Sound.mSpeed(3);
		// Speed 3 is expected to set the frame rate to 12, down from the reset value of 15.
		assertEquals(12, Mos5View.optionspeed);
		game.m_Sound.Soundstop();
		assertNull(Mos5Sound.player);

		// A second touch within about 100 ms of the last accepted one is refused and returns
		// false; after a 110 ms sleep a move is accepted, and refused events leave no engine line.
		assertTrue(fingers(game, MotionEvent.ACTION_DOWN, 0, 100));
		assertTrue(fingers(game, MotionEvent.ACTION_UP, 0, 100));
		assertFalse(fingers(game, MotionEvent.ACTION_DOWN, 0, 110));
		assertFalse(fingers(game, MotionEvent.ACTION_MOVE, 0, 120));
		Thread.sleep(110);
		assertTrue(fingers(game, MotionEvent.ACTION_MOVE, 0, 130));

		// Finger 0 down, finger 1 down, 0 lifts while 1 stays, then 1 moves and lifts.
		Thread.sleep(110);
		assertTrue(fingers(game, MotionEvent.ACTION_DOWN, 0, 100));
		// A pointer-2 down with two fingers reports only finger 1, and the pointer-up, whose
		// action index is 0, lifts finger 0.
		assertTrue(fingers(game, MotionEvent.ACTION_POINTER_2_DOWN, 0, 100, 1, 600));
		assertTrue(fingers(game, MotionEvent.ACTION_POINTER_UP, 0, 100, 1, 600));
		Thread.sleep(110);
		assertTrue(fingers(game, MotionEvent.ACTION_MOVE, 1, 620));
		assertTrue(fingers(game, MotionEvent.ACTION_UP, 1, 620));
		// Engine lines read (id, x, y) and list only the accepted events, in order.
		assertEquals(java.util.Arrays.asList("touchdown(0, 100, 50)", "touchup(0, 100, 50)", "touchmove(0, 130, 50)",
				"touchdown(0, 100, 50)", "touchdown(1, 600, 50)", "touchup(0, 100, 50)", "touchmove(1, 620, 50)", "touchup(1, 620, 50)"),
				engine.stream().filter(l -> l.startsWith("touch")).collect(java.util.stream.Collectors.toList()));
	}

	/** A touch event of pointers given as id, x pairs, at y 50. */
	private static boolean fingers(Mos5Activity game, int action, int... idAndX) {
		// Values are taken as id, x pairs, and a trailing odd value is dropped; for example (0,
		// 100, 1, 600) gives id 0 at x 100 and id 1 at x 600.
		int n = idAndX.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = idAndX[2 * i];
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = idAndX[2 * i + 1];
			at[i].y = 50;
		}
		long time = SystemClock.uptimeMillis();
		// The event uses the current uptime for both its down time and event time, and the view's
		// own return value tells whether the touch was accepted.
		return game.mView.onTouchEvent(MotionEvent.obtain(time, time, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void pauseResumeAndQuitHandOnToTheEngineAndTheDevice() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		GameRun.setUp("01");
		Mos5Activity game = GameRun.start();
		Mos5View.Renderer renderer = game.mView.mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		game.m_Sound.Soundplay(0);
		// Before the pause the view holds its wake lock.
		assertTrue(game.mView.wakeLock.isHeld());

		// Pausing forwards onPause to the engine, pauses the player and releases the wake lock.
		GameRun.controller.pause();
		assertTrue(engineGot("onPause()"));
		assertFalse(Mos5Sound.player.isPlaying());
		assertFalse(game.mView.wakeLock.isHeld());

		GameRun.controller.resume();
		// The surface callbacks are called by hand again, as at the start of the test.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		assertTrue(engineGot("onResume()"));
		assertTrue(Mos5Sound.player.isPlaying());

		// The back key is consumed: the engine gets Soundstop and VMclose, the exit flag is set,
		// the player is cleared and the activity finishes.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(engine.containsAll(java.util.Arrays.asList("Soundstop()", "VMclose()")));
		assertTrue(Mos5View.bGameExit);
		assertNull(Mos5Sound.player);
		assertTrue(game.isFinishing());
	}
}
