/*
 * Orders contact and student objects by the first letter of the pinyin spelling of their names.
 * getSortLetters turns a name into one uppercase letter A to Z, or "#" for anything else, and
 * compare applies that rule to MaillistContentInfo or Student pairs. Only the first letter counts,
 * so names sharing it compare equal. Collections.sort is stable, so it keeps their existing order.
 */
package com.prinerio.studystarforteacher.tool;

import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.Student;

import java.util.Comparator;

/**
 * 根据拼音来排列ListView里面的数据类
 */
public class PinyinComparator<T> implements Comparator<T> {
	private CharacterParser characterParser;

	public PinyinComparator(CharacterParser characterParser) {
		this.characterParser = characterParser;
	}

	/**
	 * For example, a spelling starting "li" yields "L", while one starting with a digit or an
	 * empty spelling yields "#".
	 */
	private String getSortLetters(String content){
		String pinyin = characterParser.getSelling(content);
		// 取字符串的首个字母,用正则表达式进行匹配
		String sortString = "";
		if (pinyin.length() > 0) {
			sortString = pinyin.substring(0, 1).toUpperCase();
		}
		if (sortString.matches("[A-Z]")) {
			sortString = sortString.toUpperCase();
		} else {
			// 不为A至Z的都放在“#”的标签下
			sortString = "#";
		}
		
		return sortString;
	}

	public int compare(T objectLhs, T objectRhs) {
		if(objectLhs instanceof MaillistContentInfo){
			MaillistContentInfo contentLhs = (MaillistContentInfo)objectLhs;
			// Both arguments must be the same type; the right-hand object is cast by the left-hand
			// object's class.
			MaillistContentInfo contentRhs = (MaillistContentInfo)objectRhs;
			if(getSortLetters(contentLhs.getName()).equals(getSortLetters(contentRhs.getName()))){
				return 0;
			}
			//字母拥有更高的优先级
			if(getSortLetters(contentLhs.getName()).equals("@")||getSortLetters(contentRhs.getName()).equals("#")){
				return -1;
			}else if(getSortLetters(contentLhs.getName()).equals("#")||getSortLetters(contentRhs.getName()).equals("@")){
				return 1;
			}
			// Two letters compare by String.compareTo, so "A" against "C" gives -2.
			return getSortLetters(contentLhs.getName()).compareTo(getSortLetters(contentRhs.getName()));
		}else if(objectLhs instanceof Student){
			Student contentLhs = (Student)objectLhs;
			Student contentRhs = (Student)objectRhs;
			if(getSortLetters(contentLhs.getStudentName()).equals(getSortLetters(contentRhs.getStudentName()))){
				return 0;
			}
			//字母拥有更高的优先级
			if(getSortLetters(contentLhs.getStudentName()).equals("@")||getSortLetters(contentRhs.getStudentName()).equals("#")){
				return -1;
			}else if(getSortLetters(contentLhs.getStudentName()).equals("#")||getSortLetters(contentRhs.getStudentName()).equals("@")){
				return 1;
			}
			return getSortLetters(contentLhs.getStudentName()).compareTo(getSortLetters(contentRhs.getStudentName()));
		}else{
			// Objects of any other type compare as equal and keep their order.
			return 0;
		}
	}

}
