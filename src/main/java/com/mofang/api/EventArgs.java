/*
 * Wraps a string map for lookup by key; a missing key gives null.
 */
package com.mofang.api;

import java.util.Map;

public class EventArgs {
	private final Map<String, String> data;

	public EventArgs(Map<String, String> data) {
		this.data = data;
	}

	public String getEventData(String key) {
		return data.get(key);
	}
}
