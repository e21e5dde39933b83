/*
 * Holds one recharge record's id, amount and time as strings. RechargeListAdapter displays them
 * verbatim, so any formatting, such as two decimal places, must already be in the stored text.
 */
package com.tallarex.ddoil.entity;

// 充值记录
public class RechargeEntity {

	private String rechargeId; // 充值编号
	private String rechargeMoney; // 充值金额
	private String rechargeTime; // 充值时间

	public String getRechargeId() {
		return rechargeId;
	}

	public void setRechargeId(String rechargeId) {
		this.rechargeId = rechargeId;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}

	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

}
