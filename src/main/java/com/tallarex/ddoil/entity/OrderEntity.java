/*
 * Plain data holder for one fuel order, pairing the order's id, price and status with a copy of
 * the station's icon, name, price and address for display.
 */
package com.tallarex.ddoil.entity;

public class OrderEntity {

	private String orderId; // 订单ID
	/**
	 * Prices are kept as text and never checked.
	 */
	private String orderPrice; // 订单价格
	private String osIcon; // 加油站图标
	private String osName; // 加油站名称
	private String osPrice; // 加油站价格
	private String osAddress; // 加油站地址
	/**
	 * Being a primitive int, the status reads as 0 until setOrderStatus is called, so 0 cannot be
	 * told apart from an unset status.
	 */
	private int orderStatus; // 订单状态
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOsIcon() {
		return osIcon;
	}

	public void setOsIcon(String osIcon) {
		this.osIcon = osIcon;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsPrice() {
		return osPrice;
	}

	public void setOsPrice(String osPrice) {
		this.osPrice = osPrice;
	}

	public String getOsAddress() {
		return osAddress;
	}

	public void setOsAddress(String osAddress) {
		this.osAddress = osAddress;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

}
