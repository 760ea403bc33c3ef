/*
 * Serializable menu tree node. Each node holds a code, a textual order and a list of child nodes
 * of its own type.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A menu of the school's menu set, with its sub-menus.
 */
public class MenuModleMain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String menuCode;
	/**
	 * Because orderNum is text, it sorts "10" before "9" unless it is parsed as a number first.
	 */
	private String orderNum;
	/**
	 * sons is null until set, so recursive walks must null-check each node's children.
	 */
	private List<MenuModleMain> sons;

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public List<MenuModleMain> getSons() {
		return sons;
	}

	public void setSons(List<MenuModleMain> sons) {
		this.sons = sons;
	}
}
