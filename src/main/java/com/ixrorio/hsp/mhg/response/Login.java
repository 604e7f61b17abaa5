package com.ixrorio.hsp.mhg.response;

/**
 * The outcome of a NOMAD login.
 */
public class Login extends Response {
	/** The first time this member entered the game. */
	public boolean firstLogin;
}
