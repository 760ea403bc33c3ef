/*
 * Image-tap listener for rendered question text: each tap starts the image browser screen with the
 * tapped image's source in the "path" extra, launched through the Tool helper from the context
 * given at construction.
 */
package com.prinerio.studystarforteacher.myinterface;

import android.content.Context;
import android.content.Intent;

import com.example.UbbTool.View.UbbView;
import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.BrowseImageActivity;

/**
 * 点击试题中的图片：打开大图浏览
 */
public class PaperClickImage implements UbbView.UbbImageClickListener {

	private Context mContext;

	public PaperClickImage(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onClick(String source) {
		Intent intent = new Intent(mContext, BrowseImageActivity.class);
		intent.putExtra("path", source);
		Tool.startOtherActivity(mContext, intent);
	}
}
