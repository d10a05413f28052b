/*
 * Holds one brand and its series in two parallel lists, names and ids, read back by row position.
 */
package com.caltenor.dabai.carsystem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个品牌及其车系：名称与 id 成对加入
 */
public class Category {
	private String brandName;
	private List<String> items = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();

	public Category(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * Call addItem and addId once each per series, in the same order, or getId returns another
	 * series' id.
	 */
	public void addItem(String name) {
		items.add(name);
	}

	public void addId(String id) {
		ids.add(id);
	}

	/** 品牌标题加车系的行数 */
	int getItemCount() {
		return items.size() + 1;
	}

	/** 第 0 行为品牌名，其后为车系名 */
	String getItem(int position) {
		return position == 0 ? brandName : items.get(position - 1);
	}

	String getId(int position) {
		return position == 0 ? null : ids.get(position - 1);
	}
}
