/*
 * Pairs one date with that day's lowest price, both kept as strings.
 */
package com.caltenor.dabai.beans;

/**
 * 某天的最低价
 */
public class PriceMinMenuInfo {
	private String date;
	private String price;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
