package com.lantalor.entities;

/**
 * A row of the personal centre list: icon, title and a right-hand text.
 */
public class Frag4Item {

	private int icon;
	private String title;
	private String content;

	public Frag4Item(int icon, String title, String content) {
		this.icon = icon;
		this.title = title;
		this.content = content;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
