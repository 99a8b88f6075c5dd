/*
 * A merchant type from the server's list: id, name and image, getters only.
 */
package com.lantalor.entities;

/**
 * 商户类型
 */
public class Category {

	private String id;
	private String name;
	private String image;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
