package com.ixrorio.hsp.util.android;

import com.ixrorio.hsp.util.SimpleJsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP calls of the SDK core: the launching server and the BIP reports.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 15000;
	/** The launching server's operation, under the launching server URL. */
	static final String LAUNCHING_INFO = "getLaunchingInfo.json";

	/**
	 * GETs the launching information with the params as the query (their values as given: the
	 * caller encodes what needs it) and returns the answer's JSON as a map; null on any failure.
	 */
	public static Map<String, Object> getLaunchingServerInfoMap(String url, Map<String, String> params) {
		try {
			String body = execute(url + LAUNCHING_INFO + "?" + query(params, false));
			return body == null ? null : SimpleJsonParser.json2Map(body);
		} catch (Exception e) {
			// also NetworkOnMainThreadException, when a caller on the UI thread finds no cached answer
			Log.e(TAG, "launching server " + url + ": " + e);
			return null;
		}
	}

	/**
	 * GETs url with the params, URL-encoded, as the query: the body of a 200 answer, else null.
	 */
	public static String execute(String url, Map<String, String> params) throws Exception {
		return execute(url + "?" + query(params, true));
	}

	private static String execute(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + ": HTTP " + con.getResponseCode());
				return null;
			}
			try (InputStream in = con.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			con.disconnect();
		}
	}

	private static String query(Map<String, String> params, boolean encode) throws Exception {
		StringBuilder q = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (q.length() > 0) {
				q.append('&');
			}
			String v = e.getValue() == null ? "" : e.getValue();
			q.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(v, "UTF-8") : v);
		}
		return q.toString();
	}
}
