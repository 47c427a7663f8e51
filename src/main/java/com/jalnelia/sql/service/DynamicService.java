package com.jalnelia.sql.service;

import com.jalnelia.bean.VOTrackGet;
import com.lidroid.xutils.exception.DbException;

/**
 * Reads and stores VOTrackGet data in the local database, paged by page size and page index.
 */
public interface DynamicService {

    /**
     * 从数据库读取数据
     *
     * @return
     * @throws DbException
     */
    VOTrackGet readData(int pageSize, int pageIndex) throws DbException;

    /**
     * 保存数据进数据库
     *
     * @param data
     * @throws DbException
     */
    void saveDb(VOTrackGet data) throws DbException;


}
