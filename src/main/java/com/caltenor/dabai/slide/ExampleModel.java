/*
 * Plain data holder for one brand row; sortLetters is compared by ModelComparator and its first
 * character groups rows in SortListAdapter.
 */
package com.caltenor.dabai.slide;

/**
 * 品牌列表项：名称、图标、id 与拼音首字母
 */
public class ExampleModel {
	private String id;
	private String name;
	private String imgSrc;
	/**
	 * Expected non-empty, since SortListAdapter reads its first character.
	 */
	private String sortLetters;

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

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
