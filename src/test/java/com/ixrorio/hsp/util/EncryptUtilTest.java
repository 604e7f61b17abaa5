/*
 * Checks two EncryptUtil helpers: the udid of a string against a known SHA-1 digest, and that a
 * masked phone number, with dashes removed, unmasks back to its digits.
 */
package com.ixrorio.hsp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptUtilTest {

	@Test
	public void udidFoldsSha1IntoTwentyHexDigits() {
		// SHA-1("abc") = a9993e364706816aba3e 25717850c26c9cd0d89d, byte i xor byte i+10
		assertEquals("8ce84666856a1dba62a3", EncryptUtil.getUdid("abc"));
	}

	@Test
	public void phoneNumberMaskDropsDashesAndComesBackWithItsLeadingZero() {
		int masked = EncryptUtil.maskPhoneNumber("010-1234-5678");
		assertEquals(1022022770, masked);
		assertEquals("01012345678", EncryptUtil.unmaskPhoneNumber(masked));
		assertEquals(128, EncryptUtil.maskPhoneNumber("1"));
	}
}
