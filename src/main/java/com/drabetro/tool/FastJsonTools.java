/*
 * Wraps fastjson's JSON class: one method serializes any object to JSON text, and the rest parse
 * JSON text into a bean, a list of beans, maps, lists of maps, a string array or a string. Each
 * method returns the library's result directly and lets its exceptions reach the caller.
 */
package com.drabetro.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 创建JSON工具类
 *
 */
public class FastJsonTools
{
	/**
	 * 创建JSON字符
	 * @param object
	 * @return String
	 * @throws Exception
	 */
	public static String createJsonString(Object object) throws Exception
	{
		String jsonString = JSON.toJSONString(object);
		return jsonString;
	}
	/**
	 * Binds the JSON object's fields to a new instance of cls.
	 */
	public static <T>T createJsonBean(String jsonString, Class<T> cls) throws Exception{
		T t = JSON.parseObject(jsonString, cls);
		return t;
	}
	public static <T>ArrayList<T> createJsonToListBean(String jsonString, Class<T> cls) throws Exception{
		// The cast succeeds only if the library returns an ArrayList; any other List type throws
		// ClassCastException here.
		ArrayList<T> list =(ArrayList<T>) JSON.parseArray(jsonString, cls);
		return list;
	}
	public static List<Map<String, Object>> createJsonToListMap(String jsonString) throws Exception{
		// The anonymous TypeReference subclass keeps the full generic type, so the library can
		// build the nested list and map types.
		List<Map<String, Object>> list2 = JSON.parseObject(jsonString, new TypeReference<List<Map<String, Object>>>(){});
		return list2;
	}
	public static ArrayList<HashMap<String, String>> createJsonToArrayListMap(String jsonString)throws Exception{
		ArrayList<HashMap<String, String>> list2 = JSON.parseObject(jsonString, new TypeReference<ArrayList<HashMap<String, String>>>(){});
		return list2;
	}
	public static ArrayList<LinkedHashMap<String, String>> createJsonToArrayListLinkedMap(String jsonString)throws Exception{
		// LinkedHashMap keeps each object's keys in the order they appear in the JSON.
		ArrayList<LinkedHashMap<String, String>> list2 = JSON.parseObject(jsonString, new TypeReference<ArrayList<LinkedHashMap<String, String>>>(){});
		return list2;
	}
	public static String[] createJsonToStringArray(String jsonString) throws Exception{
		String[] strs = JSON.parseObject(jsonString, new TypeReference<String[]>(){});
		return strs;
	}
	public static HashMap<String, String> createJsonToHashMap(String jsonString) throws Exception{
		// Values are bound as strings; createJsonToHashMapObject below keeps them as parsed
		// objects.
		HashMap<String, String> map = JSON.parseObject(jsonString, new TypeReference<HashMap<String, String>>(){});
		return map;
	}
	public static HashMap<String, Object> createJsonToHashMapObject(String jsonString) throws Exception{
		HashMap<String, Object> map = JSON.parseObject(jsonString, new TypeReference<HashMap<String, Object>>(){});
		return map;
	}
	public static String createJsonToString(String jsonString) throws Exception{
		// Expects the input to be a JSON string literal and returns its unquoted content.
		String str = JSON.parseObject(jsonString, new TypeReference<String>(){});
		return str;
	}
}
