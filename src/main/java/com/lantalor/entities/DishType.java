/*
 * A dish category from the server: its id and its name.
 */
package com.lantalor.entities;

/**
 * 菜品分类
 */
public class DishType {

	private String id;
	private String dishtype;

	public String getId() {
		return id;
	}

	public String getDishtype() {
		return dishtype;
	}
}
