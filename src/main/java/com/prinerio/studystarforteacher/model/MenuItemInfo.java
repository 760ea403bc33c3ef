package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * One entry of the main menu: its icon, its number and the count of new pushes.
 */
public class MenuItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int resourcesId;
	private int menuitem;
	private int pushCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResourcesId() {
		return resourcesId;
	}

	public void setResourcesId(int resourcesId) {
		this.resourcesId = resourcesId;
	}

	public int getMenuitem() {
		return menuitem;
	}

	public void setMenuitem(int menuitem) {
		this.menuitem = menuitem;
	}

	public int getPushCount() {
		return pushCount;
	}

	public void setPushCount(int pushCount) {
		this.pushCount = pushCount;
	}
}
