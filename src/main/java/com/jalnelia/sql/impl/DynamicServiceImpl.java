/*
 * Caches track pages: saveDb writes each item's ext object and then the item list, and readData
 * reads one page of items back and wraps it in a fresh VOTrackGet.
 */
package com.jalnelia.sql.impl;

import com.jalnelia.bean.VOTrackGet;
import com.jalnelia.bean.VOTrackItem;
import com.jalnelia.sql.DbService;
import com.jalnelia.sql.service.DynamicService;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DynamicServiceImpl extends DbService implements DynamicService {

    @Override
    public void saveDb(VOTrackGet voBoss) throws DbException {

        List<VOTrackItem> infos = null;
        // A missing response leaves infos null, which saveAll ignores.
        if (voBoss.getResponse() != null)
            infos = voBoss.getResponse().getInfos();

        if (infos != null) {
            for (VOTrackItem item : infos) {
                if (item.getExt() != null)
                    saveOrUpdate(item.getExt());
            }
        }
        saveAll(infos);
    }

    @Override
    public VOTrackGet readData(int pageSize, int pageIndex) throws DbException {
        // The offset is pageSize times pageIndex, so indexes start at zero: pageSize 20 and
        // pageIndex 2 skip 40 rows and return rows 41 to 60.
        List<VOTrackItem> infos = (List<VOTrackItem>) findAll(Selector.from(VOTrackItem.class).limit(pageSize).offset(pageSize * pageIndex));

        VOTrackGet voTrackGet = new VOTrackGet();
        VOTrackGet.ResponseBean responseBean = new VOTrackGet.ResponseBean();
        // With no rows the bean keeps its default infos.
        if (infos != null)
            responseBean.setInfos(infos);
        voTrackGet.setResponse(responseBean);

        return voTrackGet;
    }
}
