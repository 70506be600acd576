/*
 * Static bitmap helpers: sizing a QR card from screen size, rendering a QR code into an ImageView,
 * and grabbing a video's first frame as a scaled bitmap. Each method catches its own errors and
 * either leaves the view unchanged or returns null.
 */
package com.obbelor.central.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码、视频首帧、二维码卡片尺寸
 */
public class BitmapHelper {

	/** 二维码卡片：屏幕宽度的4/5，高度的3/5 */
	public static void layoutView(LinearLayout layout, int width, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// A layout with no params yet is left alone.
		if (lp == null) {
			return;
		}
		// Example: width 1080 and height 1920 give 864 × 1152.
		lp.width = width * 4 / 5;
		lp.height = height * 3 / 5;
		layout.setLayoutParams(lp);
	}

	/** 生成text的二维码显示在imageView中 */
	public static void createQCode(Context context, String text, ImageView imageView) {
		// The code is 200dp square, for example 600px at density 3.
		int size = (int) (200 * context.getResources().getDisplayMetrics().density);
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, Constants.CHARACTER_SET);
			// The margin is the quiet zone around the code, in modules.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are stored row by row, which is the layout setPixels expects with
					// stride size.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 视频第一帧，缩放到给定尺寸；取不到时为null */
	public static Bitmap createFirstBitmap(String videoUrl, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// An empty header map is passed for remote sources.
			retriever.setDataSource(videoUrl, new HashMap<String, String>());
			Bitmap frame = retriever.getFrameAtTime();
			// Scaling to the exact size ignores the frame's aspect ratio.
			return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// The retriever is released on every path, and a failure to release is ignored.
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}
}
