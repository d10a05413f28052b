/*
 * Turns a string into lowercase toneless pinyin character by character with pinyin4j, through one
 * lazily created shared instance.
 */
package com.caltenor.dabai.slide;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，其他字符原样保留
 */
public class ChineseSpellParser {
	private static ChineseSpellParser instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private ChineseSpellParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized ChineseSpellParser getInstance() {
		if (instance == null) {
			instance = new ChineseSpellParser();
		}
		return instance;
	}

	public String getSelling(String chinese) {
		StringBuilder spell = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format is fixed in the constructor, so a bad-format error is rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
			// Characters without a reading, such as Latin letters and digits, are kept as they
			// are; a character with several readings takes the first one returned.
			spell.append(pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0]);
		}
		return spell.toString();
	}
}
