/*
 * Resolves the app's storage directories: the image cache shared with Universal Image Loader, the
 * public Pictures folder, a private camera folder and a scratch folder for resized images. The
 * directory getters fall back to internal storage when the external location is unavailable, and
 * ensureDir creates folders where needed.
 */
package com.common.utils;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 本地缓存目录
 */
public class LocalCacheUtil {

	/**
	 * 图片缓存目录（相对外部存储根目录），与 getExternalCacheDir()/img 是同一个目录
	 */
	public static String getCacheImgPath(Context context) {
		return "Android/data/" + context.getPackageName() + "/cache/img";
	}

	/**
	 * 图片缓存目录的绝对路径。与 ImageLoader 的磁盘缓存取法相同（外部存储不可用时为内部缓存目录），
	 * 所以缓存文件名（Md5FileNameGenerator）在这里可以直接找到
	 */
	public static String getCacheImgDir(Context context) {
		File dir = StorageUtils.getOwnCacheDirectory(context, getCacheImgPath(context));
		return dir.getAbsolutePath();
	}

	/**
	 * 用户保存图片的目录（系统相册 Pictures）
	 */
	public static String getImagesDir(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// If Pictures is missing and can't be created, an "images" folder in internal file storage
		// is used instead.
		if (!dir.exists() && !dir.mkdirs()) {
			dir = ensureDir(new File(context.getFilesDir(), "images"));
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 拍照图片的存放目录（应用私有）
	 */
	public static String getCameraImgDir(Context context) {
		File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (base == null) {
			base = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		return ensureDir(base).getAbsolutePath();
	}

	/**
	 * 临时图片（压缩、分享用）的存放目录
	 */
	public static String getResizeImgDir(Context context) {
		// getExternalCacheDir returns null when external storage is not mounted, so the internal
		// cache directory is used then.
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		return ensureDir(new File(base, "resize")).getAbsolutePath();
	}

	/**
	 * 路径中的文件名
	 */
	public static String getPathLastName(String path) {
		if (path == null) {
			return "";
		}
		// Splits on the platform separator, so "a/b/c.jpg" yields "c.jpg" and a path without a
		// separator is returned whole.
		int index = path.lastIndexOf(File.separatorChar);
		return index < 0 ? path : path.substring(index + 1);
	}

	private static File ensureDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
