package com.ixrorio.hsp.util;

import org.json.simple.parser.JSONParser;

import java.util.Map;

/**
 * Numbers come back as Long or Double, arrays as List and objects as Map.
 */
public class SimpleJsonParser {

	@SuppressWarnings("unchecked")
	public static Map<String, Object> json2Map(String json) throws Exception {
		return (Map<String, Object>) new JSONParser().parse(json);
	}
}
