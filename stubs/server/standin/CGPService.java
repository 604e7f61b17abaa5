/*
 * Stand-in for the platform's cross-game promotion server (an ad service, outside code) at
 * cgp.game-portal.example: its campaigns, each member's promotions and rewards as the members'
 * requests make them, the promotion pages and the creatives' images.
 */
package standin;

import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CGPService implements HttpHandler {
	public static final String URL = "http://cgp.game-portal.example:" + PlatformServer.HTTP_PORT;

	/** A campaign: shown in gameNo, promoting rewardGameNo (or this game's own event). */
	public static class Campaign {
		public final int promotionId, gameNo, typeCode, rewardGameNo;
		public final String eventType, name;

		public Campaign(int promotionId, int gameNo, String eventType, int typeCode, int rewardGameNo, String name) {
			this.promotionId = promotionId;
			this.gameNo = gameNo;
			this.eventType = eventType;
			this.typeCode = typeCode;
			this.rewardGameNo = rewardGameNo;
			this.name = name;
		}

		/** The creative's id. */
		int id() {
			return promotionId * 10 + typeCode;
		}

		@SuppressWarnings("unchecked")
		JSONObject json() {
			JSONObject o = new JSONObject();
			o.put("id", id());
			o.put("promotionId", promotionId);
			o.put("typeCode", typeCode);
			o.put("rewardGameNo", rewardGameNo);
			o.put("name", name);
			o.put("packageName", "com.example.game" + rewardGameNo);
			o.put("androidStoreUrl", "http://store.game-portal.example/apps/com.example.game" + rewardGameNo);
			o.put("promotionUrl", URL + "/CGPServer/event.html?promotionId=" + promotionId);
			return o;
		}
	}

	public final List<Campaign> campaigns = new CopyOnWriteArrayList<Campaign>();
	/** "memberNo/promotionId" of the promotions members started, and of those they completed. */
	public final Set<String> started = ConcurrentHashMap.newKeySet(), completed = ConcurrentHashMap.newKeySet();
	/** "promotionId/memberNo/optionType" of each BI report. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	/** False: answers 503, as a server that is down. */
	public volatile boolean available = true;

	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		String op = exchange.getRequestURI().getPath().replaceFirst("^/CGPServer/", "");
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		if (!available) {
			LaunchingService.send(exchange, 503, "");
			return;
		}
		if (op.equals("image")) {
			image(exchange, number(q.get("w")), number(q.get("h")));
			return;
		}
		if (op.endsWith(".html")) {
			Campaign c = find(number(q.get(op.equals("event.html") ? "promotionId" : "promoId")), 0);
			String body = c == null ? "" : "<html><body><h3>" + c.name + "</h3>" + op + "</body></html>";
			send(exchange, c == null ? 404 : 200, "text/html", body.getBytes(StandardCharsets.UTF_8));
			return;
		}
		long memberNo = Long.parseLong(q.getOrDefault("memberNo", "0"));
		if (!SilosConnectorApi.ticketOf(memberNo).equals(q.get("ticket"))) {
			LaunchingService.send(exchange, 403, "");
			return;
		}
		int gameNo = number(q.get("gameNo"));
		int promotionId = number(q.get("promotionId"));
		JSONObject answer = new JSONObject();
		if (op.equals("CheckPromotion")) {
			Campaign shown = null, reward = null;
			for (Campaign c : campaigns) {
				String key = memberNo + "/" + c.promotionId;
				// the member came to the promoted game: the promotion is completed
				if (c.eventType.equals("CROSS_GAME_PROMOTION") && c.rewardGameNo == gameNo && started.contains(key)) {
					completed.add(key);
				}
				if (reward == null && c.rewardGameNo == gameNo && completed.contains(key)) {
					reward = c;
				}
				if (shown == null && c.gameNo == gameNo) {
					shown = c;
				}
			}
			Campaign c = shown != null ? shown : reward;
			answer.put("eventType", c == null ? "CROSS_GAME_PROMOTION" : c.eventType);
			answer.put("promotionCheck", shown != null);
			answer.put("rewardCheck", reward != null);
			if (shown != null) {
				answer.put("promotionInfo", shown.json());
			}
			if (reward != null) {
				answer.put("rewardInfo", reward.json());
			}
			JSONArray images = new JSONArray();
			if (c != null) {
				String image = URL + "/CGPServer/image?id=" + c.id();
				images.add(image + "&w=96&h=96");
				images.add(image + "&w=480&h=80");
				images.add(image + "&w=320&h=80");
			}
			answer.put("imageInfo", images);
		} else if (op.equals("ReqPromotionStart")) {
			Campaign c = find(promotionId, 0);
			if (c != null) {
				started.add(memberNo + "/" + promotionId);
			}
			answer.put("success", c != null);
		} else if (op.equals("ReqSingleGameRewardCompleted")) {
			Campaign c = find(promotionId, gameNo);
			boolean event = c != null && c.eventType.equals("IN_GAME_EVENT");
			if (event) {
				completed.add(memberNo + "/" + promotionId);
			}
			answer.put("success", event);
		} else if (op.equals("ReportBI")) {
			answer.put("success", find(promotionId, 0) != null && reports.add(promotionId + "/" + memberNo + "/" + q.get("optionType")));
		} else {
			LaunchingService.send(exchange, 404, "");
			return;
		}
		LaunchingService.send(exchange, 200, answer.toJSONString());
	}

	/** The campaign of a promotion or creative id, shown in gameNo unless that is 0. */
	private Campaign find(int id, int gameNo) {
		for (Campaign c : campaigns) {
			if ((c.promotionId == id || c.id() == id) && (gameNo == 0 || c.gameNo == gameNo)) {
				return c;
			}
		}
		return null;
	}

	/** A plain image of the size asked for. */
	private static void image(HttpExchange exchange, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < img.getWidth() * img.getHeight(); i++) {
			img.setRGB(i % img.getWidth(), i / img.getWidth(), 0x3366cc);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(exchange, 200, "image/png", out.toByteArray());
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static int number(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}
}
