/*
 * Base activity that holds only the pull-refresh, pull-load and loading flags for XListView
 * screens.
 */
package com.ralrafen.yjeduforteacher;

/**
 * 适合于XListFragment在activity中的情况
 */
public class BaseXlistFragmentActivity extends BaseFragmentActivity{

	//XListView的下拉刷新
	public boolean isPullRefleshing = false;
    public boolean isPullLoading = false;
    public boolean isLoading = false;

}
