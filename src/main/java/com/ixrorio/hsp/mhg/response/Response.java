package com.ixrorio.hsp.mhg.response;

/**
 * The outcome of a request to the platform: the server's status, 0 for success; a negative
 * status when no answer came.
 */
public class Response {
	public int status;
}
