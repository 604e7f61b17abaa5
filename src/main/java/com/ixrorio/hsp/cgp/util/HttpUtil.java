package com.ixrorio.hsp.cgp.util;

import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * HTTP calls of the CGP module: the launching server's CGP addresses and the CGP server.
 */
public class HttpUtil {

	/**
	 * GETs url with the params as the query and returns the answer's JSON object; null when no
	 * 200 answer came.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> execute(String url, Map<String, String> params) throws ParseException {
		String body;
		try {
			body = com.ixrorio.hsp.util.android.HttpUtil.execute(url, params);
		} catch (Exception e) {
			Log.e(url + ": " + e);
			return null;
		}
		return body == null ? null : (Map<String, Object>) new JSONParser().parse(body);
	}
}
