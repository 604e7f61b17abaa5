/*
 * Stand-in for the platform's member records behind the NOMAD server (outside code), for the
 * SDK's screens: the games a member has entered, and the notices that a member's login data
 * changed. Answered to members logged in.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserGameList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserGameList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MyInfoService {
	/** Notices that the member's login data changed, by member. */
	public final Map<Long, Integer> syncs = new ConcurrentHashMap<Long, Integer>();

	MyInfoService(final NomadService nomad) {
		nomad.on(ReqGetUserGameList.ID, (from, request) -> {
			ReqGetUserGameList req = NomadService.load(new ReqGetUserGameList(), request);
			AnsGetUserGameList ans = new AnsGetUserGameList();
			ans.header.status = nomad.check(from, req.header);
			if (ans.header.status == NomadService.STATUS_OK) {
				String member = (req.memberNo == 0 ? req.header.memberNo : req.memberNo) + "/";
				for (String entered : nomad.entered) {
					if (entered.startsWith(member)) {
						int gameNo = Integer.parseInt(entered.substring(member.length()));
						ans.gameNoList.add(gameNo);
						ans.gameNameList.add("game " + gameNo);
					}
				}
			}
			return NomadService.answer(ans, ans.header, req.header);
		});
		nomad.on(ReqNotifySyncMemberInfo.ID, (from, request) -> {
			ReqNotifySyncMemberInfo req = NomadService.load(new ReqNotifySyncMemberInfo(), request);
			return nomad.statusAnswer(from, req.header, request, () -> syncs.merge(req.header.memberNo, 1, Integer::sum));
		});
	}
}
