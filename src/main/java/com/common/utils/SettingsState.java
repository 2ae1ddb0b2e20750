/*
 * Static helpers that read and write one private SharedPreferences file, opened in each method by
 * the same literal name as PREF_FILE_NAME. Booleans are stored as booleans. Strings and longs are
 * stored as string entries, and the int and long getters parse those strings back. A number should
 * therefore be written with setValueByKey and read with getIntValueByKey or the Default getters.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * SharedPreferences工具
 *
 */
public final class SettingsState implements Serializable {

	/**
	 * 保存在手机里面的文件名
	 */
	public static final String PREF_FILE_NAME = "d_gy_data.xml";
	
	private static final long serialVersionUID = 0L;
	
	/**
	 * 设置某个控件的开启关闭状态
	 * @param context
	 * @param Key
	 * @param val
	 */
	public static void setStateByKey(Context context, String Key, boolean val){
		//存入数据
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		// commit writes synchronously before returning; its boolean result is ignored here.
		SharedPreferences.Editor editorFirstBoot = preferences.edit();
		editorFirstBoot.putBoolean(Key, val);
		editorFirstBoot.commit();
	}
	
	public static void setValueByKey(Context context, String Key, String val){
		SharedPreferences preferences = context.getSharedPreferences(
				"d_gy_data.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorFirstBoot = preferences.edit();
		editorFirstBoot.putString(Key, val);
		editorFirstBoot.commit();
	}

	/**
	 * The long is stored as decimal text, for example 42L becomes "42", which is what the int and
	 * long getters parse.
	 */
	public static void setValueByKey(Context context, String Key, long val){
		SharedPreferences preferences = context.getSharedPreferences(
				"d_gy_data.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorFirstBoot = preferences.edit();
		editorFirstBoot.putString(Key, String.valueOf(val));
		editorFirstBoot.commit();
	}

	/**
	 * 获取某个控件的开关状态
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getStateByKey(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		// A key that was never written reads as false.
		boolean state = preferences.getBoolean(key, false);
		return state;
	}
	
	public static boolean getStateByKeyDefault(Context context, String key, boolean defaultboolean){
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		boolean state = preferences.getBoolean(key, defaultboolean);
		return state;
	}
	public static String getValueByKey(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		// A key that was never written reads as an empty string.
		String state = preferences.getString(key, "");
		return state;
	}
	
	public static String getValueByKeyDefault(Context context, String key, String defaultstring){
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		String state = preferences.getString(key, defaultstring);
		return state;
	}
	
	public static int getIntValueByKey(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		// A missing key parses the text "0" and yields 0. Stored text that is not a decimal int
		// makes Integer.valueOf throw NumberFormatException, for example a long above the int
		// range written by setValueByKey(long).
		int state = Integer.valueOf(preferences.getString(key, String.valueOf(0)));
		return state;
	}
	
	public static int getIntValueByKeyDefault(Context context, String key, int defaultint){
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		// The default is turned into text and parsed back, so a default of 7 becomes "7" and then
		// 7.
		int state = Integer.valueOf(preferences.getString(key, String.valueOf(defaultint)));
		return state;
	}

	public static long getLongValueByKeyDefault(Context context, String key, long defaultint){
		SharedPreferences preferences = context.getSharedPreferences("d_gy_data.xml", Context.MODE_PRIVATE);
		// Works like the int variant but parses with Long.valueOf, so any value written by
		// setValueByKey(long) reads back exactly.
		long state = Long.valueOf(preferences.getString(key, String.valueOf(defaultint)));
		return state;
	}

}
