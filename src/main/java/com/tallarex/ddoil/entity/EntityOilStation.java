/*
 * Serializable data holder describing one fuel station, its location, opening time and fuel price;
 * every field is a String with a plain getter and setter, so no value is checked, converted or
 * defaulted here.
 */
package com.tallarex.ddoil.entity;

import java.io.Serializable;

/*
 * 功能描述：加油站实体表
 * 
 */
public class EntityOilStation implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String osIcon;
	private String osName;
	private String osDistince;
	private String osAddress;
	private String osOpenTime;
	/**
	 * Latitude and longitude are stored as text, so any caller doing distance or map work must
	 * parse them and handle unparsable or null values itself.
	 */
	private String osLatitude;
	private String osLongitude;
	private String osIsHasTicket;
	private String isDelete;
	private String oilType;
	/**
	 * Price stays a String, so no numeric formatting or rounding happens in this class.
	 */
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getOsDistince() {
		return osDistince;
	}

	public void setOsDistince(String osDistince) {
		this.osDistince = osDistince;
	}

	public String getOsAddress() {
		return osAddress;
	}

	public void setOsAddress(String osAddress) {
		this.osAddress = osAddress;
	}

	public String getOsOpenTime() {
		return osOpenTime;
	}

	public void setOsOpenTime(String osOpenTime) {
		this.osOpenTime = osOpenTime;
	}

	public String getOsLatitude() {
		return osLatitude;
	}

	public void setOsLatitude(String osLatitude) {
		this.osLatitude = osLatitude;
	}

	public String getOsLongitude() {
		return osLongitude;
	}

	public void setOsLongitude(String osLongitude) {
		this.osLongitude = osLongitude;
	}

	public String getOsIsHasTicket() {
		return osIsHasTicket;
	}

	public void setOsIsHasTicket(String osIsHasTicket) {
		this.osIsHasTicket = osIsHasTicket;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getOilType() {
		return oilType;
	}

	public void setOilType(String oilType) {
		this.oilType = oilType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
