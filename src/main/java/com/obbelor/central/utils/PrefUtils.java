/*
 * Thin wrappers over one private SharedPreferences file named config, which every key written
 * through here shares. Each put commits synchronously and ignores the returned success flag, and a
 * put with a null context does nothing. Getters return the stored value, or the given default when
 * the key is missing.
 */
package com.obbelor.central.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

public class PrefUtils {
	public static void putBoolean(String key, boolean value, Context context) {
		if ( context != null) {
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			sp.edit().putBoolean(key, value).commit();
		}
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		SharedPreferences sp = null;
		if ( context != null) {
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defValue);
	}

	public static void putString(String key, String value, Context context) {
		if ( context != null) {
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			sp.edit().putString(key, value).commit();
		}
	}

	public static String getString(String key, String defValue, Context context) {
		SharedPreferences sp = null;
		if ( context != null) {
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return sp.getString(key, defValue);
	}

	public static void putInt(String key, int value, Context context) {
		if ( context != null) {
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			sp.edit().putInt(key, value).commit();
		}
	}

	public static int getInt(String key, int defValue, Context context) {
		SharedPreferences sp = null;
		if ( context != null) {
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return sp.getInt(key, defValue);
	}

	public static void remove(String key, Context context) {
		if ( context != null) {
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			// Removing a missing key has no effect; later getters for it return their defaults.
			sp.edit().remove(key).commit();
		}
	}


	public static void putArray(String key, Set<String> values, Context context) {
		if ( context != null) {
			SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			// String sets exist in SharedPreferences only from API level 11, so on older devices
			// nothing is stored.
			if ( Build.VERSION.SDK_INT >= 11) {
				sp.edit().putStringSet(key, values).commit();
			}
		}
	}

	public static Set<String> getArray(String key, Set<String> values, Context context) {
		SharedPreferences sp = null;
		if ( context != null) {
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		// Below API level 11 this returns null instead of the default, since nothing could have
		// been stored there.
		if ( Build.VERSION.SDK_INT >= 11) {
			return sp.getStringSet(key, values);
		}
		return null;
	}
}
