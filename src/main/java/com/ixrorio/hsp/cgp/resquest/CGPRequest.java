package com.ixrorio.hsp.cgp.resquest;

import java.util.Map;

/**
 * One call of the CGP server: its address and parameters.
 */
public class CGPRequest {
	private final String url;
	private final Map<String, String> params;

	public CGPRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
