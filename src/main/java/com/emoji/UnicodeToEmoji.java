/*
 * Maps code points to drawables by building a resource name and looking it up in the package of
 * the context given to initPhotos. The context and a per-code-point id cache are shared statics
 * guarded by the class lock.
 */
package com.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Unicode 表情与应用内表情图片的对应：图片资源名为 "emoji_" 加码点的小写十六进制（如 emoji_1f600）
 */
public class UnicodeToEmoji {

	private static Context sContext;

	/**
	 * 初始化表情图片（在取图片之前调用）
	 */
	public static void initPhotos(Context context) {
		synchronized (UnicodeToEmoji.class) {
			sContext = context.getApplicationContext() != null ? context.getApplicationContext()
					: context;
			// The cache is cleared because its ids were resolved against the previous context.
			EmojiImageSpan.sDrawableIds.clear();
		}
	}

	public static class EmojiImageSpan {

		/** 码点 -> 资源ID（0 表示没有对应图片） */
		private static final SparseArray<Integer> sDrawableIds = new SparseArray<Integer>();

		/**
		 * 码点对应的表情图片；没有对应图片或尚未初始化时返回 null
		 */
		public static Drawable getEmojiDrawable(int codePoint) {
			Context context;
			int resId;
			synchronized (UnicodeToEmoji.class) {
				context = sContext;
				if (context == null) {
					return null;
				}
				Integer cached = sDrawableIds.get(codePoint);
				// Misses are cached too, as id 0, so each code point is looked up by name only
				// once; e.g. 9728 gives emoji_2600.
				if (cached == null) {
					cached = context.getResources().getIdentifier(
							"emoji_" + Integer.toHexString(codePoint), "drawable",
							context.getPackageName());
					sDrawableIds.put(codePoint, cached);
				}
				resId = cached;
			}
			if (resId == 0) {
				return null;
			}
			// The drawable is loaded outside the lock, using the context read while the lock was
			// held.
			return context.getResources().getDrawable(resId);
		}
	}
}
