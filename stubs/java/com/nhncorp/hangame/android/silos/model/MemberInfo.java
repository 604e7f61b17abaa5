/* Stand-in for the platform's login library (outside code): the signed-in member. */
package com.nhncorp.hangame.android.silos.model;

public class MemberInfo {
	private final long memberNo;
	private final String ticket;
	private final String nickName;
	private final String idpUserId;

	public MemberInfo(long memberNo, String ticket, String nickName, String idpUserId) {
		this.memberNo = memberNo;
		this.ticket = ticket;
		this.nickName = nickName;
		this.idpUserId = idpUserId;
	}

	public long getMemberNo_() {
		return memberNo;
	}

	public String getTicket_() {
		return ticket;
	}

	public String getNickName_() {
		return nickName;
	}

	/** The member's login ID, "" while none is saved. */
	public String getIDPUserID_() {
		return idpUserId;
	}
}
