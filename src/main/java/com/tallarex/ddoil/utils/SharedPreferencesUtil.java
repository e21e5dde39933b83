/*
 * Wraps one private preferences file. getInstance builds a new wrapper on each call, but all of
 * them open the same file through the application context, so a value written through one is read
 * by any other. Writes use commit, so they are stored synchronously before setValue returns.
 */
package com.tallarex.ddoil.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存登录信息、余额等键值
 */
public class SharedPreferencesUtil {

	private static final String NAME = "ddoil";
	private SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		// The application context keeps the wrapper from holding on to an Activity.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
