package com.caltenor.dabai.dateview;

/**
 * 滚轮Adapter的接口
 */
public interface WheelAdapter {
	
	/**
	 * 获取条目的总个数
	 */
	public int getItemsCount();

	/**
	 * 获取条目的简单描述
	 * 
	 * @param index
	 *            条目的索引
	 * @return 条目对应的字符串
	 */
	public String getItem(int index);
	
	/**
	 * 获取最大的长度
	 * 
	 * @return 最大长度
	 */
	public int getMaximumLength();
}
