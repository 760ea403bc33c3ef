/*
 * Shows any caller-supplied layout in a full-width, content-high focusable popup with the
 * OAPopupStyle animation and a transparent background.
 */
package com.views.myview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prinerio.yjoa.ui.R;

/**
 * 默认的选择对话框 ，style设置为OAPopupStyle
 * 
 */
public class SelectPopupWindow extends PopupWindow {
	private View popView;

	/**
	 * 上下文
	 */
	private Context mContext;

	public SelectPopupWindow(Context mContext, int layout) {
		this.mContext = mContext;
		init(layout);
	}

	/**
	 * Popupwindow基础设置
	 */
	private void init(int layout) {
		// A null root drops the layout's own root params, so the sizes set below apply.
		popView = LayoutInflater.from(mContext).inflate(layout, null);
		setContentView(popView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.OAPopupStyle);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(
				R.color.oa_transparent));
		setBackgroundDrawable(dw);

	}

	/**
	 * 获取该对话框的视图
	 */
	public View getPopView() {
		// Returns the view inflated in init, so callers can look up and wire its child views.
		return popView;
	}

}
