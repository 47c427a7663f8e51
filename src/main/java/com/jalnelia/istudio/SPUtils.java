/*
 * Reads and writes string and long values in one private SharedPreferences file named share_dat,
 * which every method opens by name, so a value saved by setParam is the one getParam returns for
 * the same key.
 */
package com.jalnelia.istudio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharePreference的封装
 */
public class SPUtils {
	/**
	 * 保存在手机里面的文件名
	 */
	private static final String FILE_NAME = "share_dat";

	public static void setParam(Context context, String key, String value) {
		SharedPreferences  sp = context.getSharedPreferences( FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes to storage synchronously on the calling thread.
		editor.commit();
	}

	public static String getParam(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
    /**
     * defaultValue is unboxed to a long, so passing null throws.
     */
    public static long getData(Context context,String key,Long defaultValue){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.getLong(key,defaultValue);
    }


}
