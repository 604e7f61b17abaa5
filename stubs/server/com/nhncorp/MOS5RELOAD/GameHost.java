/*
 * The host's part of a run of the game (Robolectric stands in for the device): it starts the
 * platform stand-in server, launches Mos5Activity, gives the engine its first surface and a few
 * frames, and moves the loopers until the start sequence ends (a login ends, a page opens or the
 * engine is activated again) or 20 seconds pass. The Android log and the engine stand-in's lines
 * go to standard output.
 *
 * mvn -B -q verify -Dtest=GameHost -Dsurefire.failIfNoSpecifiedTests=false -Dmaven.test.redirectTestOutputToFile=false
 *   [-Dlnc.state=04]
 */
package com.nhncorp.MOS5RELOAD;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.time.Duration;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

	@Test
	public void run() throws Exception {
		final PrintStream out = System.out;
		final boolean[] activated = new boolean[1];
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String line) {
				activated[0] |= "mos5jni: TDActivate(true)".equals(line);
				super.println(line);
			}
		});
		ShadowLog.stream = System.out;
		PlatformServer.start(System.getProperty("lnc.state", "00")).launching.state = System.getProperty("lnc.state", "00");

		Mos5Activity game = Robolectric.buildActivity(Mos5Activity.class).setup().get();
		Mos5View.Renderer renderer = game.mView.mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		for (int i = 0; i < 3; i++) {
			renderer.onDrawFrame(null);
		}

		long end = System.currentTimeMillis() + 20000;
		while (!activated[0] && shadowOf(game).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("started: " + shadowOf(game).peekNextStartedActivity() + ", " + game.mhg.getUserState());
		System.setOut(out);
	}
}
