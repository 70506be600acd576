/*
 * Wraps all the files into one multipart POST through UploadUtils and stores any token from the
 * reply. It then posts the raw body to the callback on the main thread and returns whether the
 * code was 0.
 */
package com.obbelor.central.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.obbelor.central.back.SubmitCallBack;

import java.io.File;

/**
 * 作品、作业、反馈图片上传：多个文件一次提交，回复正文交给回调（主线程），没有回复时交空串
 */
public class UploadWorksUtils {

	/**
	 * @return "1" 上传成功，"0" 失败
	 */
	public String formUpload(File[] files, String requestURL, Context context, final SubmitCallBack back) {
		FormFile[] formFiles = new FormFile[files.length];
		for (int i = 0; i < files.length; i++) {
			formFiles[i] = UploadUtils.toFormFile(files[i]);
		}
		final String body = UploadUtils.post(formFiles, requestURL);
		JsonObject reply = UploadUtils.parse(body, context);
		if (back != null) {
			// Runs later on the main thread, even when the reply reports failure.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					back.onCallback(body == null ? "" : body);
				}
			});
		}
		if (reply == null) {
			return "0";
		}
		return reply.has("code") && reply.get("code").getAsInt() == 0 ? "1" : "0";
	}
}
