/*
 * Holds two process-wide flags, one for navigation engine init and one for the key check.
 */
package com.tallarex.ddoil;

import android.app.Application;

public class OilSApplication extends Application {
	// 百度导航引擎初始化、key 校验是否成功（整个进程共用）
	public static boolean isInitBDSucess = false;
	public static boolean isKeySucess = false;
}
