/*
 * Converts between JSON text and objects through one shared Gson instance, which Gson allows to be
 * reused across threads.
 */
package com.obbelor.central.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * JSON与对象互转
 */
public class GsonUtil {
	private static final Gson gson = new Gson();

	/**
	 * @param json  JSON文本
	 * @param clazz 目标类型
	 * @param flag  调用处固定传 0x10001，不影响解析
	 * @return 解析失败或文本为空时返回null
	 */
	public static <T> T convertJson2Object(String json, Class<T> clazz, int flag) {
		// Null, empty or whitespace-only text returns null before Gson is called. A malformed
		// document is logged and also returns null, so the result alone can't tell the two cases
		// apart.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			Log.e("GsonUtil", "parse " + clazz.getSimpleName() + " failed: " + e.getMessage());
			return null;
		}
	}

	public static String convertObject2Json(Object map) {
		return gson.toJson(map);
	}
}
