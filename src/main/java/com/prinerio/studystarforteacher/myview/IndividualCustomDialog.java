/*
 * Builder holds an activity and a view. create() makes the dialog with R.style.Dialog, sets the
 * view if one was given, and lets a tap outside cancel it. It also pins the window to the bottom
 * edge at full width.
 */
package com.prinerio.studystarforteacher.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralrafen.yjeduforteacher.R;

/** A dialog that shows the caller's own view across the bottom of the screen (the picture chooser). */
public class IndividualCustomDialog extends Dialog {

	public IndividualCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Activity activity;
		private View contentView;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Not chainable; it must be called before create, which reads contentView once.
		 */
		public void setContentView(View view) {
			this.contentView = view;
		}

		public IndividualCustomDialog create() {
			IndividualCustomDialog dialog = new IndividualCustomDialog(activity, R.style.Dialog);
			if (contentView != null) {
				dialog.setContentView(contentView);
			}
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			if (window != null) {
				window.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// The changed width takes effect only once the attributes are written back.
				window.setAttributes(lp);
			}
			return dialog;
		}
	}
}
