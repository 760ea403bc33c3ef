/*
 * The chosen-images grid for assigning homework, adding nothing to OAAddImageGridAdapter apart
 * from the type.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;

import com.prinerio.yjoa.adapter.OAAddImageGridAdapter;

import java.util.List;

/**
 * 已选图片九宫格，不足8张时末尾为添加图片格（与办公模块的 OAAddImageGridAdapter 相同）
 */
public class ArrangementHomeWorkImageGridAdapter extends OAAddImageGridAdapter {

	public ArrangementHomeWorkImageGridAdapter(List<String> list, Context context) {
		super(list, context);
	}
}
