/*
 * Robolectric tests that drive the game's purchases through a Market billing service bound in
 * place of the real one and through the test server that GameRun holds. installMarket clears the
 * static billing state and then binds a chosen MarketBillingService class, so each test starts
 * from a fresh connection. setUp installs the base Market, and one test reinstalls the paid one.
 * Broadcasts from the Market start the app's BillingService, and runServices runs those starts by
 * hand. open resolves each started intent through the manifest before it builds the screen. The
 * tests check order states and error codes on server.payment and the engine calls that GameRun
 * records.
 */
package com.nhncorp.MOS5RELOAD;

import static com.nhncorp.MOS5RELOAD.GameRun.engineGot;
import static com.nhncorp.MOS5RELOAD.GameRun.logged;
import static com.nhncorp.MOS5RELOAD.GameRun.server;
import static com.nhncorp.MOS5RELOAD.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.webkit.WebView;

import com.android.vending.billing.MarketBillingService;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.payment.MHGPaymentResponseHandler;
import com.ixrorio.hsp.payment.constant.DBConstant;
import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.googlecheckout.purchase.GooglePurchase;
import com.ixrorio.hsp.payment.googlecheckout.security.NonceGenerator;
import com.ixrorio.hsp.payment.googlecheckout.service.BillingService;
import com.ixrorio.hsp.payment.googlecheckout.ui.activity.GoogleCheckoutActivity;
import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.impl.PaymentStateMachine;
import com.ixrorio.hsp.payment.model.CheckProductResponse;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.model.PurchaseResponse;
import com.ixrorio.hsp.payment.model.RequestProductResponse;
import com.ixrorio.hsp.payment.nhnbilling.ui.activity.PaymentWebViewActivity;
import com.ixrorio.hsp.payment.nhnbilling.util.PackageInstaller;
import com.ixrorio.hsp.payment.tstore.ui.activity.TStoreIAPActivity;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.nhncorp.hangame.android.silos.api.BillingLoginActivity;
import com.nhncorp.hangame.android.silos.api.ClientConnectorExImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PaymentService;
import standin.PaymentService.State;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Set by the tests that log in, and used by billingPage and by the checks on the member
	 * number.
	 */
	private Mos5Activity game;
	/**
	 * Counts start ids across every BillingService start in one test, so each startCommand gets a
	 * new id.
	 */
	private int startId;
	/** What the recording handler got. */
	private final List<Object> answers = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		// The base Market binds first; a test that needs a paying account calls installMarket
		// again, which overrides this binding.
		installMarket(MarketBillingService.class);
	}

	/**
	 * GameRun is set up anew before the billing statics are cleared, so nothing from an earlier
	 * test's session stays queued.
	 */
	private void installMarket(Class<? extends MarketBillingService> market) throws Exception {
		GameRun.setUp("00");
		// These statics outlive a single test in the same JVM; without clearing them, requests
		// from an earlier test could be replayed to the new Market.
		BillingService.mIBindService = null;
		BillingService.mPendingRequests.clear();
		BillingService.mSentRequests.clear();
		PaymentStateMachine.setServiceConnected(false);
		PaymentStateMachine.resetState();
		// Clears the private static GooglePurchase instance by reflection, so this test does not
		// start with the object an earlier test left behind.
		Field instance = GooglePurchase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
		// Any bindService with this intent now gets the binder of a newly set-up service of the
		// given class. The component name stays the base class's name even when a subclass is
		// bound.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", MarketBillingService.class.getName()), Robolectric.setupService(market).onBind(bind));
	}

	@After
	public void tearDown() {
		// Stops the state machine's timer so it cannot fire into the next test.
		PaymentStateMachine.cancelTimer();
	}

	/** The device: the Market's broadcasts started the app's billing service; it runs them. */
	private void runServices() {
		Intent intent;
		// Empties the queue of started services; intents for any other component are dropped
		// unrun.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(BillingService.class.getName())) {
				// Each start builds a new BillingService instance, creates it and runs one command
				// with flags 0 and the next start id.
				Robolectric.buildService(BillingService.class, intent).create().startCommand(0, ++startId);
			}
		}
	}

	/** The device opens the activity the app started, as its manifest resolves the intent. */
	private <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
		// The app may start the screen asynchronously, so this waits until an intent is queued on
		// the launching activity.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The manifest must resolve the intent to the expected class, so a wrong action or filter
		// fails here and the screen is never built directly.
		assertEquals(screen.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The game buys slot 1 and the player agrees: the checkout runs until the shop reserved the order. */
	private PaymentService.Order buy() {
		game = GameRun.startAndLogin();
		game.purchaseItem(1);
		// The game first asks the player to agree; pressing the positive button is the player's
		// yes.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		open(game, GoogleCheckoutActivity.class);
		// The order counts as reserved once the shop server holds an order under the state
		// machine's current order sequence.
		waitFor(() -> server.payment.orders.containsKey(PaymentStateMachine.getCurrentOrderSeq()));
		return server.payment.orders.get(PaymentStateMachine.getCurrentOrderSeq());
	}

	/** A payment object of the game's for another store, answering to handler. */
	private static MobileIxrorioPaymentImpl payment(StoreId store, MHGPaymentResponseHandler handler) {
		// Borrows the game's own payment object for its data interface and UI handler. A null
		// handler keeps the game's response handler.
		MobileIxrorioPaymentImpl game = MHGPaymentContainer.getInstance().getMobileIxrorioPayment();
		return new MobileIxrorioPaymentImpl(game.getGameDataInterface(), handler == null ? game.getResponseHandler() : handler, game.getUiNotificationHandler(), store);
	}

	/** A handler that records the answers of the undelivered products. */
	private MHGPaymentResponseHandler recorder() {
		return new MHGPaymentResponseHandler() {
			public void purchaseRes(Object context, PurchaseResponse res) {
			}

			public void requestUndeliveredProductsRes(Object context, RequestProductResponse res) {
				// A status of 0 records the item id list; any other status records the status
				// number. answers therefore mixes lists, strings and Integers, which later
				// equality checks rely on.
				answers.add(res.status == 0 ? res.getItemIdList() : res.status);
			}

			public void checkUndeliveredProductsRes(Object context, CheckProductResponse res) {
				// A status of 0 records "remain N", for example "remain 0" when nothing is left to
				// deliver.
				answers.add(res.status == 0 ? "remain " + res.getRemain() : res.status);
			}
		};
	}

	/** A purchase notification of the Market's form, as a forger or the Market would send it. */
	private static void notifyPurchase(long nonce, long payload, String productId, String signature) {
		// The order seq travels as developerPayload and also names the notification, for example
		// payload 7 gives notificationId "F7".
		String signed = "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"F" + payload + "\",\"orderId\":\"F\",\"packageName\":\"com.nhncorp.MOS5RELOAD\",\"productId\":\""
				+ productId + "\",\"developerPayload\":\"" + payload + "\",\"purchaseTime\":1,\"purchaseState\":0}]}";
		// A null signature signs the exact JSON with the Market's key; a given signature is sent
		// as is, so it need not match the data.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", signed).putExtra("inapp_signature", signature == null ? MarketBillingService.signatureOf(signed) : signature));
	}

	private static boolean paidOrder() {
		return engineGot("ConnectResult(1000, 0, 300)");
	}

	@Test
	public void theGamesPurchaseFailsOnTheUnpaidMarket() {
		PaymentService.Order order = buy();
		assertEquals("mos5reload_point_300", order.prodId);
		// On the unpaid Market the engine gets this call, the server logs the error, and the order
		// is never confirmed.
		waitFor(() -> engineGot("ConnectResult(2000, 0, 0)"));
		waitFor(() -> server.payment.errors.contains("50011001"));
		assertEquals(State.RESERVED, order.state);
		assertFalse(paidOrder());
	}

	@Test
	public void aPaidPurchaseGivesTheSlotsPointsAndIsDelivered() throws Exception {
		// Replaces the base Market from setUp before the purchase starts.
		installMarket(PaidMarketBillingService.class);
		PaymentService.Order order = buy();
		// The paid Market notifies only after its buy-page time, so the started services are run
		// again on each poll until the engine gets the paid result.
		waitFor(() -> {
			runServices();
			return paidOrder();
		});
		assertEquals(State.CONFIRMED, order.state);
		// The gateway's report comes before the transaction's completion, and each is reported
		// once.
		assertEquals("[GOOGLE_PURCHASE_SUCCESS, COMPLETE_TRANSACTION]", order.reports.toString());
		// Delivery happens later than confirmation, through the request for undelivered products
		// that the app makes by itself.
		waitFor(() -> order.state == State.DELIVERED && logged("HSP_pay", "requestUndeliveredProductsRes response.getItemIdList() = 1"));
	}

	/** The device's web view, as far as the billing page needs it: it keeps the address and body the page posts. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Only the last post is kept; a second post overwrites both fields.
		 */
		String postedUrl;
		byte[] postedBody;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			postedUrl = url;
			postedBody = body;
		}
	}

	/** The game's NHN billing purchase: its page gets the billing sign-in's code with answer (the sign-in's own if null), its background work run at once. */
	private PaymentWebViewActivity billingPage(Intent answer) {
		// The purchase goes through a payment object for the KOREA_NHN_BILLING store that answers
		// to the game's own handler.
		payment(StoreId.KOREA_NHN_BILLING, null).purchase(game, "mos5reload_point_100");
		PaymentWebViewActivity web = open(game, PaymentWebViewActivity.class).get();
		// Peeked before open consumes it, because receiveResult needs the same intent to match the
		// request.
		Intent signIn = shadowOf(web).peekNextStartedActivity();
		Activity login = open(web, BillingLoginActivity.class).get();
		// AsyncTasks now run on the calling thread, so the work that the sign-in result starts
		// finishes inside receiveResult.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A null answer passes on the sign-in screen's own result intent; otherwise the given
		// intent replaces it, with the sign-in's result code kept.
		shadowOf(web).receiveResult(signIn, shadowOf(login).getResultCode(), answer == null ? shadowOf(login).getResultIntent() : answer);
		return web;
	}

	private static String posted(PaymentWebViewActivity web) {
		// Null while the page has posted nothing.
		return ((PostingWebView) Shadow.extract(web.getWindow().getDecorView().findViewWithTag("nomadBaseWebView"))).postedUrl;
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void theNhnBillingPurchaseIsReservedAndEndsUnpaidAtTheBillingPage() throws Exception {
		game = GameRun.startAndLogin();
		PaymentWebViewActivity web = billingPage(null);
		assertEquals("HG", web.getIntent().getStringExtra("storeId"));

		WebView view = (WebView) web.getWindow().getDecorView().findViewWithTag("nomadBaseWebView");
		PostingWebView device = Shadow.extract(view);
		waitFor(() -> device.postedUrl != null);
		// The first character of RSVSEQ is dropped and the rest is the order sequence, for example
		// "R42" gives 42.
		PaymentService.Order order = server.payment.orders.get(Long.valueOf(Uri.parse(device.postedUrl).getQueryParameter("RSVSEQ").substring(1)));
		assertEquals("mos5reload_point_100", order.prodId);
		// The test posts the saved body itself, as the device's web view would, and reads the
		// billing page the server returns.
		HttpURLConnection page = (HttpURLConnection) new URL(device.postedUrl).openConnection();
		page.setDoOutput(true);
		page.getOutputStream().write(device.postedBody);
		Matcher answer = Pattern.compile("nspcsp://[^']*").matcher(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(answer.find());
		// The page's client must claim the link (true) and not load it, which ends the purchase
		// unpaid.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, answer.group()));
		waitFor(() -> engineGot("ConnectResult(2000, 0, 0)"));
		assertEquals(State.RESERVED, order.state);
	}

	/** The sign-in answers authenticated, but without the member's cookie. */
	@Test
	@Config(shadows = PostingWebView.class)
	public void aSignInWithoutTheCookieEndsThePurchaseFailedBeforeTheShop() {
		game = GameRun.startAndLogin();
		// An empty intent stands for an authenticated answer with no cookie extra.
		PaymentWebViewActivity web = billingPage(new Intent());
		assertNull(posted(web));
		// No order exists for this member, so the shop was never reached.
		assertFalse(server.payment.orders.values().stream().anyMatch(o -> o.memberNo == game.getMemberNo()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> engineGot("ConnectResult(2000, 0, 0)"));
	}

	/** The launching server is down as the purchase starts, so the shop at the built-in address does not answer. */
	@Test
	@Config(shadows = PostingWebView.class)
	public void whenTheShopDoesNotAnswerNoBillingPageIsPosted() {
		game = GameRun.startAndLogin();
		// Set after login, so only the purchase meets the missing server.
		server.launching.available = false;
		PaymentWebViewActivity web = billingPage(null);
		waitFor(() -> engineGot("ConnectResult(2000, 0, 0)"));
		assertNull(posted(web));
	}

	@Test
	public void anUprightPhoneIsInPortrait() {
		// A plain activity under Robolectric's default configuration must report portrait.
		assertEquals(Configuration.ORIENTATION_PORTRAIT, ActivityUtil.getScreenOrientation(Robolectric.buildActivity(Activity.class).setup().get()));
	}

	/** The download of an APK that a billing page links breaks off midway; the next try gets it whole. */
	@Test
	public void anApkCutOffMidwayIsDownloadedWholeTheNextTime() throws Exception {
		AtomicBoolean whole = new AtomicBoolean();
		// Port 0 lets the system choose a free port, which url reads back.
		HttpServer apk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		apk.createContext("/", x -> {
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("APK ".getBytes());
			x.getResponseBody().flush();
			// On the first try the handler throws after sending "APK ", so the download ends short
			// and installAPKFile returns false.
			if (!whole.get()) {
				throw new IOException("cut off");
			}
			x.getResponseBody().write("END".getBytes());
			x.close();
		});
		apk.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://127.0.0.1:" + apk.getAddress().getPort() + "/game.apk";
		assertFalse(PackageInstaller.installAPKFile(activity, url));
		whole.set(true);
		// The second try gets "APK END" whole and hands the file to an install screen; its data
		// path is the saved file checked below.
		assertTrue(PackageInstaller.installAPKFile(activity, url));
		apk.stop(0);
		assertEquals("APK END", new String(Files.readAllBytes(Paths.get(shadowOf(activity).getNextStartedActivity().getData().getPath()))));
	}

	@Test
	public void theTStorePurchaseIsReservedAndItsDialogClosesUnpaid() {
		game = GameRun.startAndLogin();
		payment(StoreId.KOREA_T_STORE, null).purchase(game, "mos5reload_point_500");
		ActivityController<TStoreIAPActivity> store = open(game, TStoreIAPActivity.class);
		// The store screen finishes at once, and the lifecycle is run to destroy so its closing
		// path runs.
		assertTrue(store.get().isFinishing());
		store.pause().stop().destroy();
		waitFor(() -> engineGot("ConnectResult(3000, 0, 0)"));
		PaymentService.Order order = server.payment.orders.get(PaymentStateMachine.getCurrentOrderSeq());
		// The server saw the order under store id "TS2", and the user's cancel is reported while
		// the order stays reserved.
		assertEquals("TS2", order.storeId);
		waitFor(() -> order.reports.contains("USER_CANCELED"));
		assertEquals(State.RESERVED, order.state);
	}

	@Test
	public void undeliveredProductsAreCheckedAndDeliveredOnce() throws Exception {
		game = GameRun.startAndLogin();
		MobileIxrorioPaymentImpl payment = payment(StoreId.GOOGLE_CHECKOUT, recorder());
		assertTrue(payment.initialize());
		// A reservation made outside the purchase screens, then confirmed on the server and stored
		// as paid on the device, is an undelivered product.
		long seq = (Long) payment.requestShopServer("mos5reload_point_100", "GG", "").get("orderSeq");
		server.payment.orders.get(seq).state = State.CONFIRMED;
		PaymentDBManager.getInstance().insert(game, new PurchaseData(seq, DBConstant.STATUS_PAID));

		payment.checkUndeliveredProducts(game);
		// While only paid and not yet delivered, the count of remaining products is 0.
		waitFor(() -> answers.contains("remain 0"));
		payment.requestUndeliveredProducts(game);
		waitFor(() -> answers.contains(Arrays.asList("mos5reload_point_100")));
		assertEquals(State.DELIVERED, server.payment.orders.get(seq).state);
		// Delivery removes the row; a select for statuses "1" and "2" finds nothing.
		assertTrue(PaymentDBManager.getInstance().select(game, new String[] { "1", "2" }).isEmpty());
		payment.checkUndeliveredProducts(game);
		// With nothing stored, the count answer is -1.
		waitFor(() -> answers.contains("remain -1"));

		assertTrue(payment.closePaymentService());
		// Closing twice returns false the second time.
		assertFalse(payment.closePaymentService());
	}

	@Test
	public void withoutALoginNothingIsBoughtCheckedOrDelivered() {
		game = GameRun.startAndLogin();
		// The log-out goes through the client connector, so the game's payment object is still in
		// place.
		new ClientConnectorExImpl(game, GameDataConstants.GAMENO, MHGContainer.getInstance().getUdid()).Logout(ret -> {
		}, null);
		game.purchaseItem(0);
		waitFor(() -> engineGot("ConnectResult(2000, 0, 0)"));
		MobileIxrorioPaymentImpl payment = payment(StoreId.GOOGLE_CHECKOUT, recorder());
		payment.checkUndeliveredProducts(game);
		waitFor(() -> answers.size() == 1);
		payment.requestUndeliveredProducts(game);
		waitFor(() -> answers.size() == 2);
		// Both answers are the same Integer status, in call order, with no item list.
		assertEquals(Arrays.asList(50010001, 50010001), answers);
		waitFor(() -> server.payment.errors.contains("50010001"));
		assertFalse(server.payment.orders.values().stream().anyMatch(o -> o.memberNo == game.getMemberNo()));
	}

	@Test
	public void aPurchaseCountsOnlyWithAKnownNonceItsOwnOrderAndTheGatewaysConfirmation() {
		PaymentService.Order order = buy();
		long seq = PaymentStateMachine.getCurrentOrderSeq();
		// Nonce 42 was never issued; the notification is dropped before any order changes.
		notifyPurchase(42, seq, order.prodId, null);
		waitFor(() -> {
			runServices();
			return logged("BillingService", "Nonce not found: 42");
		});
		assertEquals(State.RESERVED, order.state);

		long other = (Long) game.payment.requestShopServer(order.prodId, "GG", "").get("orderSeq");
		// A valid nonce and signature with another order's seq confirm only that order, never the
		// one the purchase screens hold.
		notifyPurchase(NonceGenerator.generateNonce(), other, order.prodId, null);
		waitFor(() -> {
			runServices();
			return server.payment.orders.get(other).state == State.CONFIRMED;
		});
		assertEquals(State.RESERVED, order.state);
		assertFalse(paidOrder());

		// A signature over other data fails the check, so the purchase ends failed with the server
		// error and the order stays reserved.
		notifyPurchase(NonceGenerator.generateNonce(), seq, order.prodId, MarketBillingService.signatureOf("another order"));
		waitFor(() -> {
			runServices();
			return engineGot("ConnectResult(2000, 0, 0)");
		});
		waitFor(() -> server.payment.errors.contains("50006002"));
		assertEquals(State.RESERVED, order.state);
		assertFalse(paidOrder());
	}
}
