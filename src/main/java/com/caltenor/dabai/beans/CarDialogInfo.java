/*
 * Plain id and name pair for one car choice in a dialog; the id is an int.
 */
package com.caltenor.dabai.beans;

/**
 * 选车对话框的车
 */
public class CarDialogInfo {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
