package com.ixrorio.hsp.mhg.impl;

import java.util.Map;

/**
 * A game meta information report (for example type "litmus") for the GAME_INDICATOR_BIP server.
 */
public class ReportGameMetaInfoRequest {
	final String url;
	final String type;
	final Map<String, String> params;

	public ReportGameMetaInfoRequest(String url, String type, Map<String, String> params) {
		this.url = url;
		this.type = type;
		this.params = params;
	}
}
