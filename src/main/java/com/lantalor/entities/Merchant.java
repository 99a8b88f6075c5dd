package com.lantalor.entities;

import java.io.Serializable;

/**
 * 商户. Filled by Gson from the server's merchant JSON; carried in Intents and kept inside the
 * local order file.
 */
public class Merchant implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private double lat;
	private double lon;
	private String address;
	private int monthly_sales;// 月销量
	private String notice;// 公告
	private String around;// 环境图片
	private String merchant_image;// 商户图片
	private int collection_num;// 收藏数

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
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

	public int getMonthly_sales() {
		return monthly_sales;
	}

	public String getNotice() {
		return notice;
	}

	public String getAround() {
		return around;
	}

	public String getMerchant_image() {
		return merchant_image;
	}

	public int getCollection_num() {
		return collection_num;
	}
}
