/*
 * Builds and manages file paths under a fixed directory on external storage. There is a data
 * directory for files named by a timestamp plus an extension, and an image cache directory for
 * PNGs. The static initializer creates both directories when the class loads, so the first use of
 * any member triggers the directory creation. Paths are rebuilt by string concatenation on every
 * call, and listing and deletion only scan the top level of the data directory. Write errors are
 * printed and swallowed, so callers get no failure signal.
 */
package com.norrelix.data.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 
 * 文件管理
 * 
 */
public class FileUtils {
	public static final String DATA_DIR_NAME = "data";
	public static final String IMG_CACHE_DIR_NAME = "imgCache";
	/**
	 * Computed once at class load. For example, if the storage root is /storage/emulated/0, the
	 * data directory becomes /storage/emulated/0/norrelix/sdk/data.
	 */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "norrelix" + File.separator + "sdk";

	public static final String LOC_EXTENSION = ".loc";
	public static final String TXT_EXTENSION = ".txt";
	/**
	 * Matches the suffix that IOUtilities.gzipFile appends, so deleteGzipFiles removes those
	 * outputs when they sit in the data directory.
	 */
	public static final String GZIP_EXTENSION = ".gp";
	public static final String SE_EXTENSION = ".se";
	public static final String TMP_EXTENSION = ".tmp";
	public static final String PNG_EXTENSION = ".png";
	
	static {
		// makeDirs ignores the mkdirs result. If storage is unavailable, the directories stay
		// missing and later writes fail inside their own catch blocks.
		makeDirs(getDataDir());
		makeDirs(getImgCacheDir());
	}

	/*------------------------------ 清理及列举文件 -------------------------------*/
    public static void deleteFile(String filePath) {
		File f = new File(filePath);
		// Only regular files are removed. Directories and missing paths are silently skipped.
		if (f.exists() && f.isFile())
			f.delete();
	}

	public static void deleteGzipFiles() {
		File dir = new File(getDataDir());
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] subFiles = dir.listFiles();
		for (File subFile : subFiles) {
			if (subFile.isDirectory()) {
				continue;
			}
			String filename = subFile.getName();
			// The name is lowercased first, so "X.GP" is also deleted.
			if (filename.toLowerCase().endsWith(GZIP_EXTENSION)) {
				subFile.delete();
			}
		}
	}

	/**
	 * Returns absolute paths of .loc files found directly in the data directory, or an empty list
	 * if the directory is missing. The order is whatever listFiles gives, which is not sorted.
	 */
	public static ArrayList<String> listLocFiles() {
		ArrayList<String> filenames = new ArrayList<>();
		File dir = new File(getDataDir());
		if (!dir.exists() || !dir.isDirectory()) {
			return filenames;
		}
		File[] subFiles = dir.listFiles();
		for (File subFile : subFiles) {
			if (subFile.isDirectory()) {
				continue;
			}
			String filename = subFile.getName();
			if (filename.toLowerCase().endsWith(LOC_EXTENSION)) {
				filenames.add(subFile.getAbsolutePath());
			}
		}
		return filenames;
	}

	/*----------------------------- PNG格式的缓存图片 -----------------------------*/
	public static String getPngPath(String filename) {
		// For example, getPngPath("avatar") gives <imgCache>/avatar.png. Pass the name without an
		// extension, or the result ends in ".png.png".
		return getImgCacheDir() + File.separator + filename + PNG_EXTENSION;
	}

	public static void saveBitmap(String filename, Bitmap bitmap) {
		try {
			File pictureFile = new File(getPngPath(filename));

			FileOutputStream fos = new FileOutputStream(pictureFile);
			// PNG is lossless, so the quality argument 100 has no effect. Any existing file at the
			// path is overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /*----------------------------- LOC格式的文件 -----------------------------*/
	public static String getLocPath(long timestamp) {
		// For example, 1500 gives <data>/1500.loc. getTxtPath and getSePath use the same timestamp
		// stem, which lets related files be matched by name.
		return getDataDir() + File.separator + timestamp + LOC_EXTENSION;
	}

	public static void appendToFile(String path, StringBuilder content) {
		try {
			File locFile = new File(path);
			// Mode "rwd" syncs each write's content to storage. Opening creates a missing file,
			// whose length is then 0, so the write starts at offset 0.
			RandomAccessFile raf = new RandomAccessFile(locFile, "rwd");
			long fileLength = locFile.length();
			raf.seek(fileLength);

			String cLine = content.toString();
			// getBytes encodes with the platform default charset.
			raf.write(cLine.getBytes());
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*------------------------- TXT格式的文件 ----------------------------*/
	public static String getTxtPath(long timestamp) {
		return getDataDir() + File.separator + timestamp + TXT_EXTENSION;
	}
	
	/*------------------------- SE格式的文件 ----------------------------*/
	public static String toSePath(String locPathForRead) {
		// Replaces everything after the last dot, so "/d/1500.loc" becomes "/d/1500.se". The path
		// must contain a dot; otherwise lastIndexOf returns -1 and substring throws.
		return locPathForRead.substring(0, locPathForRead.lastIndexOf(".")) + SE_EXTENSION;
	}

	public static String getSePath(long timestamp) {
		return getDataDir() + File.separator + timestamp + SE_EXTENSION;
	}

	/*----------------------------- 文件夹相关 -----------------------------*/
	public static String getDataDir() {
		return BASE_DIR + File.separator + DATA_DIR_NAME;
	}

	public static String getImgCacheDir() {
		return BASE_DIR + File.separator + IMG_CACHE_DIR_NAME;
	}

	/**
	 * Called only from the static initializer.
	 */
	private static void makeDirs(String dirpath) {
		File dir = new File(dirpath);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
	}


}
