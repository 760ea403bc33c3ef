/*
 * Orders contacts by an uppercase pinyin key from CharacterParser, recomputed for both sides on
 * each comparison.
 */
package com.prinerio.studystarforteacher.tool;

import com.prinerio.studystarforteacher.model.ContactAllSchoolBean;

import java.util.Comparator;

/**
 * 全校教师按姓名拼音排序: 先比首字母 (非字母归入 "#", 排在最后), 同字母再比完整拼音
 */
public class DepartmentComparator<T> implements Comparator<T> {
	private CharacterParser characterParser;

	public DepartmentComparator(CharacterParser characterParser) {
		this.characterParser = characterParser;
	}

	private String getSortKey(T object) {
		// Objects that are not ContactAllSchoolBean, and null names, give an empty key, which
		// falls into the "#" group.
		String name = object instanceof ContactAllSchoolBean ? ((ContactAllSchoolBean) object).getName() : null;
		String pinyin = characterParser.getSelling(name == null ? "" : name).toUpperCase();
		if (pinyin.length() == 0 || !pinyin.substring(0, 1).matches("[A-Z]")) {
			return "#" + pinyin;
		}
		return pinyin;
	}

	@Override
	public int compare(T lhs, T rhs) {
		String left = getSortKey(lhs);
		String right = getSortKey(rhs);
		boolean leftOther = left.startsWith("#");
		boolean rightOther = right.startsWith("#");
		if (leftOther != rightOther) {
			// Keys starting with "#" go after letter keys, so "WANG" sorts before "#1BAN".
			return leftOther ? 1 : -1;
		}
		return left.compareTo(right);
	}
}
