package com.lantalor.entities;

/**
 * A dish of a merchant's menu, as the server lists it.
 */
public class Dish0 {

	private String id;
	private String name;
	private int monthly_sales;// 月售
	private float price;
	private String picturl;
	private String introduction;
	private int praise;// 赞

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getMonthly_sales() {
		return monthly_sales;
	}

	public float getPrice() {
		return price;
	}

	public String getPicturl() {
		return picturl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getPraise() {
		return praise;
	}
}
