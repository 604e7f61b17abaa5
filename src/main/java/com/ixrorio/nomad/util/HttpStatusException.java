package com.ixrorio.nomad.util;

/**
 * An HTTP request that failed: the server's status, or -1 when no answer came.
 */
public class HttpStatusException extends Exception {
	private final int statusCode;

	public HttpStatusException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
