/*
 * Prepares images for upload. compressBitmap shrinks any image whose longer side exceeds 1280 px.
 * saveMyBitmap writes a bitmap as a JPEG at quality 85 into the resize cache directory, using a
 * new file name on each call.
 */
package com.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传图片前的处理：压缩、保存为文件
 */
public class FileUploadHelper {

	/** 上传图片的最长边（px） */
	private static final int MAX_SIDE = 1280;

	/** 保存时的 JPEG 质量 */
	private static final int JPEG_QUALITY = 85;

	/**
	 * Counter added to file names, so two saves in the same millisecond still get different names;
	 * nextFileName is synchronized to keep the increment atomic.
	 */
	private static int sFileIndex = 0;

	/**
	 * 缩小图片：最长边超过 MAX_SIDE 时按比例缩小，否则原样返回
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int maxSide = Math.max(width, height);
		if (maxSide <= MAX_SIDE) {
			return bitmap;
		}
		// Both sides use the same factor; e.g. 4000x3000 gives 1280/4000 = 0.32 and becomes
		// 1280x960, and max(1, ...) keeps a very thin image at least one pixel wide.
		float scale = (float) MAX_SIDE / maxSide;
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * 把图片保存为 JPEG 文件（每次一个新文件），返回文件路径；保存失败返回 null
	 */
	public static String saveMyBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(LocalCacheUtil.getResizeImgDir(context), nextFileName());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				return null;
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static synchronized String nextFileName() {
		sFileIndex++;
		return "upload_" + System.currentTimeMillis() + "_" + sFileIndex + ".jpg";
	}
}
