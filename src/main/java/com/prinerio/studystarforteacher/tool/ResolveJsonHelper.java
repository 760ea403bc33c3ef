/*
 * Converts between JSON text and model objects with Gson, returning null instead of throwing.
 * Empty input, malformed JSON and mapping errors all give null, so callers must check for null.
 */
package com.prinerio.studystarforteacher.tool;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ResolveJsonHelper {
	/*
	 * 将Json字符串转换为实体类
	 */
	public static <T> T getModel(String jsonString, Class<T> className) {

		// TextUtils.isEmpty treats both null and "" as empty.
		if (TextUtils.isEmpty(jsonString)) {

			return null;
		}

		Gson gson = new Gson();

		try {
			return gson.fromJson(jsonString, className);
		} catch (Exception e) {
			System.out.println(e.toString());

			return null;
		}
	}

	/*
	 * 将Json字符串转换为数组
	 */
	public static <T> List<T> getModelArray(String jsonString, Class<T> className) {

		if (TextUtils.isEmpty(jsonString)) {

			return null;
		}

		List<T> ObjectArray = new ArrayList<T>();

		try {

			Gson gson = new Gson();

			JsonParser parser = new JsonParser();

			// getAsJsonArray throws if the top level is not an array, so "{}" gives null, while
			// "[]" gives an empty list.
			JsonArray Jarray = parser.parse(jsonString).getAsJsonArray();

			// Each element is mapped on its own, but any failure discards the whole list and
			// returns null rather than a partial result.
			for (JsonElement obj : Jarray) {

				T cse = gson.fromJson(obj, className);

				ObjectArray.add(cse);

			}

			return ObjectArray;

		} catch (Exception e) {

			return null;

		}

	}
	
	/**
	 * Works exactly like getModelArray, but the declared return type is ArrayList.
	 */
	public static <T> ArrayList<T> getModelArrayList(String jsonString, Class<T> className) {

		if (TextUtils.isEmpty(jsonString)) {

			return null;
		}

		ArrayList<T> ObjectArrayList = new ArrayList<T>();

		try {

			Gson gson = new Gson();

			JsonParser parser = new JsonParser();

			JsonArray Jarray = parser.parse(jsonString).getAsJsonArray();

			for (JsonElement obj : Jarray) {

				T cse = gson.fromJson(obj, className);

				ObjectArrayList.add(cse);

			}

			return ObjectArrayList;

		} catch (Exception e) {

			return null;

		}

	}

	/**
	 * 将任意对象解装转化为json字符串;
	 * 
	 * @param object
	 * @return
	 */
	public static <T> String ObjectToJson(T object) {

		// A null object gives null rather than the JSON literal "null".
		if (object == null) {

			return null;
		}

		Gson gson = new Gson();

		try {

			String jsonString = gson.toJson(object);

			return jsonString;

		} catch (Exception e) {

			System.out.println(e.toString());
			return null;
		}
	}
}
