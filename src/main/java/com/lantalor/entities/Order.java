package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The dishes ordered at one merchant, not yet submitted. id is the merchant's id.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Merchant merchant;
	private ArrayList<Dish> dishes = new ArrayList<Dish>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public ArrayList<Dish> getDishes() {
		return dishes;
	}

	/**
	 * 加一份菜: a dish already in the order gets one more, otherwise it is added with count 1.
	 */
	public void addDish(String id, String name, String image, float price) {
		for (Dish d : dishes) {
			if (d.getId().equals(id)) {
				d.setCount(d.getCount() + 1);
				return;
			}
		}
		dishes.add(new Dish(id, name, image, price));
	}

	/**
	 * 减一份菜: the dish leaves the order when its count reaches 0.
	 */
	public void delDish(String id) {
		for (int i = 0; i < dishes.size(); i++) {
			Dish d = dishes.get(i);
			if (d.getId().equals(id)) {
				d.setCount(d.getCount() - 1);
				if (d.getCount() <= 0) {
					dishes.remove(i);
				}
				return;
			}
		}
	}

	/** 总份数 */
	public int getCount() {
		int count = 0;
		for (Dish d : dishes) {
			count += d.getCount();
		}
		return count;
	}

	/** 总价 */
	public float getPrice() {
		float price = 0;
		for (Dish d : dishes) {
			price += d.getPrice() * d.getCount();
		}
		return price;
	}

	/**
	 * The three strings commitOrder sends: dish ids, counts and unit prices, each joined by
	 * commas in the same order. Null when the order has no dishes.
	 */
	public String[] getCommitStrArray() {
		if (dishes.size() == 0) {
			return null;
		}
		StringBuilder ids = new StringBuilder();
		StringBuilder nums = new StringBuilder();
		StringBuilder prices = new StringBuilder();
		for (int i = 0; i < dishes.size(); i++) {
			Dish d = dishes.get(i);
			if (i > 0) {
				ids.append(",");
				nums.append(",");
				prices.append(",");
			}
			ids.append(d.getId());
			nums.append(d.getCount());
			prices.append(d.getPrice());
		}
		return new String[] { ids.toString(), nums.toString(), prices.toString() };
	}
}
