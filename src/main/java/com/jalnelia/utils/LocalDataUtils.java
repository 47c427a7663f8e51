/*
 * Reads a text asset or raw resource into one string by joining its lines. readLine strips line
 * breaks, so a two-line file "a" and "b" yields "ab". Either method returns null if opening or
 * reading fails.
 */
package com.jalnelia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * @description 获取本地资源的utils
 */
public class LocalDataUtils {
	/**
	 * fileName is a path relative to the assets folder.
	 */
	public static String getFromAssets(Context context, String fileName) {// 不要忘记加后缀名
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			bufReader.close();
		} catch (Exception e) {
			Result = null;
			e.printStackTrace();
		}
		return Result;
	}

	/**
	 * Unlike getFromAssets, this needs an instance to call.
	 */
	public String getFromRaw(Context context, int resId) {
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().openRawResource(resId));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			bufReader.close();
		} catch (Exception e) {
			Result = null;
			e.printStackTrace();
		}
		return Result;
	}
}
