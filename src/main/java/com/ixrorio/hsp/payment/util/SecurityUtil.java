package com.ixrorio.hsp.payment.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SecurityUtil {

	/** The MD5 of the text's UTF-8 bytes, 32 lower-case hex digits. */
	public static String makeMD5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
