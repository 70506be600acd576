/*
 * Reports whether any running app process the system lists has exactly the given package name as
 * its process name. A missing ActivityManager or a null list counts as not running.
 */
package com.obbelor.central.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关
 */
public class SystemUtils {

	/** 指定包名的进程是否在运行 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Exact match, so a process name with a suffix after the package name does not
				// count.
				if (packageName.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
