/*
 * Plain holder for one order as listed. It carries the order's identifiers, status, payment,
 * service time and address, the car series, and the serving shop's id, name, logo and rating.
 * Every field is a string and stays null until set.
 */
package com.caltenor.dabai.beans;

/**
 * 订单
 */
public class OrderInfo {
	private String order_id;
	private String order_sn;
	/**
	 * The field and its accessors keep the spelling serve_tpye, so code reading it must use that
	 * name.
	 */
	private String serve_tpye;
	private String order_status;
	private String pay_status;
	/**
	 * pay_money is text, so it must be parsed before any arithmetic.
	 */
	private String pay_money;
	/**
	 * serve_time is stored unparsed; its unit and format are not checked here.
	 */
	private String serve_time;
	private String serve_address;
	private String auto_series_name;
	private String company_id;
	private String company_name;
	private String company_logo;
	private String company_good_rate;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getServe_tpye() {
		return serve_tpye;
	}

	public void setServe_tpye(String serve_tpye) {
		this.serve_tpye = serve_tpye;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getServe_time() {
		return serve_time;
	}

	public void setServe_time(String serve_time) {
		this.serve_time = serve_time;
	}

	public String getServe_address() {
		return serve_address;
	}

	public void setServe_address(String serve_address) {
		this.serve_address = serve_address;
	}

	public String getAuto_series_name() {
		return auto_series_name;
	}

	public void setAuto_series_name(String auto_series_name) {
		this.auto_series_name = auto_series_name;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public void setCompany_logo(String company_logo) {
		this.company_logo = company_logo;
	}

	public String getCompany_good_rate() {
		return company_good_rate;
	}

	public void setCompany_good_rate(String company_good_rate) {
		this.company_good_rate = company_good_rate;
	}
}
