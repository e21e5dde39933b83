/*
 * Lets callers check for null instead of catching JSONException. Text holding a JSON array also
 * yields null, since it is not an object.
 */
package com.tallarex.ddoil.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * 字符串转 JSONObject，空串或格式错误时返回 null
	 */
	public static JSONObject str2json(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}
}
