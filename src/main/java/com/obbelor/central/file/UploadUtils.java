/*
 * Uploads one file as a multipart/form-data POST under the form field "file" and turns the
 * server's JSON reply into a "1" or "0" result. uploadFile wraps the file with toFormFile, post
 * sends it and returns the body only on HTTP 200, and parse reads that body as a JSON object and
 * stores any AccessToken it carries. On reply code 0, uploadFile stores the returned file address
 * as HEAD and the local file's Uri as IMGS. Every network, status or parse failure comes back as
 * null and ends as "0".
 */
package com.obbelor.central.file;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * 头像上传（multipart/form-data，文件字段名 file）
 */
public class UploadUtils {
	private static final String TAG = "UploadUtils";

	/**
	 * @return "1" 上传成功，"0" 失败。成功时保存新令牌、头像地址（HEAD）和本地图片（IMGS）
	 */
	public String uploadFile(File file, String requestURL, Context context) {
		JsonObject reply = parse(post(new FormFile[]{toFormFile(file)}, requestURL), context);
		// Only a numeric code of 0 counts as success. parse has already saved any token by this
		// point, so a refused upload can still change TOKEN.
		if (reply == null || !reply.has("code") || reply.get("code").getAsInt() != 0) {
			return "0";
		}
		// data may be a string, an object with file_url, or an array whose first element is either
		// of those. For example {"code":0,"data":[{"file_url":"a.png"}]} gives "a.png". An empty
		// array, or an object without file_url, leaves HEAD untouched but still returns "1".
		JsonElement data = reply.get("data");
		if (data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0) {
			data = data.getAsJsonArray().get(0);
		}
		if (data != null && data.isJsonObject() && data.getAsJsonObject().has("file_url")) {
			data = data.getAsJsonObject().get("file_url");
		}
		if (data != null && data.isJsonPrimitive()) {
			PrefUtils.putString(Constants.HEAD, data.getAsString(), context);
		}
		PrefUtils.putString(Constants.IMGS, Uri.fromFile(file).toString(), context);
		return "1";
	}

	static FormFile toFormFile(File file) {
		// The type is guessed from the file name's extension, such as image/png for "a.png".
		// Unknown extensions fall back to application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return new FormFile(file, "file", type == null ? "application/octet-stream" : type);
	}

	/** 解析回复并保存其中的令牌；不是JSON对象时为null */
	static JsonObject parse(String body, Context context) {
		if (body == null) {
			return null;
		}
		try {
			// Malformed JSON, or a top-level array or primitive, throws here and is caught, so the
			// result is null.
			JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
			if (reply.has("AccessToken") && !reply.get("AccessToken").isJsonNull()) {
				PrefUtils.putString(Constants.TOKEN, reply.get("AccessToken").getAsString(), context);
			}
			return reply;
		} catch (Exception e) {
			Log.e(TAG, "bad reply: " + body);
			return null;
		}
	}

	/** 以POST发送各文件，返回HTTP 200时的回复正文，否则null */
	static String post(FormFile[] files, String requestURL) {
		// A new random boundary is made for each request, so it is unlikely to appear inside the
		// file's bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", Constants.CHARACTER_SET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (FormFile f : files) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getFormFileName()
						+ "\"; filename=\"" + f.getUploadFile().getName() + "\"\r\nContent-Type: "
						+ f.getContentType() + "\r\n\r\n").getBytes(Constants.CHARACTER_SET));
				// The file is copied in 8 KB chunks, so it is never held whole in memory.
				InputStream in = new FileInputStream(f.getUploadFile());
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes());
			}
			out.write(("--" + boundary + "--\r\n").getBytes());
			out.flush();
			// getResponseCode completes the request and reads the status. Any status other than
			// 200 gives null.
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "upload failed: HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString(Constants.CHARACTER_SET);
		} catch (Exception e) {
			Log.e(TAG, "upload failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
