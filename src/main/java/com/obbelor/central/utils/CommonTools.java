/*
 * Static helpers shared by screens. Toasts and dialogs are routed through onMain, so callers on
 * any thread are safe to use them. The file also has dialing, phone and email checks, a password
 * strength count, age-group labels, and time formatting.
 */
package com.obbelor.central.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 提示、对话框、校验等通用方法
 */
public class CommonTools {

	/** 活动/课程年龄段，序号与筛选条件一致 */
	private static final String[] AGE_GROUPS = {"不限", "0-4岁", "5-7岁", "8-10岁", "11-13岁", "14-16岁", "17-19岁"};

	/**
	 * Runs at once on the main thread; from other threads it posts to the main looper.
	 */
	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	private static void toast(final Context context, final String message, final int duration, final boolean center) {
		// A null context shows nothing.
		if (context == null) {
			return;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				// The application context is used, so the toast does not keep the calling activity
				// alive.
				Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		});
	}

	public static void showShortToast(Context context, String message) {
		toast(context, message, Toast.LENGTH_SHORT, false);
	}

	public static void showToast(Context context, String message) {
		toast(context, message, Toast.LENGTH_LONG, false);
	}

	/** 居中提示（已加入购物车等） */
	public static void showDialogToast(Context context, String message) {
		toast(context, message, Toast.LENGTH_SHORT, true);
	}

	public static void showDialogToastCar(Context context, String message) {
		toast(context, message, Toast.LENGTH_SHORT, true);
	}

	public static void showDropCourse(Context context, String message) {
		toast(context, message, Toast.LENGTH_LONG, true);
	}

	public static void showEnroll(Context context, String message) {
		toast(context, message, Toast.LENGTH_SHORT, true);
	}

	public static void showDeleteWorks(Context context, String message) {
		toast(context, message, Toast.LENGTH_LONG, true);
	}

	/** 提交结果提示，页面随后可能关闭 */
	public static void showUploadWorks(Activity activity, String message) {
		toast(activity, message, Toast.LENGTH_SHORT, true);
	}

	/**
	 * 服务器返回错误码时的提示对话框
	 */
	public static void accountNotAvaiableDialog(final Context context, final String message) {
		onMain(new Runnable() {
			@Override
			public void run() {
				// No dialog is shown for an activity that is finishing.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
	}

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/** 拨号 */
	public static void callFastPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a context that is not an Activity requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isPhoneNum(String phone) {
		// Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9, such as
		// 13800000000.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 邮箱对应的网页邮箱地址，如 a@163.com -> mail.163.com */
	public static String emailStr(String email) {
		// With no @, indexOf gives -1, and the whole string follows "mail.".
		return "mail." + email.substring(email.indexOf('@') + 1);
	}

	/** 密码包含的字符种类数：数字、字母、其他 */
	private static int passwordKinds(String pwd) {
		// Counts kinds, not characters: "abc123" gives 2 and "abc123!" gives 3; an empty password
		// gives 0, so none of the three strength checks match.
		int kinds = 0;
		if (Pattern.compile("\\d").matcher(pwd).find()) kinds++;
		if (Pattern.compile("[a-zA-Z]").matcher(pwd).find()) kinds++;
		if (Pattern.compile("[^a-zA-Z\\d]").matcher(pwd).find()) kinds++;
		return kinds;
	}

	/** 弱：只有一种字符 */
	public static boolean RegexMatches(String pwd) {
		return passwordKinds(pwd) == 1;
	}

	/** 中：两种字符 */
	public static boolean RegexMatches1(String pwd) {
		return passwordKinds(pwd) == 2;
	}

	/** 强：三种字符 */
	public static boolean RegexMatches2(String pwd) {
		return passwordKinds(pwd) == 3;
	}

	public static String getActAgeGroup(int group) {
		// An index outside 0 to 6 gives an empty string.
		return group >= 0 && group < AGE_GROUPS.length ? AGE_GROUPS[group] : "";
	}

	public static String getAgeGroup(int group) {
		return getActAgeGroup(group);
	}

	/** 毫秒时间串格式化为 yyyy-MM-dd HH:mm:ss */
	public static String getDetailTime(String millis) {
		// The argument must be a decimal number of milliseconds; otherwise parseLong throws
		// NumberFormatException.
		return new SimpleDateFormat(Constants.COMMON_TIME_STYLE).format(new Date(Long.parseLong(millis)));
	}

	public static long getMax(String[] values) {
		// Starting at 0 means blank or all-negative input returns 0.
		long max = 0;
		for (String v : values) {
			// Blank entries are skipped; other non-numeric text throws.
			if (v.trim().length() > 0) {
				max = Math.max(max, Long.parseLong(v.trim()));
			}
		}
		return max;
	}

	/** 倒计时显示，如 29分59秒 */
	public static String secToTime(int seconds) {
		// Example: 1799 gives "29分59秒", and 3661 gives "1小时1分1秒".
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		// The hour part is shown only when it is non-zero.
		return (h > 0 ? h + "小时" : "") + m + "分" + s + "秒";
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isApkInstall(Context context, String packageName) {
		try {
			// A missing package throws NameNotFoundException, which is read as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
