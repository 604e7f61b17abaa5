/*
 * Turns phone numbers into ints and back, and derives a 20-character hex id from a string via
 * SHA-1. Masking and unmasking both pass the value through feistel, which is its own inverse, so
 * unmasking recovers the digit value that masking produced and then prefixes "0".
 */
package com.ixrorio.hsp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
	private static final int A_INT_PRIME_NUMBER = 982451653;
	private static final long INT_MASK = 0x7fffffff;

	/**
	 * 전달받은 전화번호 문자열에서 '-'를 제거하고 String.hashCode()를 수행한다.
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static int encryptPhoneNumberToInt(String phoneNumber) {
		// Removing hyphens first makes "010-1234" and "0101234" hash the same.
		return phoneNumber.replaceAll("-", "").hashCode();
	}

	public static int maskPhoneNumber(String phoneNumber) {
		int phoneNumberInt = 0;
		int len = phoneNumber.length();
		for (int i = 0; i < len; i++) {
			char ch = phoneNumber.charAt(i);

			if (ch >= '0' && ch <= '9') {
				// Non-digits are skipped and digits accumulate in an int, so the leading zero is
				// lost and longer numbers wrap around. For example, "010-1234-5678" gives
				// 1012345678 before feistel.
				phoneNumberInt = phoneNumberInt * 10 + (ch - '0');
			}
		}

		return feistel(phoneNumberInt);
	}

	public static String unmaskPhoneNumber(int maskedPhoneNumberInt) {
		long defaultNumber = feistel(maskedPhoneNumberInt);

		// 음수이거나 410065408 ~ 510065407 범위이면 JP 번호로 본다.
		if (defaultNumber >= 0L && (defaultNumber < 410065408L || defaultNumber >= 510065408L)) {
			return unmaskPhoneNumber(maskedPhoneNumberInt, null);
		} else {
			return unmaskPhoneNumber(maskedPhoneNumberInt, "JP");
		}
	}

	/**
	 * Restores the digit value via feistel and widens it to long. With no locale, 1012345678
	 * yields "01012345678", and only locale "JP" adds 2^33 before the "0" is prefixed.
	 */
	public static String unmaskPhoneNumber(int maskedPhoneNumberInt, String locale) {
		long phoneNumberInt = feistel(maskedPhoneNumberInt);

		if (locale != null && "JP".equals(locale)) {
			return "0" + (phoneNumberInt + 8589934592L); // plus 2^33
		} else {
			return "0" + phoneNumberInt;
		}
	}

	/**
	 * 각 바이트 안의 비트 순서를 뒤집는다.
	 */
	private static int feistel(int n) {
		// Reversing byte order and then all 32 bits leaves each byte in place with its bits
		// mirrored, so applying it twice returns n.
		return Integer.reverse(Integer.reverseBytes(n));
	}

	public static String getUdid(String planeId) {
		// getBytes uses the platform default charset, so for non-ASCII input the id depends on
		// that charset.
		return encryptByteArrayTo20Chars(planeId.getBytes());
	}

	/**
	 * 문자열을 20자리 문자열로 압축한다.   
	 *
	 * @param plane
	 * @return
	 */
	private static String encryptByteArrayTo20Chars(byte[] plane) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");

			byte[] buf = digest.digest(plane);

			StringBuilder builder = new StringBuilder();

			int RESULT_SIZE_BYTE = 10;

			// Folds the 20-byte digest to 10 bytes by XORing byte i with byte i+10, and each
			// result becomes two lowercase hex digits. Adding 256 to negative bytes keeps c in
			// 0..255, e.g. 0xAB ^ 0x0F = 0xA4 gives "a4".
			for (int i = 0; i < RESULT_SIZE_BYTE; ++i) {
				int h = buf[i];
				int l = buf[i + RESULT_SIZE_BYTE];

				if (h < 0)
					h += 256;
				if (l < 0)
					l += 256;

				int c = h ^ l;

				builder.append(Integer.toHexString(c >> 4)).append(Integer.toHexString(c & 15));
			}

			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new InternalError("SHA-1 not supported");
		}
	}

	/**
	 * wiki POC를 보면  p=1-exp(-n(n-1)/(2M))에서 uid number 20자리를 기준으로 충돌율을 p라고 했을때의 
	 * 발생 number를 계산하면 n=sqrt(2*M*ln(1/(1-p)))이다
	 * 
	 * @param p
	 * @param M
	 * @return
	 */

	public static double getNwithPOC(double p, double M) {
		return Math.pow(((2 * M * Math.log(1 / (1 - p)))), 0.5);
	}

	public static void main(String[] args) {

		// M is 2^80, the count of distinct 10-byte ids. For p=1e-10 the printed n is about 1.55e7.
		double m = Math.pow(2, 80);

		double p = 1e-10;
		System.out.println(p + "==> " + getNwithPOC(p, m));
		p = 1e-9;
		System.out.println(p + "==> " + getNwithPOC(p, m));
		p = 1e-8;
		System.out.println(p + "==> " + getNwithPOC(p, m));
		p = 1e-7;
		System.out.println(p + "==> " + getNwithPOC(p, m));
		p = 1e-6;
		System.out.println(p + "==> " + getNwithPOC(p, m));
		p = 1e-5;
		System.out.println(p + "==> " + getNwithPOC(p, m));
	}

}
