/*
 * Uploads one local file as the user's picture on a background thread. The constructor opens a
 * progress dialog at once. doInBackground signs the request from stored credentials and hands the
 * file to UploadUtils. onPostExecute closes the dialog and toasts success only when the returned
 * string is "1", ignoring case.
 */
package com.obbelor.central.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.EncryptUtils;
import com.obbelor.central.utils.GlobalContants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.PublicParameter;

import java.io.File;
import java.net.URLEncoder;

public class UploadFileTask extends AsyncTask<String, Void, String> {
	private Activity context = null;
	private ProgressDialog pdialog;
	private String pw;
	private String sign1;

	public UploadFileTask(Activity context) {
		this.context = context;
		pdialog = ProgressDialog.show(this.context, "上传头像", "头像正在上传，请耐心等候...");
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();// 关闭进度条
		if ("1".equalsIgnoreCase(result)) {
			Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		// Only params[0], the local file path, is read; any further arguments are ignored.
		File file = new File(params[0]);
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
		// The signature input is UserID, the MD5 result and the timestamp joined with no
		// separator. Its HMAC bytes, keyed by hasKey, are AES-encrypted with aesKey and
		// URL-encoded so the value can sit in the query string.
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
		// The Timestamp parameter carries the same value folded into the signature above.
		String requestURL = Constants.SERVER_UL
				+ "/resource/uploadUserPic?Region=" + Region + "&Timestamp="
				+ timestamp + "&Nonce=" + Nonce + "&AccessToken=" + AccessToken
				+ "&UserID=" + UserID + "&Signature=" + sign1;
		/* Upload a file object to the server */
		UploadUtils uploadUtil = new UploadUtils();
		// This string is handed to onPostExecute, which treats only "1" as success.
		String result = uploadUtil.uploadFile(file, requestURL, context);
		return result;
	}
}
