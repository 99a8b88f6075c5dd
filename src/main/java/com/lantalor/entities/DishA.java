package com.lantalor.entities;

/**
 * A line of a submitted order's detail: dish name, count and unit price.
 */
public class DishA {

	private String name;
	private int count;
	private float price;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public float getPrice() {
		return price;
	}
}
