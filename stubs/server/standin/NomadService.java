/*
 * Stand-in for the platform's NOMAD server (outside code), behind the relay under the address
 * "nomad". A login is accepted when the header's ticket is the one the login library issued for
 * the header's member; every other request needs that member online from the same socket.
 * Answers carry the request's transaction id and a status, 0 for success.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeader;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeartBeat;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqLogout;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogout;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import XDR.Message;
import XDR.XDRException;
import XDR.XDROutput;

public class NomadService {
	public static final String ADDRESS = "nomad";
	public static final int STATUS_OK = 0;
	/** The ticket is not the member's. */
	public static final int STATUS_BAD_TICKET = 401;
	/** The member is not logged in from this socket. */
	public static final int STATUS_NOT_LOGGED_IN = 403;
	public static final int STATUS_UNKNOWN_REQUEST = 404;

	RelayServer relay;
	/** Member number to the socket address it is logged in from. */
	public final Map<Long, String> online = new ConcurrentHashMap<Long, String>();
	/** "member/game" of each member that has entered a game. */
	public final Set<String> entered = ConcurrentHashMap.newKeySet();
	/** The game each member logged in to last. */
	public final Map<Long, Integer> lastGame = new ConcurrentHashMap<Long, Integer>();
	/** Heartbeats received, by member. */
	public final Map<Long, Integer> heartbeats = new ConcurrentHashMap<Long, Integer>();

	/** Answers one kind of request; null for no answer. */
	public interface Handler {
		byte[] handle(String from, byte[] request) throws IOException, XDRException;
	}

	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();

	NomadService() {
		on(ReqLogin.ID, (from, request) -> {
			ReqLogin req = load(new ReqLogin(), request);
			AnsLogin ans = new AnsLogin();
			ans.header.status = ticketIsValid(req.header) ? STATUS_OK : STATUS_BAD_TICKET;
			if (ans.header.status == STATUS_OK) {
				online.put(req.header.memberNo, from);
				lastGame.put(req.header.memberNo, req.gameNo);
				ans.firstLogin = entered.add(req.header.memberNo + "/" + req.gameNo);
			}
			return answer(ans, ans.header, req.header);
		});
		on(ReqLogout.ID, (from, request) -> {
			ReqLogout req = load(new ReqLogout(), request);
			AnsLogout ans = new AnsLogout();
			ans.header.status = check(from, req.header);
			if (ans.header.status == STATUS_OK) {
				online.remove(req.header.memberNo);
			}
			return answer(ans, ans.header, req.header);
		});
		on(ReqHeartBeat.ID, (from, request) -> {
			ReqHeartBeat req = load(new ReqHeartBeat(), request);
			if (check(from, req.header) == STATUS_OK) {
				heartbeats.merge(req.header.memberNo, 1, Integer::sum);
			}
			return null;
		});
	}

	/** Serves requests with the message id. */
	public void on(int id, Handler handler) {
		handlers.put(id, handler);
	}

	synchronized byte[] handle(String from, byte[] request) throws IOException {
		Handler handler = handlers.get(Message.idOf(request));
		try {
			return handler == null ? statusAnswer(request, STATUS_UNKNOWN_REQUEST) : handler.handle(from, request);
		} catch (XDRException e) {
			return statusAnswer(request, STATUS_UNKNOWN_REQUEST);
		}
	}

	void disconnected(String address) {
		online.values().remove(address);
	}

	private static boolean ticketIsValid(ReqHeader header) {
		return header.certData != null && header.certData.equals(SilosConnectorApi.ticketOf(header.memberNo));
	}

	/** STATUS_OK when the header's member is logged in from this socket with a valid ticket. */
	public int check(String from, ReqHeader header) {
		if (!ticketIsValid(header)) {
			return STATUS_BAD_TICKET;
		}
		return from.equals(online.get(header.memberNo)) ? STATUS_OK : STATUS_NOT_LOGGED_IN;
	}

	public static <T extends Message> T load(T message, byte[] bytes) throws IOException, XDRException {
		message.Load(bytes, 0);
		return message;
	}

	public static byte[] answer(Message ans, com.ixrorio.hsp.xdr.nomad_1_2.response.AnsHeader header, ReqHeader request) throws IOException {
		header.transactionId = request.transactionId;
		try {
			return ans.Save();
		} catch (XDRException e) {
			throw new IOException(e);
		}
	}

	/** Does the work when the header's member is logged in from this socket; the status answer. */
	public byte[] statusAnswer(String from, ReqHeader header, byte[] request, Runnable work) throws IOException {
		int status = check(from, header);
		if (status == STATUS_OK) {
			work.run();
		}
		return statusAnswer(request, status);
	}

	/** An answer of only a status, for a request whose answer has no body: id | 0x8000, id, status. */
	public static byte[] statusAnswer(byte[] request, int status) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XDROutput out = new XDROutput(bytes);
		out.writeInt(Message.idOf(request) | 0x8000);
		out.writeLong(request.length >= 12 ? com.ixrorio.hsp.util.ByteUtil.getLong(request, 4) : 0);
		out.writeInt(status);
		return bytes.toByteArray();
	}
}
