/*
 * Plain holder for one shop row. Every field, including good_rate, distance and lowest_discount,
 * is kept as the string given, with no parsing or defaults.
 */
package com.caltenor.dabai.beans;

/**
 * 商家列表项
 */
public class CarListInfo {
	/**
	 * All fields stay null until set, so a reader must handle null before displaying or parsing
	 * them.
	 */
	private String id;
	private String name;
	private String address;
	private String logo;
	private String good_rate;
	private String distance;
	private String support_visit;
	private String lowest_discount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getGood_rate() {
		return good_rate;
	}

	public void setGood_rate(String good_rate) {
		this.good_rate = good_rate;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSupport_visit() {
		return support_visit;
	}

	public void setSupport_visit(String support_visit) {
		this.support_visit = support_visit;
	}

	public String getLowest_discount() {
		return lowest_discount;
	}

	public void setLowest_discount(String lowest_discount) {
		this.lowest_discount = lowest_discount;
	}
}
