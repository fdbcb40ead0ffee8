/*
 * String-to-string parameter map that can be filled from another map and read back as text or
 * parsed into boxed numeric and boolean values. Each typed reader goes through getString, so a
 * missing key yields null instead of a parse error. toString prints one key=value line per entry.
 */
package com.xm.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值参数模型
 *
 */
public final class ParamMap {

	/**
	 * HashMap, so the iteration order in toString is unspecified.
	 */
	private Map<String, String> params = new HashMap<>();

	public ParamMap() {

	}


	/**
	 * Copies each entry into this map. A null map leaves it empty, and later changes to the passed
	 * map do not reach this one.
	 */
	public ParamMap(Map<String, String> map) {
		this();
		if (map != null) {
			for (String key : map.keySet()) {
				String value = map.get(key);
				this.params.put(key, value);
			}
		}

	}


	private boolean hasParam(String key) {
		return this.params.containsKey(key);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; "yes" or "1" give false, never
	 * an exception.
	 */
	private Boolean getBoolean(String key) {
		String value = this.getString(key);
		return value == null ? null : Boolean.parseBoolean(value);
	}

	private Byte getByte(String key) {
		String value = this.getString(key);
		return value == null ? null : Byte.parseByte(value);
	}

	private Double getDouble(String key) {
		String value = this.getString(key);
		return value == null ? null : Double.parseDouble(value);
	}

	private Float getFloat(String key) {
		String value = this.getString(key);
		return value == null ? null : Float.parseFloat(value);
	}

	/**
	 * For example, "12" gives 12, a missing key gives null, and "abc" or "" throws
	 * NumberFormatException. The other numeric readers behave the same.
	 */
	private Integer getInt(String key) {
		String value = this.getString(key);
		return value == null ? null : Integer.parseInt(value);
	}

	private Long getLong(String key) {
		String value = this.getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	private Short getShort(String key) {
		String value = this.getString(key);
		return value == null ? null : Short.parseShort(value);
	}

	/**
	 * Returns null both for an absent key and for a key stored with a null value.
	 */
	private String getString(String key) {
		return this.params.containsKey(key) ? this.params.get(key) : null;
	}

	private void putParam(String key, String value) {
		this.params.put(key, value);
	}

	/**
	 * A stored null value prints as "null".
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();

		for (String key : this.params.keySet()) {
			builder.append(key);
			builder.append("=");
			builder.append(this.params.get(key));
			builder.append("\n");
		}

		return builder.toString();
	}
}
