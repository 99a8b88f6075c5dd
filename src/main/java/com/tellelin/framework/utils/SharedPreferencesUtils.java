/*
 * Stores and reads single values in one preferences file named by PREFERENCES_NAME. Each value has
 * a keep method, which writes its key and commits, and a read method, which returns a default when
 * the key is absent: "" for strings, false for the splash flag and "210200" for the city id. The
 * key strings are written out separately in each pair, so renaming a key means changing both
 * methods of the pair.
 */
package com.tellelin.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	private static final String PREFERENCES_NAME = "com.rentatec.zzdc";

	/**
	 * Removes every key in the file, including user, pwd, token, cityid and the splash flag, so
	 * every read method then returns its default.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static void keepText(Context context, String text) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("text", text);
		// commit writes synchronously before returning; its boolean result is not checked, so a
		// failed write goes unreported to the caller.
		editor.commit();
	}

	public static String readText(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// Returns "" rather than null when no text has been stored, so callers can test for
		// emptiness without a null check.
		return pref.getString("text", "");
	}

	public static void keepUser(Context context, String text) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("user", text);
		editor.commit();
	}

	public static String readUser(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("user", "");
	}

	public static void keepPwd(Context context, String text) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pwd", text);
		editor.commit();
	}

	public static String readPwd(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("pwd", "");
	}

	public static void keepToken(Context context, String text) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", text);
		editor.commit();
	}

	public static String readToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("token", "");
	}

	public static void keepSplashMd5(Context context, String text) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("splashmd5", text);
		editor.commit();
	}

	public static String readSplashMd5(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("splashmd5", "");
	}

	public static void keepCityId(Context context, String number) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// The city id is stored as a string, so readCityId's default is a string as well.
		editor.putString("cityid", number);
		editor.commit();
	}

	public static String readCityId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// 默认城市id
		return pref.getString("cityid", "210200");
	}
	
	public static void keepSplash(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Only ever sets the flag to true; apart from clear, nothing in this class sets it back to
		// false.
		editor.putBoolean("splash", true);
		editor.commit();
	}

	public static boolean readSplash(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getBoolean("splash", false);
	}
}
