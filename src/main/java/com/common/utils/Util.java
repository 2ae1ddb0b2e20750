/*
 * Two helpers for sharing images. returnBitMap downloads and decodes an image over
 * HttpURLConnection and blocks the calling thread. bmpToByteArray JPEG-encodes a bitmap and lowers
 * the quality until the result fits a size limit.
 */
package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享用工具：下载网络图片、图片转字节数组
 */
public class Util {

	/**
	 * 下载网络图片，失败返回 null（需在子线程调用）
	 */
	public static Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				// decodeStream returns null for data it can't decode, so a non-image response also
				// gives null.
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 图片转 JPEG 字节数组，不超过 maxKb（KB），质量逐步降低直到满足
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, int maxKb) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		// Quality steps down 100, 90, ... and stops at 10, so the result can still exceed the
		// limit; maxKb 32 allows 32768 bytes.
		while (output.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		return output.toByteArray();
	}
}
