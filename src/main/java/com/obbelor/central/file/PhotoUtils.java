/*
 * Static helpers around images. They launch the camera, gallery and crop screens for a result,
 * read the chosen image back as a bitmap, shrink it by file size and round its corners. They also
 * turn a picked URI into a file path by asking the matching provider.
 */
package com.obbelor.central.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * 拍照、相册选图、裁剪、取图与缩放
 */
public class PhotoUtils {

	/** 拍照，照片写到imageUri */
	public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From API 24 the camera app needs these grants to write into a content URI.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 打开相册选图 */
	public static void openPic(Context context, int requestCode) {
		// The context must be an Activity, since the picker is started from it through a cast.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** 裁剪orgUri的图片，结果写到desUri */
	public static void cropImageUri(Context context, Uri orgUri, Uri desUri, int aspectX, int aspectY, int width,
			int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		// With return-data off, the cropped image is read from desUri, not from the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** 读取uri的图片，失败为null */
	public static Bitmap getBitmapFromUri(Uri uri, Activity activity) {
		try {
			// Any failure, including a missing or unreadable URI, gives null.
			return MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按比例缩小，使JPEG大小不超过maxSize（KB） */
	public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Size in KB of a quality-100 encoding.
		double size = baos.toByteArray().length / 1024.0;
		if (size <= maxSize) {
			return bitmap;
		}
		// Each side is divided by the square root, so the pixel count drops by the full ratio.
		// Example: 400 KB against 100 gives scale 2, turning 1000 by 800 into 500 by 400. The
		// result is not measured again.
		double scale = Math.sqrt(size / maxSize);
		// At least 1 pixel per side, since a scaled bitmap needs positive dimensions.
		int w = Math.max(1, (int) (bitmap.getWidth() / scale));
		int h = Math.max(1, (int) (bitmap.getHeight() / scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 圆角图片 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears the canvas to transparent first.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was painted, so the
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 由相册返回的uri得到文件路径 */
	public static String getPath(Context context, Uri uri) {
		// From API 19, a document id such as primary:DCIM/a.jpg maps to the storage root plus
		// /DCIM/a.jpg; other volumes fall through to null.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// A media id such as image:42 is looked up by _id in the external images table.
				String[] split = docId.split(":");
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Other content URIs are asked directly for their data column.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection,
					selectionArgs, null);
			// No cursor or no row gives null; the cursor is closed either way.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
