package com.ixrorio.hsp.cgp.util;

import java.util.Map;

/**
 * Request addresses of the CGP pages.
 */
public class SimpleStringUtil {

	/** url?k1=v1&k2=v2 in the map's order, as given; "" for a null url. */
	public static String makeRequestURLString(String url, Map<String, String> paramMap) {
		if (url == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(url);
		if (paramMap != null) {
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				sb.append(sb.length() == url.length() ? '?' : '&').append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sb.toString();
	}
}
