package com.nhncorp.MOS5RELOAD;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrorio.hsp.mhg.impl.AbstractMHGImpl;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.util.ClassUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * Runs of the game for the tests: each begins as a new process would, against the platform
 * stand-in server, and records what reaches the engine stand-in.
 */
public class GameRun {
	public static PlatformServer server;
	/** The engine stand-in's lines of this run, "mos5jni: " left out. */
	public static final List<String> engine = new CopyOnWriteArrayList<String>();

	private static PrintStream console;

	/** A new run with the launching server answering state. */
	public static PlatformServer setUp(String state) throws Exception {
		if (console == null) {
			console = System.out;
			System.setOut(new PrintStream(console, true) {
				@Override
				public void println(String line) {
					if (line != null && line.startsWith("mos5jni: ")) {
						engine.add(line.substring(9));
					}
					super.println(line);
				}
			});
		}
		// An earlier run's requests end first, so that none of its answers reaches this run.
		MobileIxrorioImpl previous = MHGContainer.getInstance().getMobileIxrorio();
		if (previous != null) {
			Field pool = AbstractMHGImpl.class.getDeclaredField("threadPool");
			pool.setAccessible(true);
			ExecutorService threads = (ExecutorService) pool.get(previous);
			threads.shutdownNow();
			threads.awaitTermination(5, TimeUnit.SECONDS);
			idle();
		}
		ShadowLog.stream = System.out;
		ShadowLog.clear();
		resetProcess();
		engine.clear();
		server = PlatformServer.start(state);
		server.launching.state = state;
		server.launching.available = true;
		server.launching.withServers = true;
		server.launching.mfsPort = PlatformServer.MFS_PORT;
		return server;
	}

	/** The running game's lifecycle. */
	public static ActivityController<Mos5Activity> controller;

	/** Launches the game and waits for the end of its initialize. */
	public static Mos5Activity start() {
		controller = Robolectric.buildActivity(Mos5Activity.class).setup();
		waitFor(() -> logged("MOS5Android Activity", "game state Status_Initialize"));
		return controller.get();
	}

	/** Launches the game and waits for the end of its login. */
	public static Mos5Activity startAndLogin() {
		Mos5Activity game = start();
		waitFor(() -> logged("MOS5Android Activity", "game state Status_Login"));
		return game;
	}

	/** Moves the main looper and its clock until the condition holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; the engine got " + engine);
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
	}

	/** Whether a log line of tag starts with text. */
	public static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(text));
	}

	/** An implementation of the interface that records each call as "name(arg, arg)", objects by their public fields. */
	@SuppressWarnings("unchecked")
	public static <T> T recorder(Class<T> type, List<String> calls) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
			}
			StringBuilder call = new StringBuilder(method.getName()).append('(');
			for (int i = 0; args != null && i < args.length; i++) {
				call.append(i > 0 ? ", " : "").append(args[i] instanceof android.content.Context ? "context" : ClassUtil.toString(args[i]));
			}
			calls.add(call.append(')').toString());
			return null;
		});
	}

	public static boolean engineGot(String call) {
		return engine.contains(call);
	}

	/** Puts the SDK's and the game's process-wide state back as at a process start. */
	static void resetProcess() throws Exception {
		Field instance = com.ixrorio.hsp.nomad.connector.ConnectionManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		com.ixrorio.hsp.nomad.connector.ConnectionManager old = (com.ixrorio.hsp.nomad.connector.ConnectionManager) instance.get(null);
		if (old != null) {
			old.stopHeartBeatTask();
			old.destroyMRSEnvironment();
		}
		instance.set(null, null);
		Field androidInstance = com.ixrorio.hsp.nomad.connector.android.ConnectionManager.class.getDeclaredField("instance");
		androidInstance.setAccessible(true);
		old = (com.ixrorio.hsp.nomad.connector.ConnectionManager) androidInstance.get(null);
		if (old != null) {
			old.stopHeartBeatTask();
			old.destroyMRSEnvironment();
		}
		androidInstance.set(null, null);

		Constructor<MHGContainer> c = MHGContainer.class.getDeclaredConstructor();
		c.setAccessible(true);
		MHGContainer fresh = c.newInstance();
		for (Field f : MHGContainer.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(MHGContainer.getInstance(), f.get(fresh));
			}
		}
		NomadConnector.getInstance().destroy();

		Mos5View.FirstGame = false;
		Mos5View.bGameExit = false;
		Mos5View.brestart = false;
		Mos5View.keyframeStartTime = 0;
		Mos5View.movekeyframeStartTime = 0;
		Mos5View.dekey = 0;
		Mos5View.keyidx = 0;
		Mos5View.Pointerkey = false;
		Mos5View.optionspeed = 15;
		Mos5Activity.activity = null;
		Mos5Activity.isMHGInitialize = false;
		Mos5Activity.getRelations = false;
		Mos5Activity.isUserInteraction = false;
		Mos5Activity.m_downloadUrl = null;
		Mos5Sound.player = null;
	}
}
