/*
 * Null-or-empty checks and truncation of long strings with an ellipsis, where the literal text
 * "null" also counts as empty.
 */
package com.tallarex.ddoil.utils;

/**
 * 字符的一些基本操作类
 * 
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空
	 * 
	 * @param msg
	 *            字符串
	 * @return 如果为空或者'null'返回true,否则返回false
	 */
	public static boolean isNULL(String msg) {
		if ((msg == null) || "".equals(msg) || "null".equals(msg))
			return true;
		return false;
	}

	/**
	 * 从指定长度进行截取，多余的以...替代
	 * 
	 * @param length
	 *            指定长度
	 * @param msg
	 *            要截取的字符串
	 * @return 截取后的字符串
	 */
	public static String getSpecifiedString(int length, String msg) {
		if (isNULL(msg)) {
			return null;
		} else {
			if (msg.length() > length) {
				// Keeps length - 1 characters and adds three dots, so a length below 1 makes
				// substring throw.
				msg = msg.substring(0, length - 1) + "...";
			}
		}
		return msg;
	}
	
	public static final int CN = 0;
	public static final int EN = 1;
	
	/**
	 * CN keeps length - 1 characters and EN length - 2; with length 3 and CN, main's sample
	 * becomes its first two characters plus "...".
	 */
	public static String getSpecifiedString(int length, String msg, int type) {
		if (isNULL(msg)) {
			return null;
		} else {
			if (msg.length() > length) {
				switch (type) {
				case CN:
					msg = msg.substring(0, length - 1) + "...";
					break;
				case EN:
					msg = msg.substring(0, length - 2) + "...";
					break;
				default:
					// 未知类型且超长时返回null
					msg = null;
					break;
				}
			}
		}
		return msg;
	}
	
	public static void main(String[] args) {
		System.out.print(getSpecifiedString(3, "你是我的小苹果", CN));
		;
	}
}
