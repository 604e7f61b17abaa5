/*
 * Builds strings from maps and streams: a JSON object text from a map, a key=value query string
 * with or without a leading URL, and the full text of an InputStream. The map helpers append
 * entries in the map's iteration order and do not encode keys or values.
 */
package com.ixrorio.hsp.payment.util;

import com.ixrorio.nomad.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

/**
 * 문자열 조작 관련 Class<br>
 * 
 */
public class SimpleStringUtil {
	private final static String TAG = "SimpleStringUtil";

	/**
	 * Map형태를 JSON형태의 문자열로 만든다.
	 * 
	 * @param params
	 * @return
	 */
	public static String makeJSONString(Map<String, Object> params) {
		String jsonString = null;
		if (params == null) {
			jsonString = "";
		} else {
			Set<String> keys = params.keySet();
			JSONObject jsonObj = new JSONObject();
			
			try {
				Iterator<String> iter = keys.iterator();
				while(iter.hasNext()) {
					String key = iter.next();
					// Each value is cast to String, so a non-String value throws
					// ClassCastException. That exception is caught and turns the whole result into
					// an empty string.
					jsonObj.put(key, (String)params.get(key));
				}
				
				jsonString = jsonObj.toString();
			} catch (Exception e) {
				Log.e(TAG, "Fail to make JSON String.", e);
				jsonString = "";
			}
		}
		
		return jsonString;
	}
	
	/**
	 * return String <br>
	 * url + '?' + key1 + '=' + value1 + '&' + key2 + '=' + value2 +
	 * ...
	 * 
	 * @param url Request URL
	 * @param paramMap key와 value가 있는 Map
	 * @return
	 */
	public static String makeRequestURLString(String url, Map<String, String> paramMap) {
		if (url == null) {
			return "";
		}
		
		StringBuilder sbRequest = new StringBuilder();
		sbRequest.append(url);
		
		// A null map returns the URL unchanged, and an empty map does the same because no '?' is
		// ever appended.
		if (paramMap != null) {
			int idx = 0;
			Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
			Iterator<Map.Entry<String, String>> iter = entrySet.iterator();
			while(iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				// The first entry gets '?' and the rest '&', e.g. url "a" with k=v then x=y gives
				// "a?k=v&x=y".
				if (idx == 0) {
					sbRequest.append('?').append(entry.getKey()).append('=').append(entry.getValue());
				} else {
					sbRequest.append('&').append(entry.getKey()).append('=').append(entry.getValue());
				}
				idx++;				
			}
		
			url = sbRequest.toString();
		}
		
		return url;
	}
	
	/**
	 * Joins entries the same way as makeRequestURLString but without the URL or '?'. A null or
	 * empty map gives an empty string.
	 */
	public static String makeParamString(Map<String, String> paramMap) {
		StringBuilder paramString = new StringBuilder();
		
		if (paramMap != null) {
			int idx = 0;
			Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
			Iterator<Map.Entry<String, String>> iter = entrySet.iterator();
			while(iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				if (idx == 0) {
					paramString.append(entry.getKey()).append('=').append(entry.getValue());
				} else {
					paramString.append('&').append(entry.getKey()).append('=').append(entry.getValue());
				}
				idx++;				
			}
		
		} else {
			return "";
		}
		
		return paramString.toString();
	}
	
	/**
	 * Decodes with the platform default charset, reading 4096-char chunks until read returns -1.
	 * Neither the reader nor the stream is closed here, so closing stays with the caller.
	 */
	public static String toString(InputStream input) throws IOException {
		StringBuilder sbWriter = new StringBuilder();
		InputStreamReader in = new InputStreamReader(input);
		
		char[] buffer = new char[1024 * 4];
		int n = 0;
		while (-1 != (n = in.read(buffer))) {
			sbWriter.append(buffer, 0, n);
		}
		
		return sbWriter.toString();
	}
}
