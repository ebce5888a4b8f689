/*
 * Parses JSON text into an object of a given class, reusing one shared Gson.
 */
package com.cyroria.tongshi.utils;

import com.google.gson.Gson;

/**
 * JSON to object with Gson.
 */
public class JsonUtil {

	/**
	 * Gson instances are thread-safe, so one can serve every call.
	 */
	private static final Gson sGson = new Gson();

	public static <T> T parseJsonToBean(String json, Class<T> clazz) {
		return sGson.fromJson(json, clazz);
	}
}
