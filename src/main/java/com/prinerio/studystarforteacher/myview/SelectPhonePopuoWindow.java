package com.prinerio.studystarforteacher.myview;

import android.app.Activity;

import com.ralrafen.yjeduforteacher.R;
import com.views.myview.SelectPopupWindow;

/** The take-photo / pick-from-album chooser: SelectPopupWindow on its own layout (btn_camera, btn_album, btn_cancel). */
public class SelectPhonePopuoWindow extends SelectPopupWindow {

	public SelectPhonePopuoWindow(Activity activity) {
		super(activity, R.layout.view_select_phone_popuowindow);
	}
}
