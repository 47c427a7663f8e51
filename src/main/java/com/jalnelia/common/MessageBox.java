/*
 * Shows Android toasts through static helpers that share one reference to the last toast shown.
 * Each show method cancels that toast first, so fast repeated calls replace the message on screen
 * instead of queueing it. The String and resource-id overloads differ only in where the text comes
 * from, and the short and long pairs differ only in duration. cancelToast dismisses whatever was
 * shown last.
 */
package com.jalnelia.common;

import android.content.Context;
import android.widget.Toast;

/** 
 * 消息框 
 */
public class MessageBox{
	/**
	 * Shared by all four show methods and cancelToast; it is not reset to null after a cancel, so
	 * a later cancel acts on the same toast again.
	 */
	private static Toast previousToast;
	
	/** 
	 * 显示短时间的toast
	 * @param context
	 * @param strMessage
	 */ 
	public static void showShortToast(Context context, String strMessage)
	{
		// Cancelling before makeText lets the new toast take over at once instead of waiting for
		// the old one to expire.
		if(previousToast != null)
		{
			previousToast.cancel();
		}
		Toast mToast = Toast.makeText(context, strMessage, Toast.LENGTH_SHORT);// 短时间显示
		if (mToast != null)
		{
			mToast.show();
			previousToast = mToast;
		}
	}
		
	/** 
	 * 显示短时间的toast
	 * @param context
	 * @param intResId
	 */ 
	public static void showShortToast(Context context, int intResId)
	{
		if(previousToast != null)
		{
			previousToast.cancel();
		}
		Toast mToast = Toast.makeText(context, intResId, Toast.LENGTH_SHORT);// 短时间显示
		if (mToast != null) 
		{
			mToast.show();
			previousToast = mToast;
		}
	}
	
	/** 
	 * 显示长时间的toast
	 * @param context
	 * @param strMessage
	 */ 
	public static void showLongToast(Context context, String strMessage)
	{
		if(previousToast != null)
		{
			previousToast.cancel();
		}
		Toast mToast = Toast.makeText(context, strMessage, Toast.LENGTH_LONG);// 长时间显示
		if (mToast != null) 
		{
			mToast.show();
			previousToast = mToast;
		}
	}
		
	/** 
	 * 显示长时间的toast
	 * @param context
	 * @param intResId
	 */ 
	public static void showLongToast(Context context, int intResId)
	{ 
		if(previousToast != null)
		{
			previousToast.cancel();
		}
		Toast mToast = Toast.makeText(context, intResId, Toast.LENGTH_LONG);// 长时间显示
		if (mToast != null) 
		{
			mToast.show();  
			previousToast = mToast;
		}
	}
	
	public static void cancelToast()
	{
		if(previousToast != null)
		{
			previousToast.cancel();
		}
	}
}
