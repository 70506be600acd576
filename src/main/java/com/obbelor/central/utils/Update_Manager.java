/*
 * Compares the installed version name with the latest and minimum versions stored in preferences.
 * When a newer build and its file are both known, it offers the download. Below the minimum
 * version the offer cannot be dismissed. With type 1 it also confirms when nothing is newer.
 */
package com.obbelor.central.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本检查：与系统参数中的版本比较，有新版时提示下载（交给浏览器打开下载地址）
 */
public class Update_Manager {
	private Context mContext;
	/** 0 启动时检查（已是最新时不提示），1 手动检查 */
	private int type;

	/**
	 * type decides only whether the no-update toast is shown.
	 */
	public Update_Manager(Context context, int type) {
		this.mContext = context;
		this.type = type;
	}

	public void checkUpdateInfo() {
		String current;
		try {
			// Without a version name there is nothing to compare, so the check stops quietly.
			current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String latest = PrefUtils.getString(Constants.L_ANDROID_APP_VERSION, "", mContext);
		String minimum = PrefUtils.getString(Constants.M_ANDROID_APP_VERSION, "", mContext);
		String file = PrefUtils.getString(Constants.L_ANDROID_APP_FILE, "", mContext);
		// The latest version and the file must both be stored; an empty minimum makes
		// compareVersion return 0, so the update is then optional.
		if (latest != null && !latest.equals("") && file != null && !file.equals("")
				&& compareVersion(current, latest) < 0) {
			showNoticeDialog(latest, file, compareVersion(current, minimum) < 0);
		} else if (type == 1) {
			CommonTools.showShortToast(mContext, "已是最新版本");
		}
	}

	/** 按"."分段逐段比较数字 */
	private static int compareVersion(String a, String b) {
		if (a == null || b == null || b.equals("")) {
			return 0;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = toInt(x, i) - toInt(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int toInt(String[] parts, int i) {
		try {
			// Non-digits are stripped first, so "2-beta" reads as 2; a segment with no digits, or
			// one too large for an int, reads as 0.
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 强制更新（低于最低版本）时不能取消 */
	private void showNoticeDialog(String version, final String file, boolean force) {
		// Skips the dialog when the activity is already finishing and its window is going away.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本 " + version + "，是否下载更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A file value that does not start with "http" is taken as a path relative to the
				// stored resource base URL.
				String url = file.startsWith("http") ? file
						: PrefUtils.getString(Constants.RESOURCE_URL, "", mContext) + file;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(mContext instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		if (!force) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// For a forced update neither back nor a touch outside closes the dialog, so the download
		// button is the only way out.
		builder.setCancelable(!force);
		builder.show();
	}
}
