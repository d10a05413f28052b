/*
 * Holds one place search result, with its location kept as the raw JSON object rather than as
 * parsed coordinates.
 */
package com.caltenor.dabai.beans;

import org.json.JSONObject;

/**
 * 地点搜索结果
 */
public class AddrInfo {
	private JSONObject location;
	private String uid;
	private String name;
	private String cityid;

	public JSONObject getLocation() {
		return location;
	}

	public void setLocation(JSONObject location) {
		// Stores the given object itself, so later changes to it show through getLocation.
		this.location = location;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
}
