/*
 * Colors a TextView according to the school subject named in its text. setTextViewBackGroud tests
 * the string against subject names in a fixed order and picks a color resource id.
 * setTextParameter then strips the teacher label, sets the text as parsed HTML and applies the
 * background color. Colors are resolved through a Resources object taken from the app context when
 * the class loads.
 */
package com.prinerio.studystarforteacher.utils;

import android.content.res.Resources;
import android.text.Html;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.R;

public class BackgroudSwithColorUtil {
	/**
	 * Resolved once at class load, so MyApp.getContext() must already return a context the first
	 * time this class is used.
	 */
	private static Resources resources = MyApp.getContext().getResources();

	public static void setTextViewBackGroud(TextView textview, String str){
		// Null or empty input leaves the view untouched.
		if (textview == null || str == null || str.equals("")) {
			return;
		}

		// 按科目选择背景颜色
		if (str.contains("语文")) {
			// The first match wins: a string containing both 数学 and 物理 gets math_color, because 数学
			// is tested earlier.
			setTextParameter(str, textview, R.color.language_color);
		} else if (str.contains("数学")) {
			setTextParameter(str, textview, R.color.math_color);
		} else if (str.contains("英语")) {
			setTextParameter(str, textview, R.color.English_color);
		} else if (str.contains("物理")) {
			setTextParameter(str, textview, R.color.physics_color);
		} else if (str.contains("化学")) {
			setTextParameter(str, textview, R.color.chemistry_color);
		} else if (str.contains("生物")) {
			setTextParameter(str, textview, R.color.biology_color);
		} else if (str.contains("地理")) {
			setTextParameter(str, textview, R.color.geography_color);
		} else if (str.contains("历史")) {
			setTextParameter(str, textview, R.color.history_color);
		} else if (str.contains("政治")) {
			setTextParameter(str, textview, R.color.political_color);
		} else {
			// Text naming none of the listed subjects falls back to rests_color.
			setTextParameter(str, textview, R.color.rests_color);
		}
	}

	/**
	 * color is a resource id, not an ARGB value, and is turned into a color through
	 * resources.getColor.
	 */
	private static void setTextParameter(String str, TextView textview,int color){
		if (str.contains("任课老师")) {
			// replace removes every occurrence of the label, not just the first.
			str = str.replace("任课老师", "");
		}

		// The string goes through MyTextUtils.getString and is then parsed by Html.fromHtml, so
		// any tags in it are rendered rather than shown literally.
		textview.setText(Html.fromHtml(MyTextUtils.getString(str)));//设置老师名字
		textview.setBackgroundColor(resources.getColor(color));//设置背景颜色
	}
}
