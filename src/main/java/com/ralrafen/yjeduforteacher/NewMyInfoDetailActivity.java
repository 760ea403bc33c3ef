/*
 * Detail page of the personal centre. It shows the current head image the same way the personal
 * centre does, and its two rows open the password-change screen and the identity-validation
 * screen.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.tool.Tool;

//个人中心详情页面
public class NewMyInfoDetailActivity extends BaseFragmentActivity{

	private ImageView img_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_detail);
		img_head = (ImageView)findViewById(R.id.img_head); 
		ImageLoader.getInstance().displayImage(MyApp.getInstance().currentHeadUrl, img_head, MyApp.getInstance().getDisplayImageOptions(R.drawable.app_icon));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids other than the two rows fall through after the base handler has run.
		switch (v.getId()) {
		case R.id.line_updatePwd:	
			Tool.startOtherActivity(mContext, UpdatePasswordActivity.class);
			break;
		case R.id.line_identification:	
			Tool.startOtherActivity(mContext, IdentificationValidateActivity.class);
			break;
		}
	}

}
