/*
 * Wraps a list of MenuModleMain entries. getMenus returns null until setMenus is called.
 */
package com.prinerio.studystarforteacher.model;

import java.util.ArrayList;

public class MenuModleFromNet {
	private ArrayList<MenuModleMain> menus;

	public ArrayList<MenuModleMain> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<MenuModleMain> menus) {
		this.menus = menus;
	}
}
