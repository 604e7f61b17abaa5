package com.nhncorp.MOS5RELOAD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ixrorio.hsp.mhg.MobileIxrorio.RelationsType;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioNomadImpl;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;

/**
 * The game's activity: the engine draws in a Mos5View, and the platform SDK is set up here and
 * handed to the engine. The engine calls back into the public members.
 */
public class Mos5Activity extends Activity {
	private static final String TAG = "MOS5Android Activity";

	public static Mos5Activity activity;

	/** The ordinal of each status is the message code that refreshGameState receives. */
	public enum GameStatus {
		Status_InitializeSuccess, Status_InitializeFail, Status_LoginSuccess, Status_LoginFail, Status_SuspendRes, Status_ResumeRes
	}

	public static boolean isMHGInitialize;
	public static boolean getRelations;
	public static boolean isUserInteraction;
	/** The page Mos5WebView shows: a download or a maintenance page. */
	public static String m_downloadUrl;

	public boolean isInspection;
	Mos5View mView;
	public Mos5Sound m_Sound;

	MobileIxrorioImpl mhg;
	MobileIxrorioNomadImpl nomad;
	MobileIxrorioPaymentImpl payment;

	/** The products the engine sells, by slot, and the points each gives. */
	public int PIDMAX = 4;
	public String[] mPID = { "mos5reload_point_100", "mos5reload_point_300", "mos5reload_point_500", "mos5reload_point_1000" };
	public int[] ItemPoint = { 100, 300, 500, 1000 };
	/** The product being bought. */
	public String tempPID = "";

	/** Receives the GameStatus of each answer of the SDK. */
	public Handler refreshGameState = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "game state " + GameStatus.values()[msg.what]);
		}
	};

	/** The follow-up work after a login: 19 asks for the nickname, 3 for the friend count. */
	private final Handler afterLogin = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "after login " + msg.what);
			if (msg.what == 19) {
				nomad.getUserProfile(Mos5Activity.this, getMemberNo());
			} else if (msg.what == 3) {
				getRelations = false;
				nomad.getRelations(Mos5Activity.this, RelationsType.RELATIONS_TYPE_FRIEND);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		m_Sound = new Mos5Sound();
		m_Sound.Contextinit(this);
		m_Sound.initSound();

		mView = new Mos5View(this);
		setContentView(mView);
		mView.requestFocus();

		Mos5JNILib.SetActivity(this);
		Mos5JNILib.JNIMos5JNILib();
		Mos5JNILib.JNIMos5Sound();

		BasicGameDataImpl gameData = new BasicGameDataImpl(GameDataConstants.GAMENO, GameDataConstants.GAMEID, GameDataConstants.VERSION, "KR",
				GameDataConstants.KOREALNC, GameDataConstants.MARKET, this);
		NomadThreadPoolExecutor threadPool = new NomadThreadPoolExecutor(3);
		Mos5UINotificationHandler uiHandler = new Mos5UINotificationHandler();
		mhg = new MobileIxrorioImpl(gameData, new MHGResponseHandlerImpl(), uiHandler, threadPool);
		nomad = new MobileIxrorioNomadImpl(gameData, new MHGNomadResponseHandlerImpl(this), uiHandler, threadPool);
		Mos5JNILib.SetHSP(mhg, nomad);
		payment = new MobileIxrorioPaymentImpl(gameData, new MHGPaymentResponseHandlerImpl(), uiHandler, GameDataConstants.STOREID);

		mhg.initialize(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
		Mos5JNILib.onPause();
		if (Mos5Sound.player != null) {
			Mos5Sound.player.pause();
		}
		while (mView.wakeLock.isHeld()) {
			mView.wakeLock.release();
		}
		mhg.suspend(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		mhg.resume(this);
	}

	/** Back quits the game. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Mos5View.bGameExit = true;
			mView.mRenderer.Soundstop();
			mView.mRenderer.VMclose();
			m_Sound.Soundstop();
			mhg.terminate(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Posts a GameStatus ordinal to refreshGameState, from any thread. */
	public static void sendGameState(int state) {
		activity.refreshGameState.sendEmptyMessage(state);
	}

	public void sendEmptyMsg(int what) {
		afterLogin.sendEmptyMessage(what);
	}

	public static void WLStopWaiting() {
		Log.i(TAG, "stop waiting");
	}

	public static void LoginAfter() {
		Log.i(TAG, "login done");
	}

	public boolean getLogined() {
		return mhg.isLogined();
	}

	public long getMemberNo() {
		return mhg.getMemberNo();
	}

	/** Starts the login; the engine stays inactive until its answer. */
	public void onLoginClick(View v) {
		Mos5JNILib.TDActivate(false);
		mhg.login(this);
	}

	public void LaunchNomadUI(View v) {
		mhg.launchNomadUI(this);
	}

	public void LaunchAchievementsPage(View v) {
		mhg.launchAchievementsPage(this);
	}

	/** Whether the engine shows its banner; no banner period is set for this build. */
	public boolean parseDate() {
		return false;
	}

	/** The current version may no longer be played: the download page, which quits on close. */
	public void checkVersionFail(String downloadUrl) {
		showPage(downloadUrl);
	}

	/** A newer version exists: the download page, which quits on close. */
	public void checkVersionExist(String downloadUrl) {
		showPage(downloadUrl);
	}

	/** The service is under maintenance: the maintenance page, which quits on close. */
	public void showInspection(String maintenanceInfoUrl) {
		showPage(maintenanceInfoUrl);
	}

	private void showPage(String url) {
		m_downloadUrl = url;
		startActivity(new Intent(this, Mos5WebView.class));
	}

	/** The engine's gift: the friends to choose the receiver from, in PresentView. */
	public void SendPresent() {
		getRelations = true;
		nomad.getRelations(this, RelationsType.RELATIONS_TYPE_FRIEND);
	}

	/** Shows the friends that PresentView holds, to choose a gift's receiver. */
	public void Mos5SetContentView() {
		startActivity(new Intent(this, PresentView.class));
	}

	/** The engine buys the product of a slot; the answer reaches the engine as ConnectResult. */
	public void purchaseItem(int slot) {
		tempPID = mPID[slot];
		payment.purchase(this, tempPID);
	}
}
