/*
 * String-to-string config map copied from the given map at construction, with typed getters that
 * parse on every read. A missing key gives null from every getter. A present value that isn't a
 * number makes getInt or getLong throw NumberFormatException, and getBoolean is true only for
 * "true" in any letter case.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
	private Map<String, String> configMap = new HashMap<String, String>();

	public SDKParams(Map<String, String> params) {
		// A null map gives an empty config.
		if (params != null) {
			for (String key : params.keySet()) {
				configMap.put(key, params.get(key));
			}
		}
	}

	public boolean contains(String key) {
		return configMap.containsKey(key);
	}

	public String getString(String key) {
		if (contains(key)) {
			return configMap.get(key);
		} else {
			return null;
		}
	}

	public void putString(String key, String value) {
		configMap.put(key, value);
	}

	public Integer getInt(String key) {
		String value = getString(key);
		return value == null ? null : Integer.parseInt(value);
	}

	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	public Boolean getBoolean(String key) {
		String value = getString(key);
		return value == null ? null : Boolean.parseBoolean(value);
	}

	@Override
	public String toString() {
		StringBuilder valueBuilder = new StringBuilder();
		for (String key : configMap.keySet()) {
			valueBuilder.append(key).append("=").append(configMap.get(key)).append("\n");
		}
		return valueBuilder.toString();
	}

}
