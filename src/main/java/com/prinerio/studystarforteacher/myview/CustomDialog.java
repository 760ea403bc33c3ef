/*
 * Builder collects a message, button texts and listeners. create() inflates R.layout.dialog into a
 * new CustomDialog styled R.style.Dialog and hides the message and any button left unset. Each
 * shown button is wired to its listener through bindButton.
 */
package com.prinerio.studystarforteacher.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrafen.yjeduforteacher.R;

/**
 * The app's confirm dialog: a title, a message and up to two buttons. A button calls its listener
 * with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; the listener closes the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The resource id is resolved at once through the builder's context.
		 */
		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each call builds a fresh dialog and view tree, so one Builder can create several
			// dialogs.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog, null);
			TextView messageView = (TextView) layout.findViewById(R.id.message);
			// GONE rather than empty text, so a missing message takes no space.
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button and ignores its listener; an empty string still shows a
			// blank button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open until the listener dismisses it;
					// without one, a tap only closes it.
					if (listener != null) {
						// Passing which lets one listener serve both buttons.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
