/*
 * Helpers that read the "data" member of a response object. They can return it as one bean, as a
 * list taken from a named key, as selected scalar values, or as a map along with errmsg and
 * errcode. The three instance methods read "data" as a string and parse it again.
 */
package com.zalvodex.gnetlink.parse;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 解析基类
 *
 */
@SuppressLint("NewApi")
public class BaseParser {

	@SuppressWarnings("unused")
	private Context context;

	public BaseParser(Context context) {
		this.context = context;
	}

	public <T> T parseJSON(JSONObject response, Class<T> classes) {
		String jsonData = response.getString("data");
		T item = JSON.parseObject(jsonData, classes);
		return item;
	}

	/**
	 * "data" must be an object, and type names the key that holds the array. For example, data
	 * {"list":[{…},{…}]} with type "list" yields two beans of the given class.
	 */
	public <T> List<T> parseJSON(JSONObject response, Class<T> classes, String type) {
		String jsonData = response.getString("data");
		JSONObject json = JSON.parseObject(jsonData);
		List<T> item = JSON.parseArray(json.getString(type), classes);

		return item;
	}

	/**
	 * Keys whose values are not strings, integers or decimals (read as Float) are skipped, so the
	 * list can be shorter than the keys and positions no longer match. With no keys, null is
	 * returned.
	 */
	public  List<Object> parseJSON(JSONObject response, String... strings) {
		String jsonData = response.getString("data");
		JSONObject json = JSON.parseObject(jsonData);
		List<Object> items = null;
		if (strings != null && strings.length != 0) {
			items = new ArrayList<Object>();
			// Values are looked at in key order. For example, keys ("name","count") on
			// {"name":"a","count":3} give ["a", 3].
			for (int i = 0; i < strings.length; i++) {
				Object value = json.get(strings[i]);
				if (String.class.isInstance(value)) {
					items.add(String.valueOf(value));
				} else if (Integer.class.isInstance(value)) {
					items.add((Integer.valueOf(value.toString())));
				} else if (BigDecimal.class.isInstance(value)) {
					items.add((Float.parseFloat(value.toString())));
				}
			}
			return items;
		} else {
			return null;
		}
	}
	
	/**
	 * errcode is stored as a string, so 0 becomes "0". The "data" key is added only when the
	 * response has a "data" object.
	 */
	public static Map<String, Object> parseJson(JSONObject json){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("errmsg", json.getString("errmsg"));
		map.put("errcode", json.getString("errcode"));
		
		JSONObject data = json.getJSONObject("data");
		if(data != null){
			map.put("data", data);
		}
		
		return map;
	}

}
