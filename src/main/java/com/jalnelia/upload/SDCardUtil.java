/*
 * Reports whether external storage is mounted and its root directory is writable; both must hold
 * for true.
 */
package com.jalnelia.upload;

import android.os.Environment;

public class SDCardUtil {
	//检查sd卡是否挂载
	public static boolean detectAvailable() {
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite()){
			return true;
		}else
			return false;
	}
}
