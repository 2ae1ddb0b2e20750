/*
 * Passes the connect and read timeouts, in milliseconds, straight to BaseImageDownloader and adds
 * nothing else.
 */
package com.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * ImageLoader 的图片下载器（连接超时、读取超时由构造参数指定）
 */
public class AuthImageDownloader extends BaseImageDownloader {

	public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}
}
