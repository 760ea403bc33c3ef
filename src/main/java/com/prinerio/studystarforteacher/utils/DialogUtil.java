/*
 * Shows a fixed delete-confirmation dialog and returns it already on screen.
 */
package com.prinerio.studystarforteacher.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 通用对话框
 */
public class DialogUtil {

	/**
	 * 显示 "确定删除?" 的确认框: "确定" 执行 onConfirm (由它关闭对话框), "取消" 直接关闭
	 */
	public static Dialog onCreateDialog(Context context, final View.OnClickListener onConfirm) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("确定删除这条动态吗?").setPositiveButton("确定", null)
				.setNegativeButton("取消", null).create();
		dialog.show();
		// getButton works only after show, so the positive button's listener is set here. It
		// replaces the builder's default, so a tap on "确定" no longer closes the dialog by itself.
		Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		confirm.setOnClickListener(onConfirm);
		return dialog;
	}
}
