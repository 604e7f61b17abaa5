/*
 * Runs cross-game promotion end to end under Robolectric. setUp logs a game in against a test
 * platform server with CGP enabled and every campaign, start, completion and report cleared. It
 * then builds a MobileIxrorioCGPImpl whose handler records each answer in a shared list. Each test
 * seeds campaigns and calls check to run requestPromotion off the UI thread and take the first
 * answer. It then exercises banners, launches, rewards and reports, judging them by started
 * intents and the server's recorded collections.
 */
package com.ixrorio.hsp.cgp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.hsp.cgp.MHGCGPResponseHandler;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.nhncorp.MOS5RELOAD.GameDataConstants;
import com.nhncorp.MOS5RELOAD.GameRun;
import com.nhncorp.MOS5RELOAD.Mos5Activity;
import com.nhncorp.MOS5RELOAD.WebViewControlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CGPService;
import standin.PlatformServer;

/** Cross-game promotion as a game calls it, after its login, against the stand-in CGP server. */
@RunWith(RobolectricTestRunner.class)
public class MobileIxrorioCGPImplTest {
	/**
	 * OTHER is a second game number. It is the reward game of GAME's campaigns and, in
	 * openBranches, the game that calls in.
	 */
	private static final int GAME = GameDataConstants.GAMENO, OTHER = 10060;
	/**
	 * The prefix shared by every expected page and image address.
	 */
	private static final String PAGES = CGPService.URL + "/CGPServer/";

