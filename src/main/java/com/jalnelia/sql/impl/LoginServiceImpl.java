/*
 * Persists a login result as a tree of beans. It writes the VOLogin root, its data, the user info
 * and config under it, the code bean under config with its eleven code collections, and the share
 * config. readData returns only the first stored VOLogin row.
 */
package com.jalnelia.sql.impl;

import com.jalnelia.bean.VOLogin;
import com.jalnelia.sql.DbService;
import com.jalnelia.sql.service.LoginService;
import com.lidroid.xutils.exception.DbException;

public class LoginServiceImpl extends DbService implements LoginService {

    @Override
    public void saveDb(VOLogin voBoss) throws DbException {

        VOLogin.ConfigBean configBean = null;
        VOLogin.CodeBean codeBean = null;

        // Any bean along the chain may be null; saveOrUpdate skips a null argument, and the ifs
        // below stop the walk from dereferencing one.
        saveOrUpdate(voBoss);
        VOLogin.DataBean dataBean = voBoss.getData();
        saveOrUpdate(dataBean);

        if (dataBean != null) {
            VOLogin.UserInfoBean userInfoBean = dataBean.getUserInfo();
            saveOrUpdate(userInfoBean);

            configBean = dataBean.getConfig();
            saveOrUpdate(configBean);
        }
        // configBean stays null when dataBean is null, so this branch and the share config branch
        // run only when both exist.
        if (configBean != null) {
            codeBean = configBean.getCode();
            saveOrUpdate(codeBean);
        }

        if (codeBean != null) {
            saveOrUpdate(codeBean.getCourseSources());
            saveOrUpdate(codeBean.getCourseStatuses());
            saveOrUpdate(codeBean.getEventSources());
            saveOrUpdate(codeBean.getFeedbacks());
            saveOrUpdate(codeBean.getMessageTypes());
            saveOrUpdate(codeBean.getQuizErrTypes());
            saveOrUpdate(codeBean.getQuizSources());
            saveOrUpdate(codeBean.getQuizTypes());
            saveOrUpdate(codeBean.getSubjects());
            saveOrUpdate(codeBean.getTaskStatuses());
            saveOrUpdate(codeBean.getTaskType());
        }
        if (configBean != null) {
            VOLogin.ShareConfig shareConfig = configBean.getShareConfig();
            saveOrUpdate(shareConfig);
        }
    }

    @Override
    public VOLogin readData() throws DbException {

        // Nested beans are not reloaded or attached here.
        return (VOLogin) findFirst(VOLogin.class);
    }
}
