/*
 * Stand-in for the platform's launching server (outside code): the game's service state and the
 * addresses of the platform's servers, all pointing at this stand-in under the host name the
 * request came to.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LaunchingService implements HttpHandler {
	/** The service state it answers: "00" open, "02"/"03" update, "04"/"08"/"10" maintenance ... */
	public volatile String state;
	/** False: answers 503, as a launching server that is down. */
	public volatile boolean available = true;
	/** False: the answer names no servers. */
	public volatile boolean withServers = true;
	/** False: the launching server names no CGP server (getCGPUrl.json answers 404). */
	public volatile boolean withCGP = true;
	/** The port of the relay's front server that the answer names. */
	public volatile int mfsPort = PlatformServer.MFS_PORT;
	/** How many launching answers were asked for. */
	public volatile int requests;

	LaunchingService(String state) {
		this.state = state;
	}

	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String http = "http://" + host + ":" + PlatformServer.HTTP_PORT;
		JSONObject answer = new JSONObject();
		if (path.endsWith("/getLaunchingInfo.json")) {
			requests++;
			answer.put("state", state);
			answer.put("downloadUrl", http + "/store/download");
			answer.put("maintenanceInfoUrl", http + "/notice/maintenance");
			answer.put("faqUrl", http + "/cs/faq");
			if (withServers) {
				JSONObject servers = new JSONObject();
				servers.put("MFS", host + ":" + mfsPort);
				servers.put("NOMAD", NomadService.ADDRESS);
				servers.put("NOTICE", http + "/notice");
				servers.put("CS", http + "/cs/");
				servers.put("RTA_BIP", http + "/bip/rta");
				servers.put("STABILITY_BIP", http + "/bip/stability");
				servers.put("GAME_INDICATOR_BIP", http + "/bip/indicator");
				servers.put("LITMUS", http + "/litmus/patterns");
				answer.put("serverInfos", servers);
			}
		}
		if (path.endsWith("/getCGPUrl.json") && withCGP) {
			answer.put("serverUrl", CGPService.URL);
			answer.put("promotionPageUrl", CGPService.URL + "/CGPServer/promotion.html");
			answer.put("completePageUrl", CGPService.URL + "/CGPServer/complete.html");
		}
		// The payment servers of the platform's test (alpha) phase, which the store stand-ins serve.
		if (path.endsWith("/getBillingInfos.json")) {
			answer.put("shopServerUrl", "http://alpha-shop.example:" + PlatformServer.HTTP_PORT + "/shop");
			answer.put("billingServerUrl", "http://billing.example:" + PlatformServer.HTTP_PORT + "/billing");
			answer.put("storeGatewayUrl", "http://gateway.example:" + PlatformServer.HTTP_PORT + "/gateway");
			answer.put("googleCheckoutPurchaseTimeout", "20000");
		}
		if (!available || answer.isEmpty()) {
			send(exchange, available ? 404 : 503, "");
		} else {
			send(exchange, 200, answer.toJSONString());
		}
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
