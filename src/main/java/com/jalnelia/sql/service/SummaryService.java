package com.jalnelia.sql.service;

import com.jalnelia.bean.VOSummaryClass;
import com.lidroid.xutils.exception.DbException;

/**
 * Saves a whole VOSummaryClass but reads back only its ResponseBean, selected by its title.
 */
public interface SummaryService {

    /**
     * 从数据库读取数据
     *
     * @return
     * @throws DbException
     */
    VOSummaryClass.ResponseBean readData(String title) throws DbException;

    /**
     * 保存数据进数据库
     *
     * @param data
     * @throws DbException
     */
    void saveDb(VOSummaryClass data) throws DbException;
}
