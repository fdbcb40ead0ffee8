package com.xm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static holder around the default SharedPreferences. Every accessor reads the static prefs field,
 * so init must run before any of them or they throw NullPointerException.
 */
public final class SharedPrefs {
	private static final String UUID_KEY = "xmsdk_uuid";

	// SharedPrefs instance
	private static SharedPrefs INSTANCE = new SharedPrefs();

	/**
	 * Private Constructor
	 */
	private SharedPrefs() {
	}

	/**
	 * SharedPrefs Instance
	 * 
	 * @return SharedPrefs
	 */
	public static SharedPrefs getInstance() {
		// The instance has no fields of its own, since every member of this class is static.
		return INSTANCE;
	}

	/**
	 * Shared Preferences Handle
	 */
	private static SharedPreferences prefs;

	/**
	 * init SharedPreferences
	 * 
	 * @param context
	 * @return SharedPrefs
	 */
	public static SharedPrefs init(Context context) {
		// Only the first context passed in is used. Later calls keep the existing handle and
		// ignore their argument.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return INSTANCE;
	}

	/**
	 * Set String into SharedPreferences with 'key' and save
	 * 
	 * @param key
	 * @param value
	 */
	private static void setString(String key, String value) {
		// commit writes to disk synchronously on the calling thread, so each setter here blocks
		// for two writes: the removal first, then the new value.
		prefs.edit().remove(key).commit();
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Set Long into SharedPreferences with 'key' and save
	 * 
	 * @param key
	 * @param value
	 */
	private static void setLong(String key, long value) {
		prefs.edit().remove(key).commit();
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * Set Integer into SharedPreferences with 'key' and save
	 * 
	 * @param key
	 * @param value
	 */
	private static void setInt(String key, int value) {
		prefs.edit().remove(key).commit();
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * Set Float into SharedPreferences with 'key' and save
	 * 
	 * @param key
	 * @param value
	 */
	private static void setFloat(String key, float value) {
		prefs.edit().remove(key).commit();
		prefs.edit().putFloat(key, value).commit();
	}

	/**
	 * get String into SharedPreferences in 'key'
	 * 
	 * @param key
	 * @param defValue
	 * @return String
	 */
	private static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * get Long into SharedPreferences in 'key'
	 * 
	 * @param key
	 * @param defValue
	 * @return long
	 */
	private static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	/**
	 * get int into SharedPreferences in 'key'
	 * 
	 * @param key
	 * @param defValue
	 * @return int
	 */
	private static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	/**
	 * get float into SharedPreferences in 'key'
	 * 
	 * @param key
	 * @param defValue
	 * @return float
	 */
	private static float getFloat(String key, float defValue) {
		return prefs.getFloat(key, defValue);
	}

	/**
	 * Set Boolean into SharedPreferences with 'key' and save
	 * 
	 * @param key
	 * @param value
	 */
	private static void setBoolean(String key, Boolean value) {

		prefs.edit().remove(key).commit();
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * get Boolean into SharedPreferences in 'key'
	 * 
	 * @param key
	 * @param defValue
	 * @return boolean
	 */
	private static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * Remove key and value into SharedPreferences in 'key'
	 * 
	 * @param key
	 */
	private static void remove(String key) {
		prefs.edit().remove(key).commit();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////// 以下系列方法，为了提供更友好的方法名和键值参数 /////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static String getUuid(){
		// Returns an empty string when no uuid has been stored yet.
		return prefs.getString(UUID_KEY, "");
	}
	
	public static void setUuid(String uuid){
		// Unlike the private setters, this writes in a single commit without removing the key
		// first.
		prefs.edit().putString(UUID_KEY, uuid).commit();
	}

}
