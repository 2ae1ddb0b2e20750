/*
 * Fetches a file over HTTP into local storage, or returns a file that is already there. One
 * downloadVideo overload saves to a path the caller gives. The other two save to a cache file
 * under config.cachePath named by the md5 of the URL, with or without Handler progress messages.
 * The isStop flag is shared by stopDownload and the read loops of both handler overloads. The two
 * I_ImageLoder methods always return null.
 */
package com.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.kymjs.aframe.KJConfig;
import org.kymjs.aframe.KJLoger;
import org.kymjs.aframe.bitmap.I_ImageLoder;
import org.kymjs.aframe.bitmap.KJBitmapConfig;
import org.kymjs.aframe.utils.StringUtils;

public class VideoDownloaderHelper implements I_ImageLoder {

	/**
	 * The constructor mutates this config, so any other holder of the same KJBitmapConfig sees the
	 * new cachePath.
	 */
	private KJBitmapConfig config;

    /**
     * 是否停止下载
     */
    private boolean isStop = false;

	/**
	 * Must run before any cache-based download, because those build their file path from
	 * cachePath.
	 */
	public VideoDownloaderHelper(KJBitmapConfig config, Context context) {
		this.config = config;
		this.config.cachePath = LocalCacheUtil.getCacheImgDir(context);
	}

    /**
     * 停止下载
     */
	public void stopDownload() {
		// The read loops check this flag after each 10 KB chunk. The two downloadFromNet variants
		// that take a handler reset it to false when they start, so a stop issued before a
		// download begins has no effect. A stopped download deletes its file and returns null.
		isStop = true;
	}

    /**
     * 是否停止下载
     * @return
     */
	public boolean isStopDownload() {
		// Reflects the last stop request or the reset made when a handler download starts.
		return isStop;
	}

	/**
	 * download video from NET or get from local cache this method can set the path of video saved.
	 *
	 * @param savePath
	 * @param videoPath
	 * @param handler
	 * @return the path name like the "/XXXXX/XXXX/videoname.xxx"
	 */
	public String downloadVideo(String savePath, String videoPath, Handler handler){
		String rPath = null;
		// An empty savePath returns null without touching the network, even if videoPath is valid.
		if (StringUtils.isEmpty(savePath)) {
			rPath = null;
		} else {
		    try {
		    	File f = new File(savePath);
				// Any existing file at savePath counts as finished and is returned without
				// checking its content or size.
				if (f.exists()){
					rPath = savePath;
					return rPath;
				}
			} catch (Exception e) {
			}

			// Reached when the file is missing or the exists check threw.
			return downloadFromNet(videoPath, savePath, handler);
		}
		return rPath;
	}

