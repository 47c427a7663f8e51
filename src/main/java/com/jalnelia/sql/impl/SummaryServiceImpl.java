/*
 * Caches summary responses by title: saveDb links each item to its response and writes the items,
 * then the response, and readData looks up one response by its title.
 */
package com.jalnelia.sql.impl;

import com.jalnelia.bean.VOSummaryClass;
import com.jalnelia.sql.DbService;
import com.jalnelia.sql.service.SummaryService;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SummaryServiceImpl extends DbService implements SummaryService {

    @Override
    public void saveDb(VOSummaryClass voBoss) throws DbException {

        // A null voBoss or response makes the save do nothing, but a non-null response must carry
        // a non-null item list.
        if (voBoss != null) {
            VOSummaryClass.ResponseBean response = voBoss.getResponse();

            if (response != null) {
                List<VOSummaryClass.ItmsBean> itms = response.getItms();

                for (VOSummaryClass.ItmsBean item : itms) {
                    item.setResponseBean(response);
                    saveOrUpdate(item);
                }


                if (response != null) {
                    saveOrUpdate(response);
                }
            }
        }
    }

    @Override
    public VOSummaryClass.ResponseBean readData(String title) throws DbException {

        // Returns the first response whose title equals the argument, or null when none matches.
        return (VOSummaryClass.ResponseBean) findFirst(Selector.from(VOSummaryClass.ResponseBean.class).where("title", "=", title));
    }
}
