/*
 * Builds a CustomDialog through its Builder with a message and two buttons, then clicks each
 * button and checks which dialog and button code reached the listener.
 */
package com.prinerio.studystarforteacher.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.ralrafen.yjeduforteacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The delete/confirm dialogs: the message shows and each button calls its own listener. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
	private DialogInterface clickedDialog;
	private int clickedWhich;

	/**
	 * Records the dialog and button that reached the listener and cancels the dialog itself, so
	 * the later isShowing check depends on this cancel.
	 */
	private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			clickedDialog = dialog;
			clickedWhich = which;
			dialog.cancel();
		}
	};

	private CustomDialog show(Activity activity) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		// setMessage takes a string resource id and returns the builder, which lets
		// setPositiveButton chain on it.
		builder.setMessage(R.string.xlistview_header_hint_normal).setPositiveButton("确定", record);
		builder.setNegativeButton("取消", record);
		CustomDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	@Test
	public void eachButtonCallsItsListenerWithTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialog dialog = show(activity);
		assertEquals(activity.getString(R.string.xlistview_header_hint_normal),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		Button positive = (Button) dialog.findViewById(R.id.positiveButton);
		assertEquals("确定", positive.getText().toString());
		// performClick returns true only when a click listener is attached to the button.
		assertTrue(positive.performClick());
		assertSame(dialog, clickedDialog);
		assertEquals(DialogInterface.BUTTON_POSITIVE, clickedWhich);
		assertFalse(dialog.isShowing());

		// A new dialog is built because the first one was cancelled.
		dialog = show(activity);
		dialog.findViewById(R.id.negativeButton).performClick();
		assertSame(dialog, clickedDialog);
		assertEquals(DialogInterface.BUTTON_NEGATIVE, clickedWhich);
	}
}
