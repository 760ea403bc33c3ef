/*
 * Inflates the resource screen and makes its back row end the host activity when tapped, with the
 * fragment itself acting as the click listener.
 */
package com.prinerio.studystarforteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrafen.yjeduforteacher.R;

public class MyResourceFragment extends BaseFragment implements View.OnClickListener  {
	private View parentVeiw;
	private LinearLayout line_back;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentVeiw = inflater.inflate(R.layout.myresource, container, false);
		line_back=(LinearLayout) parentVeiw.findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		return parentVeiw;
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id, and any id other than line_back is ignored.
		switch (v.getId()) {
		case R.id.line_back:
			getActivity().finish();
			break;

		default:
			break;
		}
		
	}

}
