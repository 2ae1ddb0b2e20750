/*
 * Background image loader for articles. doInBackground walks the URL array in order, reuses a
 * cached file when one exists or downloads into it, and publishes the array index.
 * onProgressUpdate runs on the UI thread and executes JavaScript that points the img at that index
 * to its src_link. File names come from Md5FileNameGenerator applied to the URL.
 */
package com.common.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.common.utils.LocalCacheUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文章中的网络图片。HtmlParser 已把每个 img 换成占位图，并在 src_link 里写好缓存文件地址
 * （图片缓存目录 + 原地址的 MD5 文件名）；这里按顺序把图片下载到该文件，每下完一张就让
 * WebView 中对应序号的 img 显示缓存文件
 */
public class DownloadWebImgTask extends AsyncTask<String, Integer, Void> {
	private static final String TAG = "DownloadWebImgTask";

	private Context mContext;
	private WebView mWebView;

	public DownloadWebImgTask(Context context, WebView webView) {
		this.mContext = context;
		this.mWebView = webView;
	}

	@Override
	protected Void doInBackground(String... urls) {
		String cacheDir = LocalCacheUtil.getCacheImgDir(mContext);
		Md5FileNameGenerator generator = new Md5FileNameGenerator();
		// Publishes the array index i, not a count of successes, so the script targets the img at
		// the same position; for example, urls {a, "", b} publish 0 and 2.
		for (int i = 0; i < urls.length; i++) {
			// Checked before each URL so a cancel stops between images; download also checks
			// between buffer reads.
			if (isCancelled()) {
				break;
			}
			String url = urls[i];
			if (url == null || url.length() == 0) {
				continue;
			}
			File file = new File(cacheDir, generator.generate(url));
			// An existing file short-circuits the download, so images already cached appear
			// without network access.
			if (file.exists() || download(url, file)) {
				publishProgress(i);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// AsyncTask delivers progress on the UI thread, which is where WebView.loadUrl must be
		// called; the script also skips indexes beyond the page's img count.
		int index = values[0];
		// 第 index 张图片改为显示已缓存的原图
		mWebView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "if(imgs.length>" + index + "){var img=imgs[" + index + "];"
				+ "img.src=img.getAttribute('src_link');}})()");
	}

	/**
	 * 下载到临时文件，完成后改名，避免留下不完整的缓存文件
	 */
	private boolean download(String url, File file) {
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows ten seconds to connect and thirty per read; a timeout throws an IOException
			// subclass and is handled as a failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails before the temporary file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (isCancelled()) {
					// Returning here still runs the finally block, which deletes the partial
					// temporary file.
					return false;
				}
				out.write(buffer, 0, len);
			}
			out.close();
			// Cleared so finally does not close the stream a second time; a failure in close above
			// goes to the catch and returns false.
			out = null;
			// After a successful rename the temporary file no longer exists, so finally skips the
			// delete; a failed rename returns false and the temporary file is removed.
			return tmp.renameTo(file);
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + url, e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
			if (tmp.exists()) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
