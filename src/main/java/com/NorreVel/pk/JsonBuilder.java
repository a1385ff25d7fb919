/*
 * Chains puts onto one JSONObject, with each overload returning the builder itself, and build
 * renders the object as a compact JSON string. A repeated key keeps only its last value.
 */
package com.NorreVel.pk;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
	private JSONObject obj;

	public JsonBuilder() {
		this.obj = new JSONObject();
	}

	public JsonBuilder put(String key, int value) throws JSONException {
		this.obj.put(key, value);
		return this;
	}

	public JsonBuilder put(String key, long value) throws JSONException {
		this.obj.put(key, value);
		return this;
	}

	/**
	 * org.json rejects NaN and infinite doubles with a JSONException.
	 */
	public JsonBuilder put(String key, double value) throws JSONException {
		this.obj.put(key, value);
		return this;
	}

	public JsonBuilder put(String key, String value) throws JSONException {
		this.obj.put(key, value);
		return this;
	}

	public JsonBuilder put(String key, JSONObject value) throws JSONException {
		this.obj.put(key, value);
		return this;
	}

	public String build() {
		return obj.toString();
	}
}
