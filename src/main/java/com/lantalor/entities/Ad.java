package com.lantalor.entities;

/**
 * An ad picture: image url, title and link; times is how many seconds a splash ad shows.
 */
public class Ad {

	private String image;
	private String title;
	private String link;
	private int times;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public int getTimes() {
		return times;
	}
}
