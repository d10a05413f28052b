/*
 * Plain holder for one coupon: name, type, category, status, dates, price figures and text. Every
 * field is a string except the numeric id.
 */
package com.caltenor.dabai.beans;

/**
 * 优惠券
 */
public class VoucherInfo {
	private String category;
	/**
	 * sdate and edate are kept as raw strings, with no date parsing.
	 */
	private String edate;
	private String name;
	private String price;
	private String sdate;
	private String start_price;
	/**
	 * The only int field; it defaults to 0, while the string fields start null.
	 */
	private int id;
	private String sale_price;
	private String status;
	private String text;
	private String type;
	/**
	 * A string key separate from the int id; the two are set independently.
	 */
	private String vid;

	public void setCategory(String category) {
		this.category = category;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
