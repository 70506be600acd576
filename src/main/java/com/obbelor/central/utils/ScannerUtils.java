/*
 * Writes bitmaps as JPEG files into a central folder under the public Pictures directory, then
 * broadcasts a media-scan request so the gallery lists them. saveImageToGallery stores a ready
 * bitmap. saveQrCodeToGallery first draws a laid-out view into a new bitmap, then passes a
 * user-facing message to the listener. Both go through the private save, which returns null on any
 * failure.
 */
package com.obbelor.central.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;

import com.obbelor.central.activity.MyQRCodeActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存图片到相册并通知媒体库扫描
 */
public class ScannerUtils {

	/** 通知媒体库的方式 */
	public enum ScannerType {
		RECEIVER
	}

	/**
	 * @return 保存成功返回文件，否则null
	 */
	public static File saveImageToGallery(Context context, Bitmap bitmap, ScannerType type) {
		// The name is built from the current time in milliseconds so separate saves get separate
		// files.
		return save(context, bitmap, "IMG_" + System.currentTimeMillis());
	}

	/**
	 * 把二维码卡片整体画成图片存入相册，结果文字交给listener
	 */
	public static void saveQrCodeToGallery(Context context, LinearLayout layout, ScannerType type, String name,
			String title, MyQRCodeActivity.SaveListener listener) {
		// Each side is at least 1 because Bitmap.createBitmap rejects zero sizes, which a view
		// reports before it has been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(layout.getWidth(), 1), Math.max(layout.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Painting white first stops transparent areas from turning black once the bitmap is
		// compressed to JPEG, which has no alpha.
		canvas.drawColor(0xFFFFFFFF);
		layout.draw(canvas);
		File file = save(context, bitmap, title + "_" + name + "_" + System.currentTimeMillis());
		if (listener != null) {
			listener.saveBack(file != null ? "二维码已保存到相册" : "保存失败");
		}
	}

	private static File save(Context context, Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "central");
		// The result of mkdirs is not checked; if the folder can't be made, opening the stream
		// throws and null is returned.
		dir.mkdirs();
		File file = new File(dir, fileName + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Reached only after a successful write, so the scan request always points at a finished
		// file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file;
	}
}
