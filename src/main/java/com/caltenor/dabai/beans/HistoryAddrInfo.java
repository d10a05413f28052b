/*
 * Holds one previously used service address, with its coordinates kept as strings.
 */
package com.caltenor.dabai.beans;

/**
 * 历史服务地址
 */
public class HistoryAddrInfo {
	private String address;
	/**
	 * lat and lng are stored as given, with no parsing or range check.
	 */
	private String lat;
	private String lng;
	private String id;
	private String customer_id;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
}
