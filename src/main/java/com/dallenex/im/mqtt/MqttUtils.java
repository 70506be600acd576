/*
 * Sends the MQTT classes' error messages to Android's error log under the given tag.
 */
package com.dallenex.im.mqtt;

import android.util.Log;

public class MqttUtils {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
