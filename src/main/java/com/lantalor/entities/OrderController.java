/*
 * Holds one shared list of Order objects, loaded from the "orderlist" store when the class
 * initialises. Updates and removals rewrite the whole store.
 */
package com.lantalor.entities;

import com.tellelin.framework.utils.FileUtils;

import java.util.ArrayList;

public class OrderController {


	private static OrderController instance = new OrderController();

	private ArrayList<Order> list;

	public ArrayList<Order> getList(){
		return list;
	}
	
	public int getCount(){
		return list.size();
	}
	
	/**
	 * Returns the order whose id equals the merchant's and attaches the merchant. If none matches,
	 * a new order is appended in memory only.
	 */
	public Order getOrderById(Merchant merchant) {
		Order obj;
		for (int i= 0; i < list.size(); i++) {
			obj=list.get(i);
			if(merchant.getId().equals(obj.getId())){
				obj.setMerchant(merchant);
				return obj;
			}
		}
		obj=new Order();
		obj.setMerchant(merchant);
		obj.setId(merchant.getId());
		list.add(obj);
		return obj;
	}


	private OrderController() {
		list=FileUtils.readList("orderlist");
		if(list == null){
			list=new ArrayList<Order>();
		}
	}

	public static OrderController getInstance() {
		return instance;
	}

	/**
	 * Replaces the first order with this id, or appends ordersrc, then saves the list.
	 */
	public void updateOrderList(String id,Order ordersrc){
		Order obj;
		for (int i = 0; i < list.size(); i++) {
			obj=list.get(i);
			if(id.equals(obj.getId())){
				list.set(i, ordersrc);
				FileUtils.keepList(list, "orderlist");
				return;
			}
		}
		list.add(ordersrc);
		FileUtils.keepList(list, "orderlist");
	}
	
	public boolean removeOrder(String id) {
		Order obj;
		for (int i = 0; i < list.size(); i++) {
			obj=list.get(i);
			if(id.equals(obj.getId())){
				list.remove(i);
				FileUtils.keepList(list, "orderlist");
				return true;
			}
		}
		return false;
	}
	
	
}
