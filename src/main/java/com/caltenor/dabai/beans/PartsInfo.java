/*
 * Holds one maintenance item with its id, name and sort_num, plus its details as a raw JSON array.
 */
package com.caltenor.dabai.beans;

import org.json.JSONArray;

/**
 * 保养项目
 */
public class PartsInfo {
	private String id;
	private String name;
	/**
	 * A string, so sorting on it as text would put "10" before "9".
	 */
	private String sort_num;
	/**
	 * Keeps the JSONArray reference passed in, so edits made through getPartsDetail change that
	 * same array.
	 */
	private JSONArray partsDetail;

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

	public String getSort_num() {
		return sort_num;
	}

	public void setSort_num(String sort_num) {
		this.sort_num = sort_num;
	}

	public JSONArray getPartsDetail() {
		return partsDetail;
	}

	public void setPartsDetail(JSONArray partsDetail) {
		this.partsDetail = partsDetail;
	}
}
