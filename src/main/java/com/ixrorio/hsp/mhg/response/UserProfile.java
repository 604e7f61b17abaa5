/*
 * A profile answer carrying the member's number and nickname beside the status.
 */
package com.ixrorio.hsp.mhg.response;

public class UserProfile extends Response {
	public long memberNo;
	public String nickname;
}
