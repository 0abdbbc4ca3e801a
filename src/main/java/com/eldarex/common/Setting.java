package com.eldarex.common;

/**
 * A stored key and value, e.g. a magazine id and whether it is subscribed.
 */
public final class Setting {
	String key, value;

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
