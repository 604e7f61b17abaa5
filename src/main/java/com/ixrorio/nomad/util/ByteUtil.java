package com.ixrorio.nomad.util;

/**
 * Byte dumps for the NOMAD logs.
 */
public class ByteUtil {

	/** Two lower-case hex digits a byte, for example {1, -1} gives "01ff". */
	public static String toHexString(byte[] bytes) {
		StringBuilder s = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			s.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return s.toString();
	}
}
