/*
 * Records crashes for the whole process. init keeps the previous default handler and installs the
 * singleton. On an uncaught exception, the handler builds a text report (time, app version,
 * device, thread and stack trace), logs it, writes it to a file, and then passes the exception on
 * to the previous handler.
 */
package com.common.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入日志目录下的 .err 文件，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	/**
	 * Created eagerly, so getInstance always returns this same object.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();

	/**
	 * Set in init before registration, so it is non-null whenever uncaughtException runs.
	 */
	private Context mContext;
	/**
	 * The handler that was installed before this one, kept for chaining; when it is null,
	 * uncaughtException simply returns after saving the report.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 设为当前的未捕获异常处理器。重复调用时不会把自己当作默认处理器
	 */
	public void init(Context context) {
		// Uses the application context so the singleton does not hold an Activity, and falls back
		// to the given context when getApplicationContext returns null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would store this object as mDefaultHandler, and
		// uncaughtException would call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String info = collectCrashInfo(thread, ex);
		// Logs before writing, so the report reaches logcat even if the file cannot be written.
		Log.e(TAG, info);
		saveCrashInfo(info);
		if (mDefaultHandler != null) {
			// Passed on last, after the file is closed, because Android's default handler normally
			// ends the process.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String collectCrashInfo(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		// Builds a new SimpleDateFormat on each call, because that class is not thread-safe and
		// crashes can come from any thread.
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date())).append('\n');
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append('\n');
			sb.append("versionCode=").append(pi.versionCode).append('\n');
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "package info not found", e);
		}
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("thread=").append(thread.getName()).append('\n');
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace also prints the "Caused by" chain, so nested causes appear in the
		// report.
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());
		return sb.toString();
	}

	/**
	 * 崩溃日志目录下的 crash-时间.err 文件（LogFilter 识别 .err）
	 */
	private void saveCrashInfo(String info) {
		// getExternalFilesDir returns null when external storage is unavailable, so the report
		// falls back to the internal files directory, under a log subfolder either way.
		File base = mContext.getExternalFilesDir(null);
		if (base == null) {
			base = mContext.getFilesDir();
		}
		File dir = new File(base, "log");
		// If the directory cannot be created the file is skipped silently, though the report was
		// already logged.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// The name is "crash-" plus a 14-digit yyyyMMddHHmmss stamp. Two crashes in the same
		// second get the same name, and because FileOutputStream does not append by default, the
		// second overwrites the first.
		String name = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date()) + ".err";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			// Encodes as UTF-8 explicitly rather than with the platform default.
			out.write(info.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "save crash info failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close crash file failed", e);
				}
			}
		}
	}
}
