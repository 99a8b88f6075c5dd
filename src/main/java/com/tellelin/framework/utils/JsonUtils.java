/*
 * Converts between JSON text and app entity objects using two lazily created Gson instances.
 * Parsing goes through getGI, a default Gson, and each TypeToken subclass carries a generic list
 * or map type that a plain Class object cannot express. List serialization goes through getGO,
 * which writes only fields marked with Gson's Expose annotation, while toJsonParams uses getGI and
 * so writes every field.
 */
package com.tellelin.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lantalor.entities.Ad;
import com.lantalor.entities.Address;
import com.lantalor.entities.Category;
import com.lantalor.entities.Dish;
import com.lantalor.entities.Dish0;
import com.lantalor.entities.DishA;
import com.lantalor.entities.DishType;
import com.lantalor.entities.Good;
import com.lantalor.entities.Merchant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private static Gson GsonIn = null;
	private static Gson GsonOut = null;

	private JsonUtils() {

	}

	public static Gson getGI() {
		if (GsonIn == null) {
			GsonIn = new GsonBuilder().create();
		}
		return GsonIn;
	}

	/**
	 * Fields without Expose are left out of the output; a new entity field appears in
	 * parse2JsonArray only once it is marked with Expose.
	 */
	public static Gson getGO() {
		if (GsonOut == null) {
			GsonOut = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		}
		return GsonOut;
	}

	public static String parse2JsonArray(ArrayList<?> list) {
		return getGO().toJson(list);
	}

	public static HashMap<String, String> parse2HashMap(String json) {
		return getGI().fromJson(json, new TypeToken<HashMap<String, String>>() {
		}.getType());
	}

	public static <T> T parse2Obj(String json, Class<T> clazz) {
		return getGI().fromJson(json, clazz);
	}

	public static String parse2String(String json) {
		// Stays "0" when json is not an object or has no "o" key, since getString throws
		// JSONException for a missing key.
		String string = "0";
		try {
			JSONObject jo = new JSONObject(json);
			string = jo.getString("o");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;

	}
	
	public static ArrayList<Category> parse2CategoryList(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<Category>>() {}.getType());
	}
	
	public static ArrayList<Merchant> parse2MerchantList(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<Merchant>>() {}.getType());
	}
	
	public static ArrayList<Good> parse2GoodList(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<Good>>() {}.getType());
	}
	
	public static ArrayList<Ad> parseAdList(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<Ad>>() {}.getType());
	}
	
	public static ArrayList<Address> parse2AddressList(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<Address>>() {}.getType());
	}
	
	/**
	 * Produces a list of Dish entries.
	 */
	public static ArrayList<Dish> parse2OrderList(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<Dish>>() {}.getType());
	}
	
	/**
	 * Serializes the whole map to one JSON string and returns a new map holding it under the
	 * single key "json", e.g. {a=1} becomes {json="{"a":1}"}.
	 */
	public static HashMap<String, Object> toJsonParams(HashMap<String, Object> params) {
		HashMap<String, Object> jsonparams = new HashMap<String, Object>();
		jsonparams.put("json", getGI().toJson(params));
		return jsonparams;
	}
	
	public static ArrayList<DishType> parse2DishType(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<DishType>>() {}.getType());
	}
	
	public static ArrayList<Dish0> parse2Dish0List(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<Dish0>>() {}.getType());
	}
	
	public static ArrayList<DishA> parse2DishAList(String json) {
		return getGI().fromJson(json, new TypeToken<ArrayList<DishA>>() {}.getType());
	}
}
