package com.lantalor.entities;

import java.io.Serializable;

/**
 * A line of a local order (a dish with its count), and also one submitted order of the server's
 * order list (id is then the order id, name the merchant's name, price the total).
 */
public class Dish implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;
	private float price;
	private int count;
	private double lat;
	private double lon;
	private String address;

	public Dish() {
	}

	public Dish(String id, String name, String image, float price) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.price = price;
		this.count = 1;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public float getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getAddress() {
		return address;
	}
}
