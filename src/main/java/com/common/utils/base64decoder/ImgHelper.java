/*
 * Decodes base64 image text into bytes, and bytes into a Bitmap.
 */
package com.common.utils.base64decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.common.utils.base64decoder.encoder.CEFormatException;

import java.io.IOException;

/**
 * 图形验证码：服务端以 base64 文本下发图片
 */
public class ImgHelper {

	/**
	 * base64 文本解码为字节（可带 "data:image/...;base64," 前缀）
	 *
	 * @throws IOException 文本不是合法的 base64 时抛出 CEFormatException
	 */
	public static byte[] decode(String str) throws IOException {
		String data = str;
		int comma = data.indexOf(',');
		// Only a string that starts with "data:" loses its header; "data:image/png;base64,XYZ"
		// becomes "XYZ".
		if (data.startsWith("data:") && comma >= 0) {
			data = data.substring(comma + 1);
		}
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Android's Base64 reports bad input with IllegalArgumentException, which is rethrown
			// here as CEFormatException with the decoder's message.
			throw new CEFormatException("bad base64 data: " + e.getMessage());
		}
	}

	/**
	 * 字节转图片，空数据返回 null
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
