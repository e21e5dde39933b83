/*
 * Verbose logging helpers tagged with a shared prefix, printing only while DEBUGGER is 0.
 */
package com.tallarex.ddoil.utils;

import android.content.Context;
import android.util.Log;

public class Logs {

	public static final int STATE = 0;
	public static final int DEBUGGER = 0;
	public static final int Demo = 1;
	public static String msg = "tallarex-";

	// 普通Log打印
	public static void debug(Object msg) {
		switch (DEBUGGER) {
		case 0:
			Log.v(Logs.msg, "" + Logs.msg + msg);
			break;

		default:
			break;
		}

	}

	// 带类名的Log打印
	public static void debug(Context content, Object msg) {
		switch (DEBUGGER) {
		case 0:
			// The tag is the prefix plus the caller's full class name, so a null Context throws
			// here.
			Log.v(Logs.msg + content.getClass().getName(), "" + msg);
			break;

		default:
			break;
		}

	}

}
