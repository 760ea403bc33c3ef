/*
 * Second step of the card flow. It fills a blood type spinner and a contact relation spinner from
 * fixed string arrays. Next opens FilingForMakeCardActivityThree, and back finishes. The spinner
 * selections are not read or passed on by this code.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class FilingForMakeCardActivityTwo extends BaseFragmentActivity implements OnClickListener {
	private Button btn_next;
	private LinearLayout line_back;
	private Spinner sp_bloodType,sp_contacts;
	/**
	 * The array order sets the spinner positions, and position 0, A型, is shown until the user
	 * picks another.
	 */
	private static final String[] bloodType = new String[] { "A型", "B型","O型","AB型", "其他"}; 
	private static final String[] conttacts=new String[] {"爸爸", "妈妈","爷爷","奶奶","外公","外婆","其他"};
	/**
	 * The adapters for the blood type spinner and the contacts spinner, in that order.
	 */
	private ArrayAdapter<String> adapter,adapter1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_filingformakecard_two);
		super.onCreate(savedInstanceState);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		initSpinner();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back://返回
			finish();
			break;
		case R.id.btn_next://下一步，调转到第三步
			startActivity(new Intent(FilingForMakeCardActivityTwo.this,FilingForMakeCardActivityThree.class));
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	/*
	 * 初始化下拉列表框
	 */
	public void initSpinner(){
		sp_bloodType=(Spinner) findViewById(R.id.spinner_xuexin);
		sp_contacts=(Spinner) findViewById(R.id.spinner_contacts);
		//设置该下拉框提示信息
		sp_bloodType.setPrompt("请选择");
		sp_contacts.setPrompt("请选择");
		
		// Each string is rendered in the tv_myClassName TextView inside the
		// item_sp_class_name_small layout.
		adapter=new ArrayAdapter<String>(this, R.layout.item_sp_class_name_small, R.id.tv_myClassName, bloodType);
		adapter1=new ArrayAdapter<String>(this, R.layout.item_sp_class_name_small, R.id.tv_myClassName, conttacts);
		sp_bloodType.setAdapter(adapter);
		sp_contacts.setAdapter(adapter1);
	}
}
