/*
 * Base for exercise screens that replaces the shared loading dialog with one whose Back key can
 * close both the dialog and the activity. BaseFragmentActivity.onCreate builds the dialog through
 * buildMyProDialog, so this override is the one used. isMyDialogUserCancel is read on each key
 * press, so its setter takes effect at once. resetMyProDialogText rebuilds the dialog with new
 * text.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
* @Description: 练习的基类
 */
public class BaseExamActivity extends BaseFragmentActivity{

	/**
	 * Static, so one value is shared by all exam screens until set again.
	 */
	private static boolean isCollectBook = false;//是否收藏本或者收藏题
	private boolean isMyDialogUserCancel = false;//对话框是否强制结束
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content view is set, which window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
	}
	
	/**
     * @Description:(构造ProgressDialog)
     */
    @Override
    public void buildMyProDialog(View contentView) {
	    paperProgressDialog = new Dialog(this, R.style.paper_loading_dialog) {
	    	 @Override
	    	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
	    		boolean bDown;
	    		switch (iKeyCode) {
	    		    case KeyEvent.KEYCODE_BACK:
	    		    	// Back is always consumed here. Only when the flag is set does it also
	    		    	// close the dialog and finish the activity; otherwise Back does nothing
	    		    	// while the dialog shows.
	    		    	if (isMyDialogUserCancel) {
	    		    		dismiss();
	    		    		finish();
	    		    	}
	    		        bDown = true;
	    		        break;
	    		    default:
	    		        bDown = super.onKeyDown(iKeyCode, event);
	    		        break;
    		        }
    		        return bDown;
    		    }
	   };

	   paperProgressDialog.setCancelable(true);
	   paperProgressDialog.setCanceledOnTouchOutside(false);
	   paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.WRAP_CONTENT,
	        LinearLayout.LayoutParams.WRAP_CONTENT));

    }
    /**
     * @Description:(对话框未显示时，重置对话框显示的文字)
     */
    public void resetMyProDialogText(String showText){
    	
    	// Acts only on a dialog that exists and is hidden, and only with non-empty text. It
    	// inflates a fresh view and repoints proImage and proText, so later show calls animate and
    	// label the new view.
    	if (showText != null && showText.length() > 0 && paperProgressDialog != null && !paperProgressDialog.isShowing()) {
    		if (paperProgressDialog != null) {
    			paperProgressDialog = null;
    		}
    		if (dialogView != null) {
    			dialogView = null;
    		}
    		dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);
		    proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		    proText = (TextView) dialogView.findViewById(R.id.progress_text);
		    proText.setText(showText);
		    if (dialogView != null) {
		    	buildMyProDialog(dialogView);
		    }
    	}
		
    }
    
	public static boolean isCollectBook() {
		return isCollectBook;
	}
	public static void setCollectBook(boolean isCollectBook) {
		BaseExamActivity.isCollectBook = isCollectBook;
	}
	public boolean isMyDialogUserCancel() {
		return isMyDialogUserCancel;
	}
	public void setMyDialogUserCancel(boolean isMyDialogUserCancel) {
		this.isMyDialogUserCancel = isMyDialogUserCancel;
	}
	
}
