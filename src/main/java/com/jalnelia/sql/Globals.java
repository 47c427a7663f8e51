/*
 * Static registry holding one instance of each feature storage service. All five fields stay null
 * until buildDbServices runs, so it must be called before any getter is used. Each call replaces
 * all five with fresh instances, and each new instance picks up its DbUtils handle in the
 * DbService constructor.
 */
package com.jalnelia.sql;

import com.jalnelia.sql.impl.DynamicServiceImpl;
import com.jalnelia.sql.impl.HomeServiceImpl;
import com.jalnelia.sql.impl.LoginServiceImpl;
import com.jalnelia.sql.impl.MessageServiceImpl;
import com.jalnelia.sql.impl.SummaryServiceImpl;
import com.jalnelia.sql.service.DynamicService;
import com.jalnelia.sql.service.HomeService;
import com.jalnelia.sql.service.LoginService;
import com.jalnelia.sql.service.MessageService;
import com.jalnelia.sql.service.SummaryService;

public class Globals {

    private static HomeService homeService = null;

    private static DynamicService dynamicService = null;

    private static MessageService messageService = null;

    private static LoginService loginService = null;

    private static SummaryService summaryService = null;

    public static DynamicService getDynamicService() {
        return dynamicService;
    }

    public static HomeService getHomeService() {
        return homeService;
    }

    public static MessageService getMessageService() {
        return messageService;
    }

    public static LoginService getLoginService() {
        return loginService;
    }

    public static SummaryService getSummaryService() {
        return summaryService;
    }

    /**
     * Creates the five services in a fixed order; nothing else in this class assigns the fields.
     */
    public static void buildDbServices() {
        homeService = new HomeServiceImpl();
        dynamicService = new DynamicServiceImpl();
        messageService = new MessageServiceImpl();
        loginService = new LoginServiceImpl();
        summaryService = new SummaryServiceImpl();
    }
}