	private PlatformServer server;
	private Mos5Activity game;
	private MobileIxrorioCGPImpl cgp;
	private long member;
	/**
	 * A thread-safe list, since handler callbacks may add answers while the test thread polls it.
	 */
	private final List<Object> answers = new CopyOnWriteArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = GameRun.setUp("00");
		server.launching.withCGP = true;
		server.cgp.available = true;
		// Cleared here so that campaigns and records from an earlier test cannot satisfy a later
		// assertion.
		server.cgp.campaigns.clear();
		server.cgp.started.clear();
		server.cgp.completed.clear();
		server.cgp.reports.clear();
		game = GameRun.startAndLogin();
		member = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
		// The caller is built after login so it takes the logged-in game's data.
		cgp = caller(MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface());
	}

	/**
	 * Each caller gets its own single-thread pool but shares the session's UI notification
	 * handler. A null response is recorded as "no answer", so waiting on the list still ends.
	 */
	private MobileIxrorioCGPImpl caller(GameData data) {
		return new MobileIxrorioCGPImpl(data, new MHGCGPResponseHandler() {
			public void requestPromotionRes(Object context, CGPResponse response) {
				answers.add(response == null ? "no answer" : response);
			}

			public void requestSingleGameRewardCompletedRes(Object context, boolean result) {
				answers.add(result);
			}
		}, MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler(), new NomadThreadPoolExecutor(1));
	}

	private void campaign(int id, int gameNo, CGPType.EventType type, CGPType.ImageType image, int rewardGameNo, String name) {
		server.cgp.campaigns.add(new CGPService.Campaign(id, gameNo, type.name(), image.getValue(), rewardGameNo, name));
	}

	/** requestPromotion off the UI thread, as a caller makes it; the handler's answer, null if none was asked. */
	private Object check(final MobileIxrorioCGPImpl c) throws Exception {
		answers.clear();
		final boolean[] queued = new boolean[1];
		// The one-element array carries the result out of the lambda, and join makes the write
		// visible here before it is read.
		Thread t = new Thread(() -> queued[0] = c.requestPromotion(game));
		t.start();
		t.join();
		// False means nothing was queued, so no answer will come and waiting would only time out.
		if (!queued[0]) {
			return null;
		}
		GameRun.waitFor(() -> !answers.isEmpty());
		return answers.get(0);
	}

	/** The page launchPromotion opened: resolved to the web view screen. */
	private Intent page(Activity from) {
		Intent page = shadowOf(from).getNextStartedActivity();
		assertEquals("ixrorio.hsp.promotionweb", page.getAction());
		// Resolving the intent proves the manifest maps the promotionweb action to
		// WebViewControlActivity.
		assertEquals(WebViewControlActivity.class.getName(), from.getPackageManager().resolveActivity(page, 0).activityInfo.name);
		return page;
	}

	@Test
	public void checkForAPromotion() throws Exception {
		campaign(1, GAME, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BUTTON, OTHER, "MOS6");
		CGPResponse r = (CGPResponse) check(cgp);
		assertTrue(r.isPromotionCheck());
		assertFalse(r.isRewardCheck());
		assertEquals(CGPType.EventType.CROSS_GAME_PROMOTION, r.getEventType());
		assertEquals(OTHER, r.getPromotionInfo().getRewardGameNo());
		assertEquals("MOS6", cgp.getPromotionInfo().getName());
		assertEquals(PAGES + "image?id=11&w=96&h=96", cgp.getImageInfo()[0]);
	}

	@Test
	public void checkBranches() throws Exception {
		// no promotion: nothing to show or open
		CGPResponse r = (CGPResponse) check(cgp);
		// Even with no campaign an answer arrives, with both checks false.
		assertFalse(r.isPromotionCheck() || r.isRewardCheck());
		assertFalse(cgp.drawPromotionBanner(game, 0));
		assertFalse(cgp.launchPromotion(game));
		assertNull(shadowOf(game).getNextStartedActivity());
		// the launching server names no CGP server
		campaign(1, GAME, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BUTTON, OTHER, "MOS6");
		server.launching.withCGP = false;
		MobileIxrorioCGPImpl other = caller(MHGContainer.getInstance().getMobileIxrorio().getGameDataInterface());
		// With withCGP false the fresh caller queues nothing, so check returns null without
		// waiting.
		assertNull(check(other));
		assertFalse(other.launchPromotion(game));
		// the CGP server fails
		server.launching.withCGP = true;
		server.cgp.available = false;
		// Now a request is queued but the server fails, so the handler receives null.
		assertEquals("no answer", check(other));
		assertFalse(other.launchPromotion(game));
		assertFalse(other.drawPromotionBanner(game, 0));
	}

	@Test
	public void bannerOverTheGame() throws Exception {
		campaign(1, GAME, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BUTTON, OTHER, "MOS6");
		check(cgp);
		assertTrue(cgp.drawPromotionBanner(game, 0x80000000));
		View banner = game.getWindow().getDecorView().findViewWithTag("cgpBanner");
		final ImageView image = (ImageView) banner.findViewWithTag("cgpBannerImage");
		assertTrue(cgp.isShowingPromotionBanner());
		// The image loads in the background, so the test waits for a bitmap before checking its
		// width.
		GameRun.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Clicking the image both removes the banner from the window and starts the promotion
		// page.
		image.performClick();
		assertNull(banner.getParent());
		assertFalse(cgp.isShowingPromotionBanner());
		assertTrue(page(game).getStringExtra("webUrl").startsWith(PAGES + "promotion.html?"));
		assertTrue(cgp.drawPromotionBanner(game, 0x80000000));
		game.getWindow().getDecorView().findViewWithTag("cgpBannerClose").performClick();
		assertNull(game.getWindow().getDecorView().findViewWithTag("cgpBanner"));
		// The two banners yield four reports keyed campaign/member/code. The size check counts the
		// repeated code, which contains alone could not.
		GameRun.waitFor(() -> server.cgp.reports.size() == 4);
		for (String report : new String[] { "1", "2", "1", "3" }) {
			assertTrue(server.cgp.reports.contains("1/" + member + "/" + report));
		}
	}

	@Test
	public void openThePromotionPage() throws Exception {
		campaign(1, GAME, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BUTTON, OTHER, "MOS6");
		check(cgp);
		assertTrue(cgp.launchPromotion(game));
		Intent page = page(game);
		String url = page.getStringExtra("webUrl");
		assertTrue(url, url.startsWith(PAGES + "promotion.html?") && url.contains("promoId=11") && url.contains("memberNo=" + member) && url.contains("installedCheck=n"));
		// Launching records the start on the server as member/campaign, which openBranches relies
		// on later.
		GameRun.waitFor(() -> server.cgp.started.contains(member + "/1"));
		// The started intent is fed to the real web screen to check its title, its loaded address
		// and its close button.
		ActivityController<WebViewControlActivity> web = Robolectric.buildActivity(WebViewControlActivity.class, page).setup();
		assertEquals("MOS6", ((TextView) web.get().findViewById(com.nhncorp.MOS5RELOAD.R.id.nomadTopbarTitle)).getText().toString());
		WebView view = (WebView) web.get().findViewById(com.nhncorp.MOS5RELOAD.R.id.nomadBaseWebView);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		web.get().findViewById(com.nhncorp.MOS5RELOAD.R.id.nomadTopbarClose).performClick();
		assertTrue(web.get().isFinishing());
	}

	@Test
	public void openBranches() throws Exception {
		// a banner creative leads to the store
		campaign(2, GAME, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BANNER, OTHER, "MOS6");
		check(cgp);
		assertTrue(cgp.launchPromotion(game));
		// A BANNER creative yields an ACTION_VIEW store intent rather than a promotionweb page.
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://store.game-portal.example/apps/com.example.game" + OTHER + "?market=KG&execute=N", store.getDataString());
		// the member comes to the promoted game: its reward page
		GameRun.waitFor(() -> server.cgp.started.contains(member + "/2"));
		server.cgp.campaigns.clear();
		campaign(3, OTHER, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BUTTON, GAME, "MOS5");
		campaign(2, GAME, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BUTTON, OTHER, "MOS6");
		// This caller plays the promoted game. Since campaign 2 was already started for the
		// member, its check reports a reward, not a promotion.
		MobileIxrorioCGPImpl promoted = caller(new BasicGameDataImpl(OTHER, "MOS6", "1.0", "KR", GameDataConstants.KOREALNC, "KG", game));
		CGPResponse r = (CGPResponse) check(promoted);
		assertTrue(r.isRewardCheck());
		assertEquals("MOS6", r.getRewardInfo().getName());
		assertTrue(promoted.launchPromotion(game));
		Intent complete = page(game);
		String url = complete.getStringExtra("webUrl");
		assertTrue(url, url.startsWith(PAGES + "complete.html?") && url.contains("promoId=2"));
		assertEquals("MOS6", complete.getStringExtra("title"));
	}

	@Test
	public void inGameEventPageRewardAndReport() throws Exception {
		campaign(4, GAME, CGPType.EventType.IN_GAME_EVENT, CGPType.ImageType.BUTTON, GAME, "Event");
		// Without a prior check, the reward call returns false.
		assertFalse(cgp.requestSingleGameRewardCompleted(game));
		check(cgp);
		assertTrue(cgp.launchPromotion(game));
		Intent page = page(game);
		String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
		// The event page carries the campaign id, the member number and the session ticket, in a
		// fixed order.
		assertEquals(PAGES + "event.html?promotionId=4&memberNo=" + member + "&ticket=" + ticket, page.getStringExtra("webUrl"));
		// it opens again, and a launch whose start is not sent, or from a closing screen, opens nothing
		assertTrue(cgp.launchPromotion(game));
		com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl session = MHGContainer.getInstance().getMobileIxrorio();
		// Removing the session makes the launch fail; the session is put back before the next
		// step.
		MHGContainer.getInstance().setMobileIxrorio(null);
		assertFalse(cgp.launchPromotion(game));
		MHGContainer.getInstance().setMobileIxrorio(session);
		Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
		closing.finish();
		// A finishing activity opens nothing, and the launch that follows shows nothing else has
		// changed.
		assertFalse(cgp.launchPromotion(closing));
		assertTrue(cgp.launchPromotion(game));
		// the event's reward, then the next check finds it ready
		answers.clear();
		assertTrue(cgp.requestSingleGameRewardCompleted(game));
		GameRun.waitFor(() -> !answers.isEmpty());
		assertEquals(Boolean.TRUE, answers.get(0));
		assertTrue(((CGPResponse) check(cgp)).isRewardCheck());
		// reportBI queues a report with the given code, which the server files under campaign 4
		// and this member.
		assertTrue(cgp.reportBI(2));
		GameRun.waitFor(() -> server.cgp.reports.contains("4/" + member + "/2"));
		// the server takes no reward of a promotion that is no event
		server.cgp.campaigns.clear();
		campaign(4, GAME, CGPType.EventType.CROSS_GAME_PROMOTION, CGPType.ImageType.BUTTON, OTHER, "MOS6");
		answers.clear();
		// The call itself still queues; only the server's answer is false.
		assertTrue(cgp.requestSingleGameRewardCompleted(game));
		GameRun.waitFor(() -> !answers.isEmpty());
		assertEquals(Boolean.FALSE, answers.get(0));
	}
}
