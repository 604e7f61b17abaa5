package com.ixrorio.nomad.util;

import android.content.Context;

/**
 * Texts looked up by their resource name in the app's own package.
 */
public class StringUtil {

	/**
	 * The string resource named strID, formatted with args when there are any; "" when there is
	 * no such resource.
	 */
	public static String getFormatString(Context context, String strID, Object... args) {
		if (context == null || strID == null || strID.length() == 0) {
			return "";
		}
		int id = context.getResources().getIdentifier(strID, "string", context.getPackageName());
		if (id == 0) {
			return "";
		}
		return args != null && args.length != 0 ? context.getString(id, args) : context.getString(id);
	}

	/**
	 * text from start, cut to maxLen characters and broken after the first half of them: ("abcdef",
	 * 0, 4) gives "ab\ncd".
	 */
	public static String getStringTwoLine(String text, int start, int maxLen) {
		if (text == null) {
			return "";
		}
		text = text.substring(Math.min(start, text.length()));
		text = text.length() > maxLen ? text.substring(0, maxLen) : text;
		int half = maxLen / 2;
		return text.length() > half ? text.substring(0, half) + "\n" + text.substring(half) : text;
	}
}
