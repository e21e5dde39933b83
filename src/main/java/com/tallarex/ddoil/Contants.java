/*
 * Collects the SOAP namespace, the service endpoint, the image base address, the service phone
 * number and the web method names. URL_HttpTransportSE and IMAGE_IP are not final, so they can be
 * reassigned at runtime. Some method names also serve as SharedPreferences keys, e.g.
 * Method_Name_Login.
 */
package com.tallarex.ddoil;

/**
 * 常量：WebService 命名空间、地址和方法名
 */
public class Contants {
	// WebService 命名空间
	public static final String WS_nameSpace = "http://tempuri.org/";
	// WebService 地址和图片地址（默认指向本机的服务端替身）
	public static String URL_HttpTransportSE = "http://127.0.0.1:8080/WebService.asmx";
	public static String IMAGE_IP = "http://127.0.0.1:8080/";
	// 客服电话
	public static final String COMPANY_PHONE = "4008000000";

	// WebService 方法名
	public static final String Method_Name_StationList = "GetStationList";
	public static final String Method_Name_GetStationDetail = "GetStationDetail";
	public static final String Method_Name_SendSMS = "SendSMS";
	public static final String Method_Name_RegisterAccount = "RegisterAccount";
	/**
	 * Besides naming the SOAP method, LoginActivity uses this value as the preference key for the
	 * logged-in user id, and PayListActivity reads it back.
	 */
	public static final String Method_Name_Login = "Login";
	public static final String Method_Name_GetBalance = "GetBalance";
	public static final String Method_Name_OrderList = "GetOrderList";
	public static final String Method_Name_GetRechargeList = "GetRechargeList";
}
