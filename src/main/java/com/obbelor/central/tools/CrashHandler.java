/*
 * Process-wide uncaught-exception hook. init stores the context and the previous default handler,
 * then installs this singleton. On a crash it logs the exception, writes a log file, and then
 * hands the crash to the previous handler.
 */
package com.obbelor.central.tools;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常写入 files/crash 目录下的日志，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The previous handler is saved so the usual crash handling still runs after logging.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			// If init was never called, mContext is null; the resulting exception is caught below,
			// and the crash still goes to logcat.
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			// The file name has second precision, so two crashes in the same second write to the
			// same file.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println(time + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " thread " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "writing crash log failed", e);
		}
		// The crash is passed on only when there was a handler before init.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
