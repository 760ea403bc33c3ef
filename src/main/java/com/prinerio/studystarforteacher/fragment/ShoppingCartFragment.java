/*
 * Shows a shopping cart with two fixed goods rows that toggle between selected and unselected, a
 * select-all icon, and a checkout button labelled with the number selected. onClick flips the
 * per-row flags and keeps count in step with them. After every click it sets the select-all icon
 * from count and rewrites the checkout label, so count stays between 0 and 2.
 */
package com.prinerio.studystarforteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.PaymentMethodActivity;
import com.ralrafen.yjeduforteacher.R;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout line_back;
	private View parentVeiw;
	private ImageView oneImg; // 第一个
	private LinearLayout goodsOne; // 第一个父布局
	private ImageView twoImg; // 第二个
	private LinearLayout goodsTwo; // 第二个父布局
	private ImageView goodsBotton; // 全选
	private TextView jiesuan; // 结算
	// 选中状态
	private boolean oneFlag = false;
	private boolean twoFlag = false;
	private boolean bottonFlag = false;
	/**
	 * Number of selected rows, from 0 to 2; it drives the select-all icon and the checkout label.
	 */
	private int count = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentVeiw = inflater.inflate(R.layout.shoppingcart, container,
				false);
		line_back = (LinearLayout) parentVeiw.findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		oneImg = (ImageView) parentVeiw.findViewById(R.id.oneImg);
		twoImg = (ImageView) parentVeiw.findViewById(R.id.twoImg);
		goodsBotton = (ImageView) parentVeiw.findViewById(R.id.goodsBotton);
		goodsBotton.setOnClickListener(this);
		goodsOne = (LinearLayout) parentVeiw.findViewById(R.id.goodsOne);
		goodsOne.setOnClickListener(this);
		goodsTwo = (LinearLayout) parentVeiw.findViewById(R.id.goodsTwo);
		goodsTwo.setOnClickListener(this);
		jiesuan = (TextView) parentVeiw.findViewById(R.id.jiesuan);
		jiesuan.setOnClickListener(this);
		return parentVeiw;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:// 返回键
			getActivity().finish();
			break;

		case R.id.goodsTwo: // 第二个选中状态
			// Toggling a row adds or removes one from count.
			if (!twoFlag) {
				twoFlag = true;
				twoImg.setImageResource(R.drawable.selected);
				count++;
			} else {
				twoFlag = false;
				twoImg.setImageResource(R.drawable.noselect);
				count--;
			}
			break;
		case R.id.goodsOne: // 第一个选中状态
			if (!oneFlag) {
				oneFlag = true;
				oneImg.setImageResource(R.drawable.selected);
				count++;
			} else {
				oneFlag = false;
				oneImg.setImageResource(R.drawable.noselect);
				count--;
			}

			break;
		case R.id.goodsBotton: // 全选
			// Select-all marks both rows and sets count to 2 on one press, then clears them and
			// sets count to 0 on the next. It alternates by bottonFlag, not by the row flags.
			if (!bottonFlag) {
				bottonFlag = true;
				oneFlag = true;
				twoFlag = true;
				goodsBotton.setImageResource(R.drawable.selected);
				oneImg.setImageResource(R.drawable.selected);
				twoImg.setImageResource(R.drawable.selected);
				count = 2;
			} else {
				bottonFlag = false;
				oneFlag = false;
				twoFlag = false;
				goodsBotton.setImageResource(R.drawable.noselect);
				oneImg.setImageResource(R.drawable.noselect);
				twoImg.setImageResource(R.drawable.noselect);
				count = 0;
			}
			break;

		case R.id.jiesuan:
			// 跳转到支付界面
			Tool.startOtherActivity(getActivity(), PaymentMethodActivity.class);
			break;
		}
		// Runs after any click, so selecting both rows one at a time also shows select-all as
		// checked. With count 2 the label reads 结算(2).
		if (count == 2) {
			goodsBotton.setImageResource(R.drawable.selected);
		} else {
			goodsBotton.setImageResource(R.drawable.noselect);
		}
		jiesuan.setText("结算(" + count + ")");

	}
}
