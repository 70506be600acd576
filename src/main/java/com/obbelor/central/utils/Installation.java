/*
 * Gives each install a stable id. The first call writes a random UUID to a file in the app's
 * internal files directory, and later calls, even after a restart, read back that same file. The
 * value is cached in sID, and the method is synchronized so two threads on first use can't both
 * create the file.
 */
package com.obbelor.central.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识：首次调用时生成UUID并保存，之后一直返回同一值
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				// Written only when absent; an existing file is read back as it is, whatever it
				// holds.
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				sID = new String(bytes, "UTF-8");
			} catch (Exception e) {
				// I/O failures surface as an unchecked RuntimeException and leave sID null, so the
				// next call tries again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
