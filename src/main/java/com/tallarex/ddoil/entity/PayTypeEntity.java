/*
 * Holds an icon resource id, a name and an intro text, with no logic beyond getters and setters.
 */
package com.tallarex.ddoil.entity;

// 支付方式
public class PayTypeEntity {

	private int resID;
	private String name;
	private String intro;

	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
