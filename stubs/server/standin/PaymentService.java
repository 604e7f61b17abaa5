/*
 * Stand-in for the platform's payment servers (outside code), on the HTTP port: the shop server
 * (/shop/: order reservations, undelivered products, error reports), the store gateway
 * (/gateway/: order confirmation against the store's receipt, order status reports) and the
 * billing server's page (/billing/). An order is reserved for a member with a valid ticket, is
 * confirmed only with a Market receipt the Market signed for that order under a nonce the client
 * knows, and is delivered once. The billing page takes no payment.
 */
package standin;

import com.android.vending.billing.MarketBillingService;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentService implements HttpHandler {
	public enum State { RESERVED, CONFIRMED, DELIVERED }

	public static class Order {
		public final long memberNo;
		public final String gameNo, prodId, storeId;
		public volatile State state = State.RESERVED;
		/** The client's status reports (txLevel) in order. */
		public final List<String> reports = new CopyOnWriteArrayList<String>();

		Order(long memberNo, String gameNo, String prodId, String storeId) {
			this.memberNo = memberNo;
			this.gameNo = gameNo;
			this.prodId = prodId;
			this.storeId = storeId;
		}
	}

	public final Map<Long, Order> orders = new ConcurrentHashMap<Long, Order>();
	/** The error codes the client reported. */
	public final List<String> errors = new CopyOnWriteArrayList<String>();
	private final AtomicLong lastSeq = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
		p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		JSONObject answer = new JSONObject();
		String refusal = null;
		long memberNo = number(p.get("memberNo"));
		Order order = orders.get(number(p.get("orderSeq")));
		if (path.startsWith("/shop/") && !path.endsWith("/error.nhn") && !SilosConnectorApi.ticketOf(memberNo).equals(p.get("ticket"))) {
			refusal = "not logged in";
		} else if (path.equals("/shop/shop.nhn")) {
			long seq = lastSeq.incrementAndGet();
			orders.put(seq, new Order(memberNo, p.get("gameNo"), p.get("prodId"), p.get("storeId")));
			answer.put("orderSeq", seq);
			if ("HG".equals(p.get("storeId"))) {
				answer.put("chnl", "MOBILE");
				answer.put("rsvSeq", "R" + seq);
			} else if ("TS2".equals(p.get("storeId"))) {
				JSONObject store = new JSONObject();
				store.put("appId", "OA" + p.get("gameNo"));
				store.put("tid", "T" + seq);
				answer.put("storeAddInfo", store);
			}
		} else if (path.equals("/shop/checkitem.nhn")) {
			boolean waiting = false;
			for (Order o : orders.values()) {
				waiting |= o.memberNo == memberNo && o.gameNo.equals(p.get("gameNo")) && o.state == State.CONFIRMED;
			}
			answer.put("remain", waiting ? 0L : -1L);
		} else if (path.equals("/shop/deliverStandAloneItem.nhn")) {
			JSONArray seqs = new JSONArray(), items = new JSONArray();
			for (String s : p.getOrDefault("orderSeqList", "").split("\\|")) {
				Order o = orders.get(number(s));
				if (o != null && o.memberNo == memberNo && o.state == State.CONFIRMED) {
					o.state = State.DELIVERED;
					seqs.add(number(s));
					items.add(o.prodId);
				}
			}
			answer.put("orderSeqList", seqs);
			answer.put("itemIdList", items);
		} else if (path.equals("/shop/error.nhn")) {
			errors.add(p.get("code"));
		} else if (path.equals("/gateway/confirmOrder.nhn") || path.equals("/gateway/retryOrder.nhn")) {
			refusal = order == null || order.memberNo != memberNo || order.state != State.RESERVED ? "no such order" : receiptRefusal(order, p);
			if (refusal == null) {
				order.state = State.CONFIRMED;
			}
		} else if (path.equals("/gateway/sendStatus.nhn")) {
			if (order == null || order.memberNo != memberNo || !md5(memberNo + "MSIShgJS" + p.get("orderSeq")).equals(p.get("encryptedString"))) {
				refusal = "bad status report";
			} else {
				order.reports.add(p.get("txLevel"));
			}
		} else if (path.equals("/billing/pay/mobile/pay.nhn")) {
			String message = orders.containsKey(number(p.getOrDefault("RSVSEQ", "").replaceFirst("^R", ""))) ? "결제 수단이 없습니다." : "예약이 없습니다.";
			byte[] page = ("<html><body><script>location.href='nspcsp://billFail?message=" + message + "';</script></body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
			return;
		} else {
			LaunchingService.send(exchange, 404, "");
			return;
		}
		answer.put("status", refusal == null ? 0L : 1L);
		answer.put("msg", refusal == null ? "" : refusal);
		LaunchingService.send(exchange, 200, answer.toJSONString());
	}

	/** Why the store's receipt does not confirm the order; null when it does. */
	@SuppressWarnings("unchecked")
	private static String receiptRefusal(Order order, Map<String, String> p) {
		if (!"GG".equals(order.storeId)) {
			return "no receipt of the store";
		}
		try {
			JSONParser parser = new JSONParser();
			Map<String, Object> info = (Map<String, Object>) parser.parse(new String(Base64.getDecoder().decode(p.get("storeAddInfo")), StandardCharsets.UTF_8));
			String signed = (String) info.get("signedData");
			if (!MarketBillingService.signatureOf(signed).equals(info.get("signature"))) {
				return "bad signature";
			}
			Map<String, Object> data = (Map<String, Object>) parser.parse(signed);
			if (!Arrays.asList(((String) info.get("knownNonces")).split(",")).contains(String.valueOf(data.get("nonce")))) {
				return "unknown nonce";
			}
			for (Map<String, Object> o : (List<Map<String, Object>>) data.get("orders")) {
				if (p.get("orderSeq").equals(o.get("developerPayload")) && order.prodId.equals(o.get("productId")) && Long.valueOf(0).equals(o.get("purchaseState"))) {
					return null;
				}
			}
			return "no purchase of the order";
		} catch (Exception e) {
			return "bad receipt";
		}
	}

	private static Map<String, String> params(String text) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return -1;
		}
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
