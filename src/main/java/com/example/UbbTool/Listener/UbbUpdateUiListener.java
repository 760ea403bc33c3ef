package com.example.UbbTool.Listener;

import android.view.View;

/**
 * Redraws a view whose picture has finished downloading; may be called from any thread.
 */
public class UbbUpdateUiListener {
    private View mView;

    public UbbUpdateUiListener(View view) {
        this.mView = view;
    }

    public void updateUi() {
        if (mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestLayout();
                    mView.invalidate();
                }
            });
        }
    }
}
