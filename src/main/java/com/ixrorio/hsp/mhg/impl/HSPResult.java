package com.ixrorio.hsp.mhg.impl;

/**
 * An outcome code within a domain such as "MASHUP"; 0 is success.
 */
public class HSPResult {
	/** The packet could not be queued or sent. */
	public static final int SEND_FAILED = 0xF001;
	/** No answer came in time, or none that could be read. */
	public static final int NO_ANSWER = 0xF002;

	private final String domain;
	private final int code;

	private HSPResult(String domain, int code) {
		this.domain = domain;
		this.code = code;
	}

	public static HSPResult getResult(String domain, int code) {
		return new HSPResult(domain, code);
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return domain + ":" + code;
	}
}
