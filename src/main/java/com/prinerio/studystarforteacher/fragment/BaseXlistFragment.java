/*
 * A base for fragments built around an XListView with id xlv_content. initXListView finds it,
 * starts with pull-to-load off, registers this fragment as its listener and sets its refresh-time
 * text, and subclasses override the empty onRefresh and onLoadMore.
 */
package com.prinerio.studystarforteacher.fragment;

import android.view.View;

import com.prinerio.studystarforteacher.myview.XListView;
import com.ralrafen.yjeduforteacher.R;

public class BaseXlistFragment extends BaseFragment implements XListView.IXListViewListener {

    public boolean isPullRefleshing = false;
    public boolean isPullLoading = false;
    public boolean isLoading = false;
    public XListView xlv_content;

    public void initXListView(View view) {
        xlv_content = (XListView) view.findViewById(R.id.xlv_content);
        xlv_content.setPullLoadEnable(false);
        xlv_content.setXListViewListener(this);
        xlv_content.setRefreshTimeText();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

}
