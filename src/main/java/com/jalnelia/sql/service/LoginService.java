package com.jalnelia.sql.service;

import com.jalnelia.bean.VOLogin;
import com.lidroid.xutils.exception.DbException;

/**
 * Caches the login response in the local database; reading takes no key.
 */
public interface LoginService {

    /**
     * 从数据库读取数据
     * @return
     * @throws DbException
     */
    VOLogin readData() throws DbException;

    /**
     * 保存数据进数据库
     * @param data
     * @throws DbException
     */
    void saveDb(VOLogin data) throws DbException;
}
