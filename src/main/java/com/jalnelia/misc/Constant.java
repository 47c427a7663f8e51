/*
 * Defines the string keys used to pass values and tag callers between screens, the request codes
 * for photo, camera and crop results, and two small checks on a result code and a subject code.
 * Everything is static, and only REQUEST_CODE can change at run time.
 */
package com.jalnelia.misc;

import android.app.Activity;

import org.jetbrains.annotations.Contract;

/**
 * 用来定义一些常量的
 */
public class Constant {
    /**
     * UpdateService reads url and appName from its start Intent, so a sender must put them under
     * these same strings.
     */
    public static final String mapParcel = "mapParcel";
    public static final String title = "title";
    public static final String position = "position";
    public static final String id = "id";
    public static final String type = "type";
    public static final String uri = "uri";
    public static final String uriCrop = "uriCrop";
    public static final String appName = "appName";
    public static final String url = "url";
    public static final String screenDire = "screenDire";
    public static final String isManualLogin = "isManualLogin";
    public static final String userName ="userName";

    // 用来判断回调是那个界面
    public static final String pubActivity = "pubActivity";
    // 子页面判断是否加载拍照页面
	public static final String subActivity = "subActivity";
	public static final String dynaFrag = "dynaFrag";
	public static final String urlArr = "urlArr";

    public static final String arr = "arr";
    /**
     * Compares with Activity.RESULT_OK, which is -1: isOK(-1) is true, while RESULT_CANCELED (0)
     * gives false.
     */
    @Contract(pure = true)
    public static boolean isOK(int resCode) {
        return resCode == Activity.RESULT_OK;
    }

	/**
	 * Not final: one shared, changeable value for all callers.
	 */
	public static int REQUEST_CODE = 0;

	public static final String dyna00C = "00C";

	public static final String refreshComment = "refreshComment";
	/**
	 * 拍照
	 */
	public static final int REQUEST_PHOTO = 1;
	/**
	 * 裁剪相片
	 */
	public static final int REQUEST_CUT = 2;
	/**
	 * 从相机获取(300*300)
	 */
	public static final int REQUEST_CAMERA = 3;
	/**
	 * 相机(词条内容)
	 */
	public static final int REQUEST_PHOTO_MENU = 4;
	/**
	 * 图库(词条内容)
	 */
	public static final int REQUEST_PHOTO_DYNAMIC = 5;
	/**
	 * 相机(词条内容)
	 */
	public static final int REQUEST_CAMERA_MENU = 6;
	/**
	 * 图库(词条内容)
	 */
	public static final int REQUEST_CAMERA_DYNAMIC = 7;
	/**
	 * 裁剪(词条内容)
	 */
	public static final int REQUEST_CUT_MENU = 8;

	/**
	 * 裁剪(词条内容)
	 */
	public static final int REQUEST_CUT_DYNAMIC = 9;

	/**
	 * 环信聊天类型
	 */
	public static final String EXTRA_CHAT_TYPE = "chatType";
	/**
	 * 环信聊天联系人id
	 */
	public static final String EXTRA_CHAT_FRIEND = "friend";

	/**
	 * 环信聊天群组id
	 */
	public static final String EXTRA_CHAT_GROUP = "group";
	/**
	 * 环信聊天群成员id
	 */
	public static final String EXTRA_CHAT_Member = "member";

    public static final String chatActivity = "chatActivity";
    public static final String chatHideMore = "hideMore";

    public static final String taskId = "taskId";

    public static final String chatSelfID = "13900000000";

    public static final String error = "error";
    /**
     * True only for the codes 00A, 00C and 00E; for example, 00C gives true and 00B gives false.
     * subCode must not be null, since equals is called on it.
     */
    public static boolean  isAnswerable(String subCode){
      if (subCode.equals("00A")||subCode.equals("00C")||subCode.equals("00E")){
          return true;
      }
        return false;
    }

}