	private String downloadFromNet(String videoPath, String savePath, Handler handler) {
		HttpURLConnection con = null;
		String rPath = null;

		if (StringUtils.isEmpty(videoPath)) {
			rPath = null;
		} else {

			// Clearing the flag here means only a stop issued during this download's read loop
			// cancels it.
			isStop = false;
			try {
				URL url = new URL(videoPath);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(config.timeOut);
				// The read timeout is twenty times the connect timeout, so a timeOut of 5000 ms
				// allows 100000 ms per read.
				con.setReadTimeout(config.timeOut * 20);
				con.setRequestMethod("GET");
				// The cookie comes from the static KJConfig.cookie, so every download shares the
				// same session.
				String cookie = KJConfig.cookie;
				if (!StringUtils.isEmpty(cookie)){
					con.setRequestProperty("Cookie", cookie);
				}
				con.setDoInput(true);
				con.connect();
				File file = null;
				// URLConnection reports -1 when the server sends no length.
				long length = con.getContentLength();//下载的文件总大小
				file = new File(savePath);
				// Creates the missing parent directories so that FileOutputStream can create the
				// file.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream outputStream = new FileOutputStream(file);
				// Each read fills at most 10240 bytes, which also sets how often progress messages
				// are sent and the stop flag is checked.
				byte[] buf = new byte[1024 * 10];
				int ch = -1;
				long size = 0;

				while ((ch = con.getInputStream().read(buf)) != -1) {
					outputStream.write(buf, 0, ch);
					size += ch;

					// The chunk just read is already written before this check, and the partial
					// file is then deleted so a later downloadVideo call does not find it and
					// treat it as complete.
					if (isStop) {
						File fileCacheNane = new File(savePath);
						if (fileCacheNane.exists()) {
							File f = new File(savePath);
							f.delete();
						}
						return null;
					}

					if (isStop==false) {
						if (handler != null) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("isDownloadSuccess", 2);//正在下载
							// Integer division truncates the percentage: 15360 of 102400 bytes
							// gives 1536000 / 102400 = 15, so "15%" is sent.
							bundle.putString("progressBar", size * 100 / length + "%");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				}
				outputStream.flush();
				rPath = savePath;
			} catch (Exception e) {
				e.printStackTrace();
				File fileCacheNane = new File(savePath);
				if (fileCacheNane.exists()) {
					File f = new File(savePath);
					f.delete();
				}
				rPath = null;
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}
		return rPath;
	}

	/**
	 * download the video, or get it from the local cache file named by the md5 of the url
	 * @param videoPath
	 * @param handler
	 * @return
	 */
	public String downloadVideo(String videoPath, Handler handler){
		String localPath = null;
		if (StringUtils.isEmpty(videoPath)) {
			return localPath;
		} else {

		    try { 		    
		    	// The cache file is cachePath + "/" + md5(url), the same path that downloadFromNet
		    	// writes and returns.
		    	File f = new File(config.cachePath + "/" + StringUtils.md5(videoPath));
				if (f.exists()){
					localPath = config.cachePath + "/" + StringUtils.md5(videoPath);
					return localPath;
				}
			} catch (Exception e) {
				Log.d("debug.out","文件不存在, 需下载");
			}	
			// Reached when the cache file is missing or the exists check threw.
			return downloadFromNet(videoPath, handler);
		}
	}
	
	private String downloadFromNet(String videoPath, Handler handler) {
		isStop = false;
		Log.d("debug.out","===");

		try {
			// 下载初始化
			URL url = new URL(videoPath);
			// Kept as a plain URLConnection, so no request method is set and none is disconnected
			// afterwards.
			URLConnection con = url.openConnection();
			con.setConnectTimeout(config.timeOut);
			con.setReadTimeout(config.timeOut * 20);
			String cookie = KJConfig.cookie;
			if (!StringUtils.isEmpty(cookie)){
				con.setRequestProperty("Cookie", cookie);
			}
			con.setDoInput(true);
			con.connect();

			long length = con.getContentLength();//下载的文件总大小
			//通过图片url,获取它在硬盘上的缓存文件file
			File file = new File(config.cachePath, StringUtils.md5(videoPath));
			FileOutputStream outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024 * 10];
			int ch = -1;
			long size = 0;

			while ((ch = con.getInputStream().read(buf)) != -1) {
				outputStream.write(buf, 0, ch);
				size += ch;

				// Deletes the partial cache file so the exists check in downloadVideo will not
				// return a truncated download.
				if (isStop) {
					file.delete();
					return null;
				}

				if (isStop==false) {
					if (handler != null) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("isDownloadSuccess", 2);//正在下载
						bundle.putString("progressBar", size * 100 / length + "%");
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			}
			outputStream.flush();
			KJLoger.debugLog(getClass().getName(), "\n" + videoPath + "\ndownload success, from be net");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("debug.out",e.toString());
			// The partial cache file is removed for the same reason, so the next call downloads
			// the file again.
			File fileCacheNane = new File(config.cachePath, StringUtils.md5(videoPath));
			if (fileCacheNane.exists()) {
				SystemClock.sleep(100);
				File f = new File(config.cachePath, StringUtils.md5(videoPath));
				f.delete();
			}
			return null;
		}
		// Reached only after the whole stream was copied without a stop request or an exception.
		return config.cachePath + "/" + StringUtils.md5(videoPath);
	}

	/**
	 * download the video, or get it from the local cache file named by the md5 of the url
	 * @param videoPath
	 * @return
	 */
	public String downloadVideo(String videoPath){
		String localPath = null;
		if (StringUtils.isEmpty(videoPath)) {
			return localPath;
		} else {
			try {
				File f = new File(config.cachePath + "/" + StringUtils.md5(videoPath));
				if (f.exists()){
					localPath = config.cachePath + "/" + StringUtils.md5(videoPath);
					return localPath;
				}

			} catch (Exception e) {
				Log.d("debug.out","文件不存在, 需下载");
			}
			// Uses the overload with no handler, which has no progress reporting.
			return downloadFromNet(videoPath);
		}

	}

	/**
	 * Never reads or resets isStop, so stopDownload has no effect on this download, which runs
	 * until the stream ends or fails.
	 */
	private String downloadFromNet(String videoPath) {
		HttpURLConnection con = null;
		Log.d("debug.out","===");

		try {
			// 下载初始化
			URL url = new URL(videoPath);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(config.timeOut);
			con.setReadTimeout(config.timeOut * 20);
			con.setRequestMethod("GET");
			String cookie = KJConfig.cookie;
			if (!StringUtils.isEmpty(cookie)){
				con.setRequestProperty("Cookie", cookie);
			}
			con.setDoInput(true);
			con.connect();

			//通过图片url,获取它在硬盘上的缓存文件file
			File file = new File(config.cachePath, StringUtils.md5(videoPath));
			FileOutputStream outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024 * 10];
			int ch = -1;

			// Copies the stream in 10240-byte chunks and reports no progress.
			while ((ch = con.getInputStream().read(buf)) != -1) {
				outputStream.write(buf, 0, ch);

			}
			outputStream.flush();
			KJLoger.debugLog(getClass().getName(), "\n" + videoPath + "\ndownload success, from be net");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("debug.out",e.toString());
			// Deletes the partially written cache file so that a later call does not treat it as
			// cached.
			File fileCacheNane = new File(config.cachePath, StringUtils.md5(videoPath));
			if (fileCacheNane.exists()) {
				SystemClock.sleep(100);
				File f = new File(config.cachePath, StringUtils.md5(videoPath));
				f.delete();
			}
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		// Returns the same cache path that downloadVideo checks, so a second call with this URL is
		// served from disk.
		return config.cachePath + "/" + StringUtils.md5(videoPath);
	}

	/**
	 * Part of I_ImageLoder; always returns null.
	 */
	public byte[] loadImage(String url) {
		return null;
	}

	/**
	 * Part of I_ImageLoder; always returns null.
	 */
	public Bitmap getBitmapFromDisk(String url) {
		return null;
	}

}
