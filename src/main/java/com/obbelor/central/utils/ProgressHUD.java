/*
 * Shows a modal loading dialog built entirely in code: a spinner and an optional white message on
 * a rounded, translucent black panel centered on screen. show() builds, configures and displays
 * the dialog in one call and returns it already showing, so the caller keeps the reference to
 * dismiss it later.
 */
package com.obbelor.central.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加文字
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		// Has to come before setContentView, since Android rejects window features requested after
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, truncated; half of it spaces the message below the spinner.
		int pad = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xCC over black gives a mostly opaque dark panel.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(bg);
		layout.addView(new ProgressBar(context));
		// A null or empty message adds no text view, leaving just the spinner.
		if (message != null && message.length() > 0) {
			TextView text = new TextView(context);
			text.setText(message);
			text.setTextColor(Color.WHITE);
			text.setPadding(0, pad / 2, 0, 0);
			layout.addView(text);
		}
		dialog.setContentView(layout);
		// The window's own background is made transparent so only the rounded panel shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(cancelable);
		// Touches outside never dismiss it. The back key cancels only when cancelable is true, and
		// then cancelListener runs.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
