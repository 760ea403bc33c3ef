/*
 * Wraps the oa_view_contacts_pw layout in a focusable popup sized to its content; the constructor
 * inflates it at once.
 */
package com.views.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prinerio.yjoa.ui.R;

public class ContactsPopuWindow extends PopupWindow {
	private Context mContext;

	public ContactsPopuWindow(Context mContext) {
		this.mContext = mContext;
		init();
	}

	private void init() {
		// A null root drops the layout's own root params, so the sizes set below apply.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.oa_view_contacts_pw, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

	}

}
