package com.quavotix.order.utils;

import android.os.Handler;

import com.quavotix.order.model.FoodInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页点菜数据：当前界面的 Handler 与菜品 JSON 的解析
 */
public class JsonUtils {

	/** 前台界面在 onPostResume 中设置，接收 what=200 obj=菜品 JSON */
	public static Handler mHandler;

	private static String jsonStr = "";

	public static void setJsonStr(String json) {
		jsonStr = json;
	}

	/**
	 * {"count":1,"taste":"..","request":"..","name":"..","price":28,"page":"1"} 转为 FoodInfo；
	 * JSON 有误、无菜名或数量 <= 0 时为 null
	 */
	public FoodInfo getFoodInfo(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			String name = obj.optString("name", "").trim();
			double count = obj.optDouble("count", 0);
			if (name.length() == 0 || !(count > 0)) {
				return null;
			}
			FoodInfo info = new FoodInfo();
			info.set_sellCount(count);
			info.set_taste(obj.optString("taste", ""));
			info.set_askContent(obj.optString("request", ""));
			info.set_name(name);
			info.set_price(obj.optDouble("price", 0));
			info.set_page(obj.optString("page", ""));
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}
