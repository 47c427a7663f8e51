package com.jalnelia.sql.service;

import com.jalnelia.bean.VOContactList;
import com.lidroid.xutils.exception.DbException;

/**
 * Caches the contact list in the local database; reading takes no selection arguments.
 */
public interface MessageService {

    /**
     * 从数据库读取数据
     * @return
     * @throws DbException
     */
    VOContactList readData() throws DbException;

    /**
     * 保存数据进数据库
     * @param data
     * @throws DbException
     */
    void saveDb(VOContactList data) throws DbException;
}
