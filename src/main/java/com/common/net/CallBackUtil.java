/*
 * Moves OkHttp's background results onto the main thread. onSuccess parses the response on the
 * calling worker thread and then posts onResponse to the main looper. A parse IOException or a
 * transport error goes through onError, which posts onFailure there. Subclasses supply only the
 * parsing and the two UI callbacks.
 */
package com.common.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkhttpUtil 的请求回调。响应在子线程里解析，onResponse / onFailure 在主线程调用
 */
public abstract class CallBackUtil<T> {

	/**
	 * 请求失败（网络错误、非2xx响应、解析失败）
	 */
	public abstract void onFailure(Call call, Exception e);

	/**
	 * 请求成功，参数为解析后的响应
	 */
	public abstract void onResponse(T response);

	/**
	 * 解析响应（在子线程执行）
	 */
	public abstract T onParseResponse(Call call, Response response) throws IOException;

	void onSuccess(final Call call, Response response) {
		final T result;
		try {
			// Parsing has to finish before this method returns, because OkhttpUtil.execute closes
			// the response right afterwards.
			result = onParseResponse(call, response);
		} catch (IOException e) {
			onError(call, e);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onResponse(result);
			}
		});
	}

	void onError(final Call call, final Exception e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFailure(call, e);
			}
		});
	}

	/**
	 * 响应体按字符串返回
	 */
	public static abstract class CallBackString extends CallBackUtil<String> {
		@Override
		public String onParseResponse(Call call, Response response) throws IOException {
			// Reads the whole body into memory, decoded by the charset in its Content-Type.
			return response.body().string();
		}
	}
}
