/*
 * Adapts an array of any type to WheelAdapter by showing each element's toString. getItem returns
 * null outside 0 to length-1, getItemsCount is the array length, and getMaximumLength reports the
 * length given to the constructor, or DEFAULT_LENGTH (-1) when none was given.
 */
package com.caltenor.dabai.dateview;

public class LocaWheelAdapter<T> implements WheelAdapter {
	
	/**
	 * 默认的最大长度
	 */
	public static final int DEFAULT_LENGTH = -1;
	
	/**
	 * 项目数组
	 */
	private T[] items;
	
	/**
	 * 项目的最大长度
	 */
	private int length;	
	
	private String format;
	
	/**
	 * 根据指定数组创建一个LocaWheelAdapter
	 * 
	 * @param items
	 *            项目
	 * @param length
	 *            项目的最大长度
	 */
	public LocaWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * 根据指定数组创建一个LocaWheelAdapter，最大长度不设置
	 * 
	 * @param items
	 *            项目
	 */
	public LocaWheelAdapter(T[] items) {
		this.items=items;
		this.length=DEFAULT_LENGTH;
	}
	
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
