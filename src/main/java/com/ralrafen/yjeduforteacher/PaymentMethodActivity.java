/*
 * Lets the user pick one of three payment methods, where tapping a row shows that row's check
 * image and hides the other two. The back row finishes the activity. The choice exists only in
 * which image is visible; it is neither stored nor returned to the caller.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PaymentMethodActivity extends BaseFragmentActivity implements View.OnClickListener{
	private LinearLayout line_back;
	private LinearLayout xb,zfb,yl;
	private ImageView xbimg,zfbimg,ylimg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifu);
		line_back=(LinearLayout) findViewById(R.id.line_back);	
		line_back.setOnClickListener(this);
		xb=(LinearLayout) findViewById(R.id.xb);
		xb.setOnClickListener(this);
		xbimg=(ImageView) findViewById(R.id.xbimg);
		zfbimg=(ImageView) findViewById(R.id.zfbimg);
		ylimg=(ImageView) findViewById(R.id.ylimg);
		zfb=(LinearLayout) findViewById(R.id.zfb);
		zfb.setOnClickListener(this);
		yl=(LinearLayout) findViewById(R.id.yl);
		yl.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.line_back://返回
			finish();
			break;
		case R.id.xb://学币
			// 0 is View.VISIBLE and 8 is View.GONE, so after any tap exactly one of the three
			// images is shown.
			xbimg.setVisibility(0);
			zfbimg.setVisibility(8);
			ylimg.setVisibility(8);
			break;
		case R.id.zfb://支付宝
			xbimg.setVisibility(8);
			zfbimg.setVisibility(0);
			ylimg.setVisibility(8);
			break;
		case R.id.yl://银联卡
			xbimg.setVisibility(8);
			zfbimg.setVisibility(8);
			ylimg.setVisibility(0);
			break;
		
		}
	}
	

}
