/*
 * Wraps Gson so callers can turn JSON text into one object or a list of objects, or an object back
 * into JSON, logging errors instead of throwing them. Each call builds its own Gson, and null or
 * empty input gives null.
 */
package com.prinerio.yjoa.tool;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** json数据解析帮助类
 * 可根据类型动态的解析成想要的数据类型
 *
 */
public class ResolveJsonHelper {
	
	/**
	 * 将json解析成指定的对象格式
	 * @param json
	 * @param className
	 * @return
	 */
	public static <T> T getModel(String json,Class<T> className)
	{
		if(TextUtils.isEmpty(json))
		{
			return null;
		}else
		{
			T	T = null;
			Gson gson = new Gson();
			try
			{
				// A malformed or mismatched string is only printed, so the caller gets null just
				// as for empty input.
				T = gson.fromJson(json, className);
			}catch(Exception e)
			{
				System.out.println(e.toString());
			}
			return T;
		}
	}
	
	
	/**
	 * 将json解析成指定对象格式的集合数据
	 * @param json
	 * @param className
	 * @return
	 */
	public static <T> List<T> getModelArray(String json,Class<T> className)
	{
		if(TextUtils.isEmpty(json))
		{
			return null;
		}else
		{
			List<T>	result = new ArrayList<T>();
			try
			{
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				// Input that is not a JSON array throws here and ends up as an empty list; a
				// failure on a later element keeps the elements already converted.
				JsonArray Jarray = parser.parse(json).getAsJsonArray();
				for(JsonElement obj : Jarray)
				{
					T cse = gson.fromJson(obj, className);
					result.add(cse);  
				}
				
			}
			catch(Exception e)
			{
				Log.i("gson解析问题", e.toString());
			}
			return result;
		}
	}
	
	/**
	 * 将json解析成指定对象格式的集合数据
	 * @param json
	 * @param className
	 * @return
	 */
	public static <T> ArrayList<T> getModelArrayList(String json,Class<T> className)
	{
		if(TextUtils.isEmpty(json))
		{
			return null;
		}else
		{
			ArrayList<T> result = new ArrayList<T>();
			try
			{
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonArray Jarray = parser.parse(json).getAsJsonArray();
				for(JsonElement obj : Jarray)
				{
					T cse = gson.fromJson(obj, className);
					result.add(cse);  
				}
				
			}
			catch(Exception e)
			{
				Log.i("json解析错误", e.toString());
				// Unlike getModelArray, any parse failure discards the partial list and returns
				// null.
				result = null;
			}
			return result;
		}
	}
	
	/**
	 * 根据对象获得json字符串
	 * @param obj 对象名
	 * @return
	 */
	public static <T> String ObjectToJson(T obj)
	{
		if(obj == null)
		{
			return null;
		}else
		{
			String result = null;
			
			Gson gson = new Gson();
			try
			{
				// A serialization error is printed and null is returned.
				result = gson.toJson(obj);
			}catch(Exception e)
			{
				System.out.println(e.toString());
			}
			return result;
		}
	}
}
