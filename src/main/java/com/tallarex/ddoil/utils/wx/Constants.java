/*
 * WeChat app and merchant identifiers plus the pay and notify endpoints; APP_ID is the value
 * WXPayEntryActivity registers its API handle with.
 */
package com.tallarex.ddoil.utils.wx;

public class Constants {
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String API_KEY = "YOUR_API_KEY";
	public static String WXPay_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    public static final String BASE_PAY_URL = "http://203.0.113.10";
	public static String WXPay_NOTIFY_URL = "http://203.0.113.10/Wechat/WechatNotify.aspx";
	
	
}
