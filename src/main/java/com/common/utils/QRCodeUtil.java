/*
 * Turns text into a QR code image file. createQRImage encodes the content with ZXing at the
 * highest error-correction level, paints the module matrix into an ARGB bitmap, optionally
 * overlays a logo through addLogo, and writes the result as a JPEG. An encoding or file error is
 * printed and reported as false, not thrown.
 */
package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/** 中间图标占二维码边长的比例 */
	private static final float LOGO_RATIO = 0.2f;

	/**
	 * 把内容编码成二维码图片并保存为 JPEG 文件
	 *
	 * @param content  二维码内容
	 * @param width    宽（px）
	 * @param height   高（px）
	 * @param logo     中间的图标，可为 null
	 * @param filePath 保存路径
	 * @return 成功保存返回 true
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo,
			String filePath) {
		// Empty content or a non-positive size returns false here, before ZXing is asked to encode
		// anything.
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return false;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 容错率高，中间盖上图标后仍可识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,
					height, hints);

			// QRCodeWriter scales the matrix up to at least the requested size, so each (x, y)
			// read below lies inside it; a 300x300 code needs 90,000 pixels.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			if (logo != null) {
				bitmap = addLogo(bitmap, logo);
			}

			FileOutputStream out = new FileOutputStream(filePath);
			try {
				// Quality 100 keeps module edges as sharp as JPEG allows; the stream is closed
				// even if compress throws.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在二维码中间画上图标
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		// The logo square is 20% of the shorter side: 60x60 on a 300x300 code with its corner at
		// (120, 120); a logo of any shape is stretched to fill the square.
		int logoSize = (int) (Math.min(srcWidth, srcHeight) * LOGO_RATIO);
		if (logoSize <= 0 || logo.getWidth() <= 0 || logo.getHeight() <= 0) {
			return src;
		}
		// Draws onto a mutable copy and leaves src untouched.
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		int left = (srcWidth - logoSize) / 2;
		int top = (srcHeight - logoSize) / 2;
		canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
		return bitmap;
	}
}
