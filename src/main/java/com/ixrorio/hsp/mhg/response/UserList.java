package com.ixrorio.hsp.mhg.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Members in a relation list.
 */
public class UserList extends Response {
	public List<UserInfo> infoList = new ArrayList<UserInfo>();

	public static class UserInfo {
		public long memberNo;
		public String nickname;
		/** 1 friend, 2 blocked, 3 follower. */
		public byte relationType;
		public boolean online;
		public int recentlyPlayedGameNo;
		/** The phone number as EncryptUtil.maskPhoneNumber gives it, 0 for none. */
		public int phoneNo;
	}
}
