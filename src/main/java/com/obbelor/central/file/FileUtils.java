/*
 * Builds paths under the external storage root and creates directories or files there; the
 * constructor reads the root once, with a trailing separator.
 */
package com.obbelor.central.file;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡上的目录和文件
 */
public class FileUtils {
	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/** 在SD卡上创建目录 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	/** 在SD卡的目录下创建文件 */
	public File createFileInSDCard(String fileName, String dir) throws IOException {
		File file = new File(SDPATH + dir + File.separator + fileName);
		// Parent directories are created first; an existing file is returned unchanged.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}
}
