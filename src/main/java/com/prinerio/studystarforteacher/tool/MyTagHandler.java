package com.prinerio.studystarforteacher.tool;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.ralrafen.yjeduforteacher.BrowseImageActivity;

import org.xml.sax.XMLReader;

/**
 * Html 未处理的标签在此处理. Html hands the document's own "html" tag to this handler too: when
 * it closes, every picture in the text is made clickable (with MyMovementMethod on the view) and
 * opens in the picture viewer.
 */
public class MyTagHandler implements Html.TagHandler {

	private Context mContext;

	public MyTagHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!opening && "html".equalsIgnoreCase(tag)) {
			for (ImageSpan image : output.getSpans(0, output.length(), ImageSpan.class)) {
				final String source = image.getSource();
				if (source == null) {
					continue;
				}
				output.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(mContext, BrowseImageActivity.class);
						intent.putExtra("path", source);
						Tool.startOtherActivity(mContext, intent);
					}
				}, output.getSpanStart(image), output.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
