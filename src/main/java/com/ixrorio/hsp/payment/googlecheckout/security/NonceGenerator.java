package com.ixrorio.hsp.payment.googlecheckout.security;

import java.security.SecureRandom;
import java.util.HashSet;

/**
 * The nonces the client sent to the Market: a purchase notification counts only with one of them.
 */
public class NonceGenerator {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	public static synchronized long generateNonce() {
		long nonce = RANDOM.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	public static synchronized void removeNonce(long nonce) {
		knownNonces.remove(nonce);
	}

	public static synchronized boolean isNonceKnown(long nonce) {
		return knownNonces.contains(nonce);
	}

	/** A copy of the known nonces. */
	public static synchronized HashSet<Long> getKnownNonces() {
		return new HashSet<Long>(knownNonces);
	}
}
