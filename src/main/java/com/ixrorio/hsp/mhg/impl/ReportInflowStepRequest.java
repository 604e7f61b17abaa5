package com.ixrorio.hsp.mhg.impl;

/**
 * A report of the step a user has reached in the game, for the STABILITY_BIP server.
 */
public class ReportInflowStepRequest {
	final String url;
	final int step;

	public ReportInflowStepRequest(String url, int step) {
		this.url = url;
		this.step = step;
	}
}
