/*
 * Stand-in for the platform's member data behind the NOMAD server (outside code): profiles and
 * relation lists of the members, answered to members logged in.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RelationUser;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemberService {
	private final NomadService nomad;
	/** Each member's relations: the other member and the relation type (1 friend, 2 blocked). */
	public final Map<Long, Map<Long, Byte>> relations = new ConcurrentHashMap<Long, Map<Long, Byte>>();

	MemberService(final NomadService nomad) {
		this.nomad = nomad;
		nomad.on(ReqGetUserMashupProfile.ID, (from, request) -> {
			ReqGetUserMashupProfile req = NomadService.load(new ReqGetUserMashupProfile(), request);
			AnsGetUserMashupProfile ans = new AnsGetUserMashupProfile();
			ans.header.status = nomad.check(from, req.header);
			if (ans.header.status == NomadService.STATUS_OK) {
				ans.memberNo = req.memberNo == 0 ? req.header.memberNo : req.memberNo;
				ans.nickname = SilosConnectorApi.nicknameOf(ans.memberNo);
				ans.online = nomad.online.containsKey(ans.memberNo);
				ans.recentlyPlayedGameNo = nomad.lastGame.getOrDefault(ans.memberNo, 0);
			}
			return NomadService.answer(ans, ans.header, req.header);
		});
		nomad.on(ReqGetRelationList.ID, (from, request) -> {
			ReqGetRelationList req = NomadService.load(new ReqGetRelationList(), request);
			AnsGetRelationList ans = new AnsGetRelationList();
			ans.header.status = nomad.check(from, req.header);
			if (ans.header.status == NomadService.STATUS_OK) {
				for (Map.Entry<Long, Byte> r : relations.getOrDefault(req.header.memberNo, Collections.<Long, Byte>emptyMap()).entrySet()) {
					if (r.getValue() == req.relationType) {
						ans.userList.add(user(r.getKey(), r.getValue()));
					}
				}
			}
			return NomadService.answer(ans, ans.header, req.header);
		});
		nomad.on(ReqAddInRelationList.ID, (from, request) -> {
			ReqAddInRelationList req = NomadService.load(new ReqAddInRelationList(), request);
			AnsAddInRelationList ans = new AnsAddInRelationList();
			ans.header.status = nomad.check(from, req.header);
			if (ans.header.status == NomadService.STATUS_OK) {
				for (long memberNo : req.memberNoList) {
					relationsOf(req.header.memberNo).put(memberNo, req.relationType);
					ans.userList.add(user(memberNo, req.relationType));
				}
			}
			return NomadService.answer(ans, ans.header, req.header);
		});
	}

	private Map<Long, Byte> relationsOf(long memberNo) {
		return relations.computeIfAbsent(memberNo, m -> new ConcurrentHashMap<Long, Byte>());
	}

	private RelationUser user(long memberNo, byte relationType) {
		RelationUser user = new RelationUser();
		user.memberNo = memberNo;
		user.nickname = SilosConnectorApi.nicknameOf(memberNo);
		user.relationType = relationType;
		user.online = nomad.online.containsKey(memberNo);
		user.recentlyPlayedGameNo = nomad.lastGame.getOrDefault(memberNo, 0);
		return user;
	}
}
