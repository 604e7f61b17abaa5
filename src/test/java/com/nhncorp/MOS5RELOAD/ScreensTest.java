/*
 * Robolectric tests of the community pages, the account and device-reset screens, and the photo
 * client, run against the test server that GameRun holds. Each test calls GameRun.setUp with a
 * code and starts the game, logged in except in the first test. Helpers read views by tag, press
 * the latest dialog's positive button and look up string resources by name. The assertions check
 * the screens, the server's records in server.myInfo, server.nomad and server.members, the engine
 * calls and the log lines that GameRun records.
 */
package com.nhncorp.MOS5RELOAD;

import static com.nhncorp.MOS5RELOAD.GameRun.engineGot;
import static com.nhncorp.MOS5RELOAD.GameRun.logged;
import static com.nhncorp.MOS5RELOAD.GameRun.server;
import static com.nhncorp.MOS5RELOAD.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.MobileIxrorio.HSP_GNB;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.dialog.InfoAgreementPhoneAuthDialog;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.photo.PhotoData;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.HttpStatusException;
import com.nhn.hangame.android.nomad.community.CommunityActivity;
import com.nhn.hangame.android.nomad.myinfo.activity.GameRecordInfoActivity;
import com.nhn.hangame.android.nomad.myinfo.activity.ResetDeviceInfoActivity;
import com.nhn.hangame.android.nomad.myinfo.model.InstalledGame;
import com.nhn.ixrorio.nomad.cs.activity.GameWebViewActivity;
import com.nhncorp.hangame.android.silos.HsplsMessageExecutor.LogInStatus;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.api.ClientConnectorExImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The log tag of the game's lines that the tests search with logged.
	 */
	private static final String TAG = "MOS5Android Activity";

	private static String text(View root, String tag) {
		// Throws if no view has the tag or if that view is not a TextView.
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	private static void confirm() {
		// Presses the most recently built dialog, which must be the one the step before showed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String string(Context context, String name) {
		// getIdentifier returns 0 for a missing name, and getString then throws, so a renamed
		// resource fails the test.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	private static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started since the last consumed intent.
		assertNotNull(intent);
		return intent;
	}

	private static ResetDeviceInfoActivity openReset(Mos5Activity game) {
		// The screen is built directly with the member id "me" and the game's member number, the
		// extras that reset screens started by the app carry.
		Intent intent = new Intent(game, ResetDeviceInfoActivity.class).putExtra("memberId", "me").putExtra("userMemberNo", game.getMemberNo());
		return Robolectric.buildActivity(ResetDeviceInfoActivity.class, intent).setup().get();
	}

	private static ListAdapter games(ResetDeviceInfoActivity screen) {
		ListView list = (ListView) screen.getWindow().getDecorView().findViewWithTag("nomadMyInfoGamePlayList");
		// The list wraps its adapter for header views, and the inner adapter arrives later, so
		// this waits for both and returns the inner one; its counts leave out headers.
		waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theEngineOpensThePagesWhenLoggedInElseStartsTheLogin() throws Exception {
		// Started without a login, so the launchers and the reset screen meet an offline user.
		GameRun.setUp("01");
		Mos5Activity game = GameRun.start();
		assertFalse(game.mhg.launchMyInfoPage(game));
		ResetDeviceInfoActivity reset = openReset(game);
		// The reset screen finishes itself and shows the send-data error when there is no login.
		assertTrue(reset.isFinishing());
		assertEquals(NomadConstants.ERROR_MSG_SENDDATA, alertMessage());

		// Without a login the engine's launcher starts no page; it tells the engine through
		// TDActivate(false) and a login follows.
		new Mos5JNILib().LaunchNomadUI();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(engineGot("TDActivate(false)"));
		waitFor(game::getLogined);

		new Mos5JNILib().LaunchNomadUI();
		assertEquals("ixrorio.nomad.gameplus.main", started(game).getAction());
		new Mos5JNILib().LaunchAchievementsPage();
		Intent page = started(game);
		assertEquals("ixrorio.nomad.myinfo.challenge", page.getAction());
		// The community screen shows the intent it got as text: the action on the first line, then
		// lines such as "gameno = 10052" and the member's "sno".
		View shown = Robolectric.buildActivity(CommunityActivity.class, page).setup().get().findViewById(android.R.id.content);
		String text = ((TextView) ((android.view.ViewGroup) shown).getChildAt(0)).getText().toString();
		assertTrue(text, text.startsWith("ixrorio.nomad.myinfo.challenge\n") && text.contains("\ngameno = 10052\n")
				&& text.contains("\nsno = " + game.getMemberNo()));
	}

	@Test
	public void everyPageLauncherStartsAnIntentThatAScreenOfTheAppAnswers() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		MobileIxrorioImpl mhg = game.mhg;
		String community = CommunityActivity.class.getName(), web = GameWebViewActivity.class.getName(), myInfo = GameRecordInfoActivity.class.getName();
		boolean[] launched = { mhg.launchNomadUI(game), mhg.launchNomadUI(game, HSP_GNB.MHG_MY_PROFILE), mhg.launchNomadUI(game, HSP_GNB.MHG_FRIENDS),
				mhg.launchNomadUI(game, HSP_GNB.MHG_MESSAGE), mhg.launchNomadUI(game, HSP_GNB.MHG_GAMEPLUS), mhg.launchMyInfoPage(game),
				mhg.launchUserInfoPage(game, 42), mhg.launchFriendsPage(game), mhg.launchMessagesPage(game), mhg.launchGamePlusPage(game),
				mhg.launchAchievementsPage(game), mhg.launchRankingsPage(game), mhg.launchNoticePage(game), mhg.launchFAQPage(game),
				mhg.launchCustomerCenterPage(game), mhg.launchAddFriendsPage(game), mhg.launchWebView(game, "http://lnc.game-portal.example:10080/event", "이벤트") };
		String[] screens = { community, myInfo, community, community, community, myInfo, community, community, community, community, community, community,
				web, web, community, community, web };
		// The last launcher's intent is taken aside for the web-view checks before the loop
		// consumes it.
		Intent webPage = shadowOf(game).peekNextStartedActivity();
		// Walks backward because the next started activity is the most recent one, so intents come
		// off in reverse launch order.
		for (int i = launched.length - 1; i >= 0; i--) {
			assertTrue("launcher " + i, launched[i]);
			Intent intent = started(game);
			// The action is the failure message, so a mismatch names the intent that resolved
			// wrongly.
			assertEquals(intent.getAction(), screens[i], game.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}

		GameWebViewActivity page = Robolectric.buildActivity(GameWebViewActivity.class, webPage).setup().get();
		View root = page.getWindow().getDecorView();
		assertEquals("이벤트", text(root, "nomadTopbarTitle"));
		WebView webView = (WebView) root.findViewWithTag("nomadBaseWebView");
		assertEquals("http://lnc.game-portal.example:10080/event", shadowOf(webView).getLastLoadedUrl());
		// A plain address on the same site is left to the web view (false).
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://lnc.game-portal.example:10080/other"));
		String link = "hsplsp://photo.game-portal.example:10080/hsp1_1/profiles/" + game.getMemberNo() + "/slots";
		// An hsplsp link is claimed, shows a progress dialog, loads the answer into the page as
		// data and dismisses the dialog.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
		assertEquals("[]", shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theAccountScreenShowsTheSessionSavesAnIdLogsOutAndOpensTheReset() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		long memberNo = game.getMemberNo();
		game.mhg.launchMyInfoPage(game);
		GameRecordInfoActivity screen = Robolectric.buildActivity(GameRecordInfoActivity.class, started(game)).setup().get();
		View root = screen.getWindow().getDecorView();
		// The screen shows the member number from its eighth digit on, without leading zeros; for
		// example 123456700042 shows as 42.
		assertEquals(Long.toString(Long.parseLong(Long.toString(memberNo).substring(7))), text(root, "nomadMyInfoMemberNoTextView"));
		assertEquals(SilosConnectorApi.nicknameOf(memberNo), text(root, "nomadMyInfoNicknameTextView"));
		// Empty until an id is saved.
		assertEquals("", text(root, "nomadMyInfoUserIdTextView"));

		root.findViewWithTag("nomadMyInfoSaveIxrorioID").performClick();
		// Saving fills the id as "user" plus the member number and records a sync on the server.
		waitFor(() -> ("user" + memberNo).equals(text(root, "nomadMyInfoUserIdTextView")) && server.myInfo.syncs.containsKey(memberNo));
		// The save button hides once an id is mapped.
		assertEquals(View.GONE, root.findViewWithTag("nomadMyInfoSaveIxrorioID").getVisibility());
		assertTrue(logged(TAG, "UINotificationHandler : onMappingIxrorioId"));
		assertTrue(GlobalDataProvider.getIsRefreshMyDetailInfo());

		screen.onInitGameRecordClick(null);
		Intent reset = started(screen);
		assertEquals(ResetDeviceInfoActivity.class.getName(), reset.getComponent().getClassName());
		// The reset screen gets the member number and the nickname as memberId.
		assertEquals(memberNo, reset.getLongExtra("userMemberNo", 0));
		assertEquals(SilosConnectorApi.nicknameOf(memberNo), reset.getStringExtra("memberId"));

		screen.onLogoutIxrorioIDClick(null);
		// Confirms the log-out dialog.
		confirm();
		waitFor(screen::isFinishing);
		assertTrue(logged(TAG, "UINotificationHandler : before Logout"));
		assertTrue(logged(TAG, "UINotificationHandler : onClose"));
		// The server no longer lists the member online, and the game screen is started again.
		assertFalse(server.nomad.online.containsKey(memberNo));
		assertEquals(Mos5Activity.class.getName(), started(screen).getComponent().getClassName());
		// The silos session is gone after log-out.
		assertNull(new SilosConnectorApi(game, 0, MHGContainer.getInstance().getUdid()).getLoginMemberInfo());
	}

	@Test
	public void theDeviceResetListsTheGamesMapsTheIdClearsTheSaveAndResetsTheLogin() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		long memberNo = game.getMemberNo();
		ResetDeviceInfoActivity screen = openReset(game);
		ListAdapter games = games(screen);
		assertEquals(1, games.getCount());
		assertEquals(GameDataConstants.GAMENO, ((InstalledGame) games.getItem(0)).gameNo);
		assertTrue(screen.isOnline);
		// The label shows the game's name and number with an online marker.
		assertEquals("game 10052 (접속 중)", ((TextView) games.getView(0, null, null)).getText().toString());
		// The player info line starts with the memberId extra, "me".
		assertTrue(text(screen.getWindow().getDecorView(), "nomadMyInfoAlertPlayerInfo").startsWith("me "));

		screen.onSaveIxrorioIDClick(null);
		waitFor(() -> server.myInfo.syncs.containsKey(memberNo));
		assertEquals("user" + memberNo, text(screen.getWindow().getDecorView(), "nomadMyInfoUserIdTextView"));
		assertTrue(logged(TAG, "UINotificationHandler : onMappingIxrorioId"));

		screen.onInitGameRecordClick(null);
		// Resetting asks first; the text must be this string resource.
		assertEquals(string(screen, "nomad_myinfo_alert_game_record_reset_notice_hid"), alertMessage());
		confirm();
		waitFor(screen::isFinishing);
		// After confirming, the engine clears its save files, the login status becomes reset and
		// the user is offline.
		assertTrue(engineGot("AllcleanSavefile()"));
		assertEquals(LogInStatus.Status_Reset.ordinal(), new SilosConnectorApi(game, 0, MHGContainer.getInstance().getUdid()).getLoginStatus());
		assertEquals(ConnectState.OFFLINE, game.mhg.getUserState().getConnectState());
		assertTrue(logged(TAG, "UINotificationHandler : before Logout"));
		assertFalse(server.nomad.online.containsKey(memberNo));
	}

	@Test
	public void theResetScreenWithNoGamesNoNetworkNoFriendsAndAFailedReset() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		long memberNo = game.getMemberNo();
		// Drops this member's game entries on the server, so the reset list is empty.
		server.nomad.entered.removeIf(e -> e.startsWith(memberNo + "/"));
		ResetDeviceInfoActivity screen = openReset(game);
		assertEquals(0, games(screen).getCount());

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, comparing shows the send-data error.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.goSelectCompare(null);
		assertEquals(NomadConstants.ERROR_MSG_SENDDATA, alertMessage());
		shadowOf(cm).setActiveNetworkInfo(network);
		// The network is back, but Wi-Fi is reported missing.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(MHGContainer.getInstance().isWifiConnected());
		screen.goSelectCompare(null);
		// With no friends, comparing asks the player to add one.
		assertEquals(string(screen, "nomad_myinfo_alert_no_friend_command_add"), alertMessage());
		// Makes member+1 a friend, so comparing opens the user picker for result, with request
		// code 47.
		server.members.relations.computeIfAbsent(memberNo, m -> new java.util.concurrent.ConcurrentHashMap<Long, Byte>()).put(memberNo + 1, (byte) 1);
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		// The screen's first menu item has the shortcut 'c'.
		assertEquals('c', menu.getItem(0).getAlphabeticShortcut());
		screen.goSelectCompare(null);
		ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(47, forResult.requestCode);
		Intent picker = forResult.intent;
		assertEquals("HSPUI://selectuser.whitelist", picker.getDataString());
		assertEquals(CommunityActivity.class.getName(), game.getPackageManager().resolveActivity(picker, 0).activityInfo.name);

		SilosConnectorApi silos = new SilosConnectorApi(game, 0, MHGContainer.getInstance().getUdid());
		// Logs out through the client connector, so the reset runs without a login.
		new ClientConnectorExImpl(game, 0, MHGContainer.getInstance().getUdid()).Logout(result -> { }, null);
		screen.onInitGameRecordClick(null);
		confirm();
		// The engine's save files are cleared even though the reset then fails with the
		// not-logged-in alert.
		waitFor(() -> engineGot("AllcleanSavefile()"));
		waitFor(() -> string(screen, "silos_err_not_login").equals(alertMessage()));
		// A failed reset keeps the screen open; only the menu item closes it.
		assertFalse(screen.isFinishing());
		assertEquals(LogInStatus.Status_NotLogIn.ordinal(), silos.getLoginStatus());
		screen.onOptionsItemSelected(menu.getItem(0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void photosAreUploadedListedFetchedAndDeleted() throws Exception {
		GameRun.setUp("00");
		Mos5Activity game = GameRun.startAndLogin();
		long me = game.getMemberNo();
		File file = File.createTempFile("photo", ".png");
		// A small 40 by 30 PNG is enough for every upload below.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		PhotoClientUtil photos = new PhotoClientUtil(game, 10);

		assertEquals(200, photos.uploadPhoto(game, me, 1, file));
		assertEquals(200, photos.uploadPhoto(game, me, 2, file));
		List<PhotoData> list = photos.getUserPhotoData(me);
		assertEquals(2, list.size());
		// The thumbnail URL equals the photo URL with the userNo query part, and anything after
		// it, removed.
		assertEquals(photos.getUserPhotoUrl(me, 1, true).replaceFirst("&userNo=.*", ""), list.get(0).thumbnailUrl);
		assertNotNull(photos.getUserPhoto(game, me, 1, true));
		ImageView view = new ImageView(game);
		photos.getUserPhoto(game, me, 2, false, view);
		// The image is set asynchronously as the view's background.
		waitFor(() -> view.getBackground() != null);
		assertTrue(photos.uploadAttach(game, me, file).startsWith("http://photo.game-portal.example:10080/hsp1_1/attach/"));
		try {
			// Uploading into another member's slot is refused with 403.
			photos.uploadPhoto(game, me + 1, 1, file);
			fail();
		} catch (HttpStatusException e) {
			assertEquals(403, e.getStatusCode());
		}

		assertEquals(200, photos.deletePhoto(me, 1));
		assertEquals(1, photos.getUserPhotoData(me).size());
		try {
			// Deleting the same slot twice gives 404 the second time.
			photos.deletePhoto(me, 1);
			fail();
		} catch (HttpStatusException e) {
			assertEquals(404, e.getStatusCode());
		}
		photos.deleteAllPhoto(me);
		assertTrue(photos.getUserPhotoData(me).isEmpty());
		// After deleting all photos, fetching one returns null.
		assertNull(photos.getUserPhoto(game, me, 1, true));
	}

	@Test
	public void agreeingBroadcastsTheAgreementWithTheActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InfoAgreementPhoneAuthDialog dialog = new InfoAgreementPhoneAuthDialog(activity);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending work so the broadcast is sent before the check.
		GameRun.idle();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The last broadcast carries the agreement action and the activity's toString as
		// activity_name.
		assertEquals("NOMAD_ACTION_AGREEMENT_RECEIVED", sent.get(sent.size() - 1).getAction());
		assertEquals(activity.toString(), sent.get(sent.size() - 1).getStringExtra("activity_name"));
	}
}
