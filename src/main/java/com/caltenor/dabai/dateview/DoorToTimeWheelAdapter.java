/*
 * Serves a list of strings to a wheel and remembers the last in-range string getItem returned,
 * which getValue gives back to the dialogs.
 */
package com.caltenor.dabai.dateview;

import java.util.ArrayList;

/**
 * 时间段控件的滚轮的Adapter
 * 
 *
 */
public class DoorToTimeWheelAdapter implements WheelAdapter {

	
	private ArrayList<String> mStrings ;
	private String value;
	
	public String getValue() {
		return value;
	}
	
	private void setValue(String val) {
		this.value = val;
	}
	
	public DoorToTimeWheelAdapter(ArrayList<String> strings) {
		super();
		// Keeps the caller's list itself, so clearing or refilling that list changes what this
		// adapter reports.
		this.mStrings = strings;
	}

	@Override
	public int getItemsCount() {
		return mStrings.size();
	}

	@Override
	public String getItem(int index) {
		
		String value;
		// Past the end an empty string is returned and the stored value is left unchanged.
		if (index >= mStrings.size()) {
			value = "";
		} else {
			value = mStrings.get(index);
			setValue(value);
		}
		
		return value;
	}
	
	@Override
	public int getMaximumLength() {
		return mStrings.size();
	}

}
