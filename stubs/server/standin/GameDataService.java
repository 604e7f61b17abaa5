/*
 * Stand-in for the platform's game data and push servers behind the NOMAD server (outside code):
 * rankings, achievements, packets between members, device tokens, the push system's clients,
 * devices and messages. Requests need the member logged in; status-only answers.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPush;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPushClient;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRegisterPushDevice;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqUnregisterPushClient;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqUnregisterPushDevice;
import com.ixrorio.hsp.xdr.nomad_1_2.response.NotiPacket;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameDataService {
	/** The receiver is not logged in, or has no push client for the game. */
	public static final int STATUS_NO_RECEIVER = 410;

	/** "game/rankingFactor/member" to the member's best score. */
	public final Map<String, Double> scores = new ConcurrentHashMap<String, Double>();
	/** "game/member/achieveId" of each unlocked achievement. */
	public final Set<String> achievements = ConcurrentHashMap.newKeySet();
	/** Each member's device token for a push service ("pushType:token"). */
	public final Map<Long, String> deviceTokens = new ConcurrentHashMap<Long, String>();
	/** "member/game" to the device token of the member's push client for the game. */
	public final Map<String, String> pushClients = new ConcurrentHashMap<String, String>();
	/** Each member's device registered with the push system. */
	public final Map<Long, String> pushDevices = new ConcurrentHashMap<Long, String>();
	/** The push messages sent: "member/game: message". */
	public final List<String> pushMessages = new CopyOnWriteArrayList<String>();

	GameDataService(final NomadService nomad) {
		nomad.on(ReqSetRankingScore.ID, (from, bytes) -> {
			ReqSetRankingScore req = NomadService.load(new ReqSetRankingScore(), bytes);
			return nomad.statusAnswer(from, req.header, bytes, () -> scores.merge(req.gameNo + "/" + req.rankingFactor + "/" + req.header.memberNo,
					req.rankingScore, Math::max));
		});
		nomad.on(ReqSetAchieved.ID, (from, bytes) -> {
			ReqSetAchieved req = NomadService.load(new ReqSetAchieved(), bytes);
			return nomad.statusAnswer(from, req.header, bytes, () -> achievements.add(req.gameNo + "/" + req.header.memberNo + "/" + req.achieveId));
		});
		nomad.on(ReqSendPacket.ID, (from, bytes) -> {
			ReqSendPacket req = NomadService.load(new ReqSendPacket(), bytes);
			int status = nomad.check(from, req.header);
			String target = nomad.online.get(req.targetMemberNo);
			if (status == NomadService.STATUS_OK && target == null) {
				status = STATUS_NO_RECEIVER;
			} else if (status == NomadService.STATUS_OK) {
				NotiPacket packet = new NotiPacket();
				packet.senderMemberNo = req.header.memberNo;
				packet.type = req.type;
				packet.gameNo = req.gameNo;
				packet.packet.addAll(req.packet);
				nomad.relay.deliver(NomadService.ADDRESS, target, packet.Save());
			}
			return NomadService.statusAnswer(bytes, status);
		});
		nomad.on(ReqRegisterPush.ID, (from, bytes) -> {
			ReqRegisterPush req = NomadService.load(new ReqRegisterPush(), bytes);
			return nomad.statusAnswer(from, req.header, bytes, () -> deviceTokens.put(req.header.memberNo, req.pushType + ":" + req.appInstanceId));
		});
		nomad.on(ReqRegisterPushClient.ID, (from, bytes) -> {
			ReqRegisterPushClient req = NomadService.load(new ReqRegisterPushClient(), bytes);
			return nomad.statusAnswer(from, req.header, bytes, () -> pushClients.put(req.memberNo + "/" + req.gameNo, req.deviceToken));
		});
		nomad.on(ReqUnregisterPushClient.ID, (from, bytes) -> {
			ReqUnregisterPushClient req = NomadService.load(new ReqUnregisterPushClient(), bytes);
			return nomad.statusAnswer(from, req.header, bytes, () -> pushClients.remove(req.memberNo + "/" + req.gameNo));
		});
		nomad.on(ReqRegisterPushDevice.ID, (from, bytes) -> {
			ReqRegisterPushDevice req = NomadService.load(new ReqRegisterPushDevice(), bytes);
			return nomad.statusAnswer(from, req.header, bytes, () -> pushDevices.put(req.memberNo, req.deviceId));
		});
		nomad.on(ReqUnregisterPushDevice.ID, (from, bytes) -> {
			ReqUnregisterPushDevice req = NomadService.load(new ReqUnregisterPushDevice(), bytes);
			return nomad.statusAnswer(from, req.header, bytes, () -> pushDevices.remove(req.memberNo));
		});
		nomad.on(ReqSendPushMsg.ID, (from, bytes) -> {
			ReqSendPushMsg req = NomadService.load(new ReqSendPushMsg(), bytes);
			int status = nomad.check(from, req.header);
			String receiver = req.memberNo + "/" + req.gameNo;
			if (status == NomadService.STATUS_OK && !pushClients.containsKey(receiver)) {
				status = STATUS_NO_RECEIVER;
			} else if (status == NomadService.STATUS_OK) {
				pushMessages.add(receiver + ": " + req.message);
			}
			return NomadService.statusAnswer(bytes, status);
		});
	}
}
