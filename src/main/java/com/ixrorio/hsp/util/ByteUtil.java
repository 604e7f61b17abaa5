package com.ixrorio.hsp.util;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Big-endian reads from NOMAD messages, in the byte order of their XDR encoding.
 */
public class ByteUtil {
	private static final AtomicLong lastId = new AtomicLong(new SecureRandom().nextLong() >>> 1);

	public static long getLong(byte[] b, int off) {
		return (long) getInt(b, off) << 32 | (getInt(b, off + 4) & 0xffffffffL);
	}

	public static int getInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	/**
	 * A transaction id: unique among the requests of this process, never 0.
	 */
	public static long getUUID() {
		long id;
		do {
			id = lastId.incrementAndGet();
		} while (id == 0);
		return id;
	}
}
