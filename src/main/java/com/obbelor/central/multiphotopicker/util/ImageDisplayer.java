/*
 * Shows picked images in ImageViews as small bitmaps. A shared instance decodes files one at a
 * time on a background thread, keeps the results in a memory cache keyed by file path, and posts
 * them back to the main thread. Each view is tagged with the path it should show, so a recycled
 * view ignores a late result for an older path.
 */
package com.obbelor.central.multiphotopicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 已选图片的缩略显示：后台解码（优先缩略图），内存缓存
 */
public class ImageDisplayer {
	private static ImageDisplayer instance;
	private final int thumbSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The cache is capped at an eighth of the maximum heap, and sizeOf measures each entry in
	 * bytes.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private ImageDisplayer(Context context) {
		// Decoded images keep at least 100dp on each side, e.g. 200 pixels at density 2.
		thumbSize = (int) (100 * context.getResources().getDisplayMetrics().density);
	}

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			// Holding only the application context keeps the shared instance from holding on to an
			// activity.
			instance = new ImageDisplayer(context.getApplicationContext());
		}
		return instance;
	}

	public void displayBmp(final ImageView imageView, String thumbPath, String sourcePath) {
		// An existing thumbnail file is preferred; otherwise the source path is used.
		final String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Clearing first keeps a recycled view from showing its previous picture while this one
		// decodes.
		imageView.setImageBitmap(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while both halved sides still reach thumbSize. With thumbSize 200, a
		// 4000x3000 image goes to 2, then 4, then 8, and stops at 8 because 3000/16 is 187; it
		// decodes to 500x375.
		while (options.outWidth / (sample * 2) >= thumbSize && options.outHeight / (sample * 2) >= thumbSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
