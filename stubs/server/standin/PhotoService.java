/*
 * Stand-in for the platform's photo server (outside code): the photos in the slots of members'
 * profiles and attached images, kept in memory. Listing, uploading and deleting need the
 * member's ticket (auth, userNo); uploading and deleting only in the member's own profile.
 */
package standin;

import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PhotoService implements HttpHandler {
	/** Each profile's photos by slot. */
	public final Map<Long, Map<Integer, Photo>> profiles = new ConcurrentHashMap<Long, Map<Integer, Photo>>();
	private final List<byte[]> attachments = new CopyOnWriteArrayList<byte[]>();
	private final AtomicLong photoNos = new AtomicLong();

	public static final class Photo {
		public final long photoNo;
		public final byte[] image;

		Photo(long photoNo, byte[] image) {
			this.photoNo = photoNo;
			this.image = image;
		}
	}

	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		// /hsp1_1/profiles/{profile}/slots[/{slot}[/photo]], /hsp1_1/profiles/{profile}/attach, /hsp1_1/attach/{n}
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			query.put(p.replaceFirst("=.*", ""), p.replaceFirst("^[^=]*=?", ""));
		}
		String method = exchange.getRequestMethod();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/hsp1_1/";
		try {
			if (path.length == 4 && path[2].equals("attach") && method.equals("GET")) {
				send(exchange, 200, attachments.get(Integer.parseInt(path[3])));
				return;
			}
			long profile = Long.parseLong(path[3]);
			Map<Integer, Photo> slots = profiles.computeIfAbsent(profile, p -> new ConcurrentHashMap<Integer, Photo>());
			if (path.length == 7 && method.equals("GET")) {
				Photo photo = slots.get(Integer.parseInt(path[5]));
				send(exchange, photo == null ? 404 : 200, photo == null ? new byte[0] : photo.image);
				return;
			}
			String userNo = query.get("userNo");
			if (userNo == null || !SilosConnectorApi.ticketOf(Long.parseLong(userNo)).equals(query.get("auth"))) {
				send(exchange, 401, new byte[0]);
			} else if (method.equals("GET") && path.length == 5) {
				JSONArray list = new JSONArray();
				for (Map.Entry<Integer, Photo> s : slots.entrySet()) {
					JSONObject o = new JSONObject();
					String url = base + "profiles/" + profile + "/slots/" + s.getKey() + "/photo?thumbnail=";
					o.put("slotNo", s.getKey());
					o.put("photoNo", s.getValue().photoNo);
					o.put("photoUrl", url + false);
					o.put("thumbnailUrl", url + true);
					o.put("punished", "N");
					o.put("punishCnt", 0);
					o.put("punishEndDate", "");
					list.add(o);
				}
				send(exchange, 200, list.toJSONString().getBytes("UTF-8"));
			} else if (profile != Long.parseLong(userNo)) {
				send(exchange, 403, new byte[0]);
			} else if (method.equals("POST") && path[4].equals("attach")) {
				attachments.add(exchange.getRequestBody().readAllBytes());
				JSONObject o = new JSONObject();
				o.put("downUrl", base + "attach/" + (attachments.size() - 1));
				send(exchange, 200, o.toJSONString().getBytes("UTF-8"));
			} else if (method.equals("POST") && path.length == 6) {
				slots.put(Integer.parseInt(path[5]), new Photo(photoNos.incrementAndGet(), exchange.getRequestBody().readAllBytes()));
				send(exchange, 200, new byte[0]);
			} else if (method.equals("DELETE") && path.length == 5) {
				slots.clear();
				send(exchange, 200, new byte[0]);
			} else if (method.equals("DELETE") && path.length == 6) {
				send(exchange, slots.remove(Integer.parseInt(path[5])) == null ? 404 : 200, new byte[0]);
			} else {
				send(exchange, 404, new byte[0]);
			}
		} catch (RuntimeException e) {
			send(exchange, 400, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
