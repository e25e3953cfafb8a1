package com.raltalia.mayi_saler_app.model;

import java.util.List;

/**
 * Home menu answer. Despite its name, permissionMap is a list of menu entries.
 */
public class MenuData2 {
	private List<MenuData2Item> permissionMap;

	public List<MenuData2Item> getPermissionMap() {
		return permissionMap;
	}

	public void setPermissionMap(List<MenuData2Item> permissionMap) {
		this.permissionMap = permissionMap;
	}
}
