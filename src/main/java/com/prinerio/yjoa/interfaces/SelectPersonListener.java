package com.prinerio.yjoa.interfaces;

public interface SelectPersonListener {
	/**
	 * Sent with each select and unselect callback to say whether the change came from the
	 * all-persons list or a group list.
	 */
	public static enum PersonType {ALLPERSONTYPE,GROUPPERSONTYPE}
	/** 
	 * 选中了指定用户
	 * @param userId 用户iid
	 * @param personType 选中的处于通讯录中的那个人员类型
	 */
	public void onPersonSelected(String userId,PersonType personType);
	
	/**
	 * 全选
	 */
	public void onPersonSelectAll();
	
	
	/**
	 * 取消了指定用户
	 * @param destValues
	 * @param personType
	 */
	public void onPersonUnSelected(String destValues,PersonType personType);
	
	/**
	 * 全不选
	 */
	public void onPersonUnSelectAll();
	
	/**
	 * 刷新服务器上的用户群数据回调方法
	 */
	public void updateServerPersonData();
	
}
