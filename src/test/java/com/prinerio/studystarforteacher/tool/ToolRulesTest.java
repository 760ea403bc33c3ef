/*
 * Checks three helper rules with plain JUnit assertions. The first is pinyin conversion and the
 * contact order built on it. The second is the dotted-address and port-digit checks. The third is
 * date formatting through two TimeRender classes from different packages. No Android runtime or
 * server is involved; each test calls static or singleton helpers on values built in place.
 */
package com.prinerio.studystarforteacher.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.utils.TimeRender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Rules the screens rest on: the contact lists' pinyin order, the server address check of the
 * address screen, and the date text that names files and records.
 */
public class ToolRulesTest {

	/**
	 * Builds a contact that carries only a name, the one field the sort below has to order by.
	 */
	private static MaillistContentInfo contact(String name) {
		MaillistContentInfo info = new MaillistContentInfo();
		info.setName(name);
		return info;
	}

	@Test
	public void contactsSortByPinyinInitialWithOthersLast() {
		CharacterParser parser = CharacterParser.getInstance();
		// Non-Chinese characters pass through unchanged and are appended after the pinyin, as "A1"
		// shows.
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("wangxiaomingA1", parser.getSelling("王小明A1"));

		List<MaillistContentInfo> contacts = new ArrayList<MaillistContentInfo>();
		for (String name : new String[] { "张三", "123", "安阳", "李四", "bob" }) {
			contacts.add(contact(name));
		}
		// Expected order is 安阳 (a), bob (b), 李四 (l), 张三 (z), with 123 last because it starts with
		// no letter. bob, a Latin name, falls among the pinyin names by its own first letter.
		Collections.sort(contacts, new PinyinComparator<MaillistContentInfo>(parser));

		List<String> names = new ArrayList<String>();
		for (MaillistContentInfo info : contacts) {
			names.add(info.getName());
		}
		assertEquals("[安阳, bob, 李四, 张三, 123]", names.toString());
	}

	@Test
	public void serverAddressMustBeFourOctetsAndPortDigits() {
		assertTrue(Tool.isIpAddress("192.168.1.10"));
		assertTrue(Tool.isIpAddress("127.0.0.1"));
		// 256 is outside an octet's 0–255 range, so the address is refused even though it has four
		// parts.
		assertFalse(Tool.isIpAddress("256.1.1.1"));
		assertFalse(Tool.isIpAddress("192.168.1"));
		assertFalse(Tool.isIpAddress("192.168.1.10.5"));
		assertFalse(Tool.isIpAddress("school.example"));

		assertTrue(Tool.isNumeric("8810"));
		assertFalse(Tool.isNumeric("88a0"));
		// The minus sign counts as a non-digit, so a negative port is refused.
		assertFalse(Tool.isNumeric("-80"));
	}

	@Test
	public void datesRenderInTheGivenPattern() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds and every other field, so the output depends only on the
		// values set next.
		c.clear();
		// Calendar months are zero-based, hence the constant rather than 9. Hour 8 and second 9
		// check the zero padding of HH and ss.
		c.set(2015, Calendar.SEPTEMBER, 1, 8, 5, 9);
		assertEquals("2015-09-01", TimeRender.getDate(c.getTime(), "yyyy-MM-dd"));
		assertEquals("2015-09-01 08:05:09", TimeRender.getDate(c.getTime(), "yyyy-MM-dd HH:mm:ss"));
		// The TimeRender in the other package must give the same text for the same pattern.
		assertEquals("2015-09", com.prinerio.yjoa.util.TimeRender.getDate(c.getTime(), "yyyy-MM"));
	}
}
