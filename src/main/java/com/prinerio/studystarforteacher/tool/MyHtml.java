/*
 * Wraps Html.fromHtml with the given image getter and tag handler.
 */
package com.prinerio.studystarforteacher.tool;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * 把试题解析的 html 转为可显示的文本, 图片由 MyImageGetter 取得
 */
public class MyHtml {

	private Context mContext;

	public MyHtml(Context context) {
		this.mContext = context;
	}

	public Spanned fromHtml(String source, MyImageGetter imageGetter, MyTagHandler tagHandler) {
		// A null source is parsed as an empty string instead of being passed on.
		return Html.fromHtml(source == null ? "" : source, imageGetter, tagHandler);
	}
}
