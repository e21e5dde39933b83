/*
 * Pairs a drawable resource id with display text for one InfoListAdapter row.
 */
package com.tallarex.ddoil.entity;

// 油站详情信息行：图标和文字
public class DetailInfoEntity {

	private int resID;
	private String name;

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

}
