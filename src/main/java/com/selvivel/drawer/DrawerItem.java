/*
 * Describes one drawer row: its type, light and dark icon resources, label, and for the user
 * header a profile image URL and user name.
 */
package com.selvivel.drawer;

public class DrawerItem {

	public int itemIconResId;

	public int darkIconResId;

	public String itemName;

	public String userImageUrl;

	public String userName;

	public DrawerItemType itemType;

	public DrawerItem(DrawerItemType type, int resID, int darkResID, String name, String imageUrl, String userName) {
		this.itemType = type;
		this.itemIconResId = resID;
		this.darkIconResId = darkResID;
		this.itemName = name;
		this.userImageUrl = imageUrl;
		this.userName = userName;
	}

}
