/*
 * Builds form or multipart POST requests and runs them asynchronously on one shared OkHttpClient.
 * Each public method builds its body, skipping null keys and values, and then passes the request
 * to execute. execute enqueues the call and routes the result into CallBackUtil: a 2xx response
 * goes to onSuccess for parsing, and any other status or transport error goes to onError, so both
 * end on the main thread. The response is closed in a finally block once onSuccess or onError
 * returns.
 */
package com.common.net;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 网络请求：表单 POST 和带文件的 multipart POST，结果经 CallBackUtil 回到主线程
 */
public class OkhttpUtil {

	/**
	 * One client shared by all requests lets OkHttp pool connections and threads; writes get the
	 * longest limit (60 s) because uploads send whole files.
	 */
	private static final OkHttpClient mClient = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.build();

	/**
	 * 表单 POST，paramsMap 可为 null（空表单）；值为 null 的参数不发送
	 */
	public static void okHttpPost(String url, Map<String, String> paramsMap,
			CallBackUtil<?> callBack) {
		FormBody.Builder builder = new FormBody.Builder();
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.add(entry.getKey(), entry.getValue());
				}
			}
		}
		// 不是 http(s) 地址（如扫到的任意文字）时按请求失败回调
		if (HttpUrl.parse(url) == null) {
			// The Call is null here because no request was made, so onFailure implementations must
			// accept a null Call.
			callBack.onError(null, new IOException("not an http(s) URL: " + url));
			return;
		}
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		execute(request, callBack);
	}

	/**
	 * multipart POST：fileMap 的键是表单字段名，fileType 是文件的类型（如 "image/*"），
	 * paramsMap 为其他文本字段；两者都可为 null
	 */
	public static void okHttpUploadMapFile(String url, Map<String, File> fileMap, String fileType,
			Map<String, String> paramsMap, CallBackUtil<?> callBack) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// Counts only the parts actually added; entries with a null key, value or file are skipped
		// and not counted.
		int parts = 0;
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.addFormDataPart(entry.getKey(), entry.getValue());
					parts++;
				}
			}
		}
		// A null or unparsable type gives a null MediaType, so file parts are sent without a
		// declared content type.
		MediaType mediaType = fileType == null ? null : MediaType.parse(fileType);
		if (fileMap != null) {
			for (Map.Entry<String, File> entry : fileMap.entrySet()) {
				File file = entry.getValue();
				if (file != null) {
					builder.addFormDataPart(entry.getKey(), file.getName(),
							RequestBody.create(mediaType, file));
					parts++;
				}
			}
		}
		// 没有任何字段时 multipart 不能为空，补一个空字段
		if (parts == 0) {
			builder.addFormDataPart("", "");
		}
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		execute(request, callBack);
	}

	/**
	 * 上传单个文件（字段名 fileKey）及其他文本字段
	 */
	public static void okHttpUploadFile(String url, File file, String fileKey, String fileType,
			Map<String, String> paramsMap, CallBackUtil<?> callBack) {
		Map<String, File> fileMap = new HashMap<String, File>();
		if (file != null) {
			// A null file leaves the map empty, so the request still goes out with just the text
			// fields, or with the single empty placeholder part when there are none.
			fileMap.put(fileKey, file);
		}
		okHttpUploadMapFile(url, fileMap, fileType, paramsMap, callBack);
	}

	/**
	 * Enqueues the call on OkHttp's worker threads; both branches below run there, and
	 * CallBackUtil posts the final callbacks to the main thread.
	 */
	private static void execute(Request request, final CallBackUtil<?> callBack) {
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callBack.onError(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					if (response.isSuccessful()) {
						callBack.onSuccess(call, response);
					} else {
						// A non-2xx status is reported as an IOException that carries the code and
						// message, e.g. "HTTP 404 Not Found", and the body is never parsed.
						callBack.onError(call, new IOException("HTTP " + response.code()
								+ " " + response.message()));
					}
				} finally {
					// Closing in finally releases the connection whether parsing succeeded, failed
					// or threw.
					response.close();
				}
			}
		});
	}
}
