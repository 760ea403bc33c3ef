/*
 * Converts Chinese characters to toneless pinyin through one lazily created singleton and one
 * lazily created ICU transliterator; android.icu needs API level 24 or later.
 */
package com.prinerio.studystarforteacher.tool;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音, 用于通讯录按首字母排序和分组. getSelling("王小明") 得 "wangxiaoming";
 * 非汉字原样保留.
 */
public class CharacterParser {

	private static CharacterParser characterParser;
	private Transliterator hanToLatin;

	protected CharacterParser() {
	}

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	private synchronized Transliterator getTransliterator() {
		if (hanToLatin == null) {
			hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return hanToLatin;
	}

	/**
	 * 将字符串中的汉字转为拼音 (不带声调, 音节之间不留空格), 其他字符不变
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			// ASCII characters are copied as they are, without lowercasing, so "Li王" becomes
			// "Liwang".
			if (chs.charAt(i) < 128) {
				buffer.append(chs.charAt(i));
				i++;
				continue;
			}
			int start = i;
			// Each run of non-ASCII characters goes through the transliterator in one call, and
			// the spaces it puts between syllables are then removed.
			while (i < chs.length() && chs.charAt(i) >= 128) {
				i++;
			}
			String spelled = getTransliterator().transliterate(chs.substring(start, i));
			buffer.append(spelled.replace(" ", ""));
		}
		return buffer.toString();
	}
}
