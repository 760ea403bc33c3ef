/*
 * Shows a button and an image that switch together between two looks on each tap of the button.
 * The isMyRecommend flag records which look is showing, and each click inverts it and sets the
 * matching button background, image and image height.
 */
package com.prinerio.studystarforteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.R;

public class MyRecommendFragment extends BaseFragment{

	private boolean isMyRecommend = true;
	private Button btn_1;
	private ImageView img_content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_myrecommend, null);
		
		initUi(view);
		
		return view;
	}
	
	private void initUi(View view){
		
		btn_1 = (Button) view.findViewById(R.id.btn_1);
		img_content = (ImageView) view.findViewById(R.id.img_content);
		
		btn_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Starting from true, the first tap gives the second look with a 400 dip image,
				// the next tap returns to the first look at 450 dip, and so on.
				if(isMyRecommend){
					isMyRecommend = false;
					btn_1.setBackgroundResource(R.drawable.my_recommend_btn2);
					
					// The view's existing layout params are edited and then set back, so only the
					// height changes.
					ViewGroup.LayoutParams li = img_content.getLayoutParams();
					
					li.height = Tool.dip2px(mContext, 400);
					img_content.setLayoutParams(li);
					img_content.setImageResource(R.drawable.my_recommend_btn4);
					
				}else{
					isMyRecommend = true;
					btn_1.setBackgroundResource(R.drawable.my_recommend_btn1);
					
					ViewGroup.LayoutParams li = img_content.getLayoutParams();
					li.height = Tool.dip2px(mContext, 450);
					img_content.setLayoutParams(li);
					img_content.setImageResource(R.drawable.my_recommend_btn3);

				}
			}
		});
	}

}
