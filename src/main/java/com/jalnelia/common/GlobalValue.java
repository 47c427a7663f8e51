/*
 * Static fields shared across the app that hold the current subject strings, the friend or group
 * in use and the chat type; each starts null until some caller assigns it.
 */
package com.jalnelia.common;

import com.jalnelia.bean.VOFriend;
import com.jalnelia.bean.VOGrouper;

/**
 * 说明：全局变量类 <br>
 */
public class GlobalValue {
	public static String globalSubject = null;
	public static String chatSubject = null;

	public static VOFriend curFriend = null;
	public static VOGrouper curGrouper = null;
	/**
	 * Kept as a boxed Integer so that null can mean no chat type has been set yet.
	 */
	public static Integer curChatType = null;
}
