/*
 * Orders brand rows by sortLetters with plain string comparison, placing every "#" row after all
 * others.
 */
package com.caltenor.dabai.slide;

import java.util.Comparator;

/**
 * 按首字母排序，# 排在最后
 */
public class ModelComparator implements Comparator<ExampleModel> {

	@Override
	public int compare(ExampleModel o1, ExampleModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			// Boolean.compare puts false before true; two "#" rows compare equal.
			return Boolean.compare(other1, other2);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
