package com.fenrizo.ui;

/**
 * One entry of a PopupMenu.
 */
public class MenuItem {

	private int itemId;
	private String title;

	public MenuItem(int itemId, String title) {
		this.itemId = itemId;
		this.title = title;
	}

	public int getItemId() {
		return itemId;
	}

	/** The popup's list shows this text. */
	@Override
	public String toString() {
		return title;
	}
}
