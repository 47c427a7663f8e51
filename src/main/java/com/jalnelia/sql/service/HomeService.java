package com.jalnelia.sql.service;

import com.jalnelia.bean.VOIndexInfo;
import com.lidroid.xutils.exception.DbException;

/**
 * 首页保存数据库接口
 */
public interface HomeService {

    /**
     * 从数据库读取数据
     * @return
     * @throws DbException
     */
    VOIndexInfo.ResponseBean readData() throws DbException;

    /**
     * 保存数据进数据库
     * @param data
     * @throws DbException
     */
    void saveDb(VOIndexInfo data) throws DbException;
}
