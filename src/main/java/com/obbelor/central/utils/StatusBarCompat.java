/*
 * Makes the status bar match the app's colors on Lollipop and later and does nothing on older
 * versions. The title-bar variant first switches the window to drawing the bar itself. It then
 * picks the color in order: the color passed in, the title bar's plain color background, or the
 * theme color green_1.
 */
package com.obbelor.central.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obbelor.central.R;

/**
 * 状态栏：与标题栏同色
 */
public class StatusBarCompat {

	/** 状态栏单独绘制背景，内容不延伸到状态栏下 */
	public static void setTopViewLayout(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// A translucent status bar would not show the color set later, so translucency is
			// cleared and the window is told to paint the system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/** 状态栏使用应用主题色 */
	public static void setStatusBarColor(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.green_1));
		}
	}

	/**
	 * 首页各标签的标题栏：状态栏取标题栏的颜色
	 *
	 * @param color 指定颜色，0 表示取标题栏背景色
	 */
	public static void setTopViewLayout_tietle(RelativeLayout titleBar, Activity activity, int color) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		setTopViewLayout(activity);
		Drawable bg = titleBar.getBackground();
		// Only a ColorDrawable gives a color; a gradient or image background leaves color at 0,
		// and the theme color is used below.
		if (color == 0 && bg instanceof ColorDrawable) {
			color = ((ColorDrawable) bg).getColor();
		}
		if (color != 0) {
			activity.getWindow().setStatusBarColor(color);
		} else {
			setStatusBarColor(activity);
		}
	}
}
