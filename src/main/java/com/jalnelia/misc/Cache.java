/*
 * Holds session data as public static fields shared by the whole process: user identity, token,
 * image hosts, paired URL prefix and suffix strings, and three beans from VOLogin. No code here
 * sets them; each stays null until assigned elsewhere and is lost when the process ends.
 */
package com.jalnelia.misc;

import com.jalnelia.bean.VOLogin;

/**
 * 用来做全局缓存s
 */
public class Cache {
    public static String userID;
    public static String userName;
    public static String token;
    public static String displayName;
    public static String imgMini;
    public static String imgHost;
    public static String imgOri;
    public static String courseSources;
    public static String solution;
    public static String learnSolutionUrlPre;
    public static String learnSolutionUrlSuff;

    public static String classesSummaryUrlPre;
    public static String classesSummaryUrlSuff;

    public static String taskPageUrlPre;
    public static String taskPageUrlSuff;

    public static String monthSummaryUrlPre;
    public static String monthSummaryUrlSuff;


    public static VOLogin.TaskStatusesBean taskStatuses;
    public static VOLogin.SubjectsBean subjects;
    public static VOLogin.ShareConfig shareConfig;

}
