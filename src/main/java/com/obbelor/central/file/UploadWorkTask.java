/*
 * Uploads several local files as one work submission on a background thread. Either constructor
 * opens a progress dialog: a plain ProgressDialog, or a CustomProgress with a title and message
 * from the caller. doInBackground turns the paths into File objects and signs the request as the
 * picture upload does. It then passes files, URL and callback to UploadWorksUtils.formUpload.
 * onPostExecute closes whichever dialog exists and reports the result, with "1" meaning success.
 */
package com.obbelor.central.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.obbelor.centra.view.CustomProgress;
import com.obbelor.central.back.SubmitCallBack;
import com.obbelor.central.utils.CommonTools;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.io.File;
import java.net.URLEncoder;

public class UploadWorkTask extends AsyncTask<String[], Void, String> {
	private Activity context = null;
	private ProgressDialog pdialog;
	private String pw;
	private String sign1;
	/**
	 * Not invoked in this class; it is only passed through to formUpload.
	 */
	SubmitCallBack back;
	private CustomProgress customProgressDialog;

	public UploadWorkTask(Activity context, SubmitCallBack back) {
		this.context = context;
		this.back = back;
		pdialog = ProgressDialog.show(this.context, "上传作品", "作品正在上传，请耐心等候...");
	}

	public UploadWorkTask(Activity context, SubmitCallBack back, String title,
			String msg) {
		this.context = context;
		this.back = back;
		customProgressDialog = CustomProgress.show(context, title, msg, true,
				null);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		// Each constructor creates just one of the two dialogs, so both are null-checked before
		// dismissing.
		if (null != pdialog)
			pdialog.dismiss();// 关闭进度条
		if (null != customProgressDialog)
			customProgressDialog.dismiss();// 关闭进度条
		if ("1".equalsIgnoreCase(result)) {
			CommonTools.showShortToast(context, "上传成功!");
		} else {
			CommonTools.showToast(context, "上传失败!");
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String[]... params) {
		// params[0] holds every path, and the File array keeps their order; an empty array is
		// passed on as an empty File array.
		String[] files = params[0];

		File[] file = new File[files.length];

		for (int i = 0; i < files.length; i++) {
			file[i] = new File(files[i]);
		}

		String pwd = PrefUtils.getString(Constants.PWD_PLAIN, "", context);
		String Region = GlobalContants.Region;
		String timestamp = PublicParameter.getTimestamp();
		String Nonce = PublicParameter.getNonce();
		String AccessToken = PrefUtils.getString(Constants.TOKEN, "", context);
		String UserID = PrefUtils.getString(Constants.USER_ID, "", context);
		try {
			pw = EncryptUtils.MD5(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signing input is UserID, the MD5 result and the timestamp concatenated, the same
		// scheme as UploadFileTask.
		StringBuffer sb = new StringBuffer(UserID);
		sb.append(pw);
		sb.append(timestamp);
		try {
			byte[] bytes = EncryptUtils.HmacSHA1Encrypt(sb.toString(),
					GlobalContants.hasKey);
			sign1 = EncryptUtils.AES_CBC_P5_Encrypt(bytes,
					GlobalContants.aesKey);
			sign1 = URLEncoder.encode(sign1);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Differs from the picture upload URL only in the uploadFileResource path.
		String requestURL = Constants.SERVER_UL
				+ "/resource/uploadFileResource?Region=" + Region
				+ "&Timestamp=" + timestamp + "&Nonce=" + Nonce
				+ "&AccessToken=" + AccessToken + "&UserID=" + UserID
				+ "&Signature=" + sign1;
		/* Upload a file object to the server */
		UploadWorksUtils uploadWorksUtils = new UploadWorksUtils();
		// The string formUpload returns is what onPostExecute compares with "1".
		String result = uploadWorksUtils.formUpload(file, requestURL, context,back);
		return result;
	}
}
