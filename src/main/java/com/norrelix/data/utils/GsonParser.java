/*
 * Wraps one shared Gson instance and returns null, instead of throwing, for null input or
 * malformed JSON.
 */
package com.norrelix.data.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 
 * Json解析辅助类
 * 
 */
public class GsonParser {
	
	public static Gson GSON = new Gson();
	
	/**
	 * 将Json对象解析成clazz指定的类对象
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		T t = null;
		
		if (json != null) {
			try {
				// A syntax error is printed and yields null, so callers cannot tell bad JSON apart
				// from missing JSON.
				t = GSON.fromJson(json, clazz);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		
		return t;
	}

	/**
	 * 将对象转换成Json字符串
	 */
	public static <T> String toJson(T obj) {
		return obj != null ? GSON.toJson(obj) : null;
	}
	
}
