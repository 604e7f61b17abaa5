/*
 * Stand-in for the platform's login library (outside code), a sign-in service. It signs this
 * device in without a login screen: the first login makes a guest member with a new member
 * number, later ones sign the same member in again. The session is kept in the app's
 * preferences; the ticket is the member number signed with the platform's key, which the
 * platform's servers check.
 */
package com.nhncorp.hangame.android.silos;

import android.content.Context;
import android.content.SharedPreferences;

import com.nhncorp.hangame.android.silos.HsplsMessageExecutor.LogInStatus;
import com.nhncorp.hangame.android.silos.model.MemberInfo;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SilosConnectorApi {
	private static final byte[] PLATFORM_KEY = "silos stand-in key".getBytes(StandardCharsets.UTF_8);
	private static final String PREFS = "silos_session";
	private static final String MEMBER_NO = "memberNo";
	private static final String NICKNAME = "nickname";
	private static final String TICKET = "ticket";
	protected static final String IDP_USER_ID = "idpUserId";
	protected static final String STATUS = "status";

	protected final SharedPreferences session;

	public SilosConnectorApi(Context context, int gameNo, String udid) {
		this.session = context.getSharedPreferences(PREFS + "_" + udid, Context.MODE_PRIVATE);
	}

	public boolean isInitialized() {
		return true;
	}

	/** An ordinal of LogInStatus. */
	public int getLoginStatus() {
		return status().ordinal();
	}

	private LogInStatus status() {
		return LogInStatus.valueOf(session.getString(STATUS, LogInStatus.Status_NotExistSession.name()));
	}

	/** The signed-in member, null when nobody is signed in. */
	public MemberInfo getLoginMemberInfo() {
		if (status() != LogInStatus.Status_LogIn) {
			return null;
		}
		long memberNo = session.getLong(MEMBER_NO, 0);
		return new MemberInfo(memberNo, session.getString(TICKET, ""), session.getString(NICKNAME, ""), session.getString(IDP_USER_ID, ""));
	}

	/** Signs this device's member in, making a guest member where the device has none. */
	public MemberInfo logIn() {
		SharedPreferences.Editor e = session.edit();
		if (!session.contains(MEMBER_NO)) {
			long memberNo = 1000000000L + new SecureRandom().nextInt(1000000000);
			e.putLong(MEMBER_NO, memberNo).putString(TICKET, ticketOf(memberNo)).putString(NICKNAME, nicknameOf(memberNo)).putString(IDP_USER_ID, "");
		}
		e.putString(STATUS, LogInStatus.Status_LogIn.name()).commit();
		return getLoginMemberInfo();
	}

	public void destroy() {
	}

	/** The nickname the platform gives a guest member. */
	public static String nicknameOf(long memberNo) {
		return "guest" + memberNo % 10000;
	}

	/** The ticket of a member: the member number signed with the platform's key. */
	public static String ticketOf(long memberNo) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(PLATFORM_KEY, "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(Long.toString(memberNo).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
