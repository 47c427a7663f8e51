/*
 * Thin wrapper over one xUtils DbUtils handle, taken from DbUtilsPlus when the object is built,
 * which the feature services extend. The save methods take varargs or a list and skip nulls before
 * delegating. The find methods return the library's results as plain Object, so every caller casts
 * them. The delete and drop methods make one library call per class passed in.
 */
package com.jalnelia.sql;

import com.jalnelia.utils.DbUtilsPlus;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbService {

    /**
     * Set once in the constructor and used by every method below.
     */
    DbUtils db;

    public DbService() {
        db = DbUtilsPlus.getIntence().getDbUtils();
    }

    /**
     * A null array returns at once and each null element is skipped, so callers can pass a
     * getter's result straight in without checking it first.
     */
    public void saveOrUpdate(Object... obj) throws DbException {
        if (obj == null) {
            return;
        }
        for (Object item : obj) {
            if (item != null)
                db.saveOrUpdate(item);
        }
    }

    public void saveBindingId(Object... obj) throws DbException {
        if (obj == null) {
            return;
        }
        for (Object item : obj) {
            if (item != null)
                db.saveBindingId(item);
        }
    }

    /**
     * Only a null list is filtered out; its elements go to the library unchecked.
     */
    public void saveAll(List list) throws DbException {
        if (list == null) {
            return;
        }
        db.saveOrUpdateAll(list);
    }

    public Object findFirst(Class cl) throws DbException {
        return db.findFirst(Selector.from(cl));
    }

    public Object findFirst(Selector selector) throws DbException {
        return db.findFirst(selector);
    }

    public Object findAll(Class cl) throws DbException {

        return db.findAll(Selector.from(cl));
    }

    public Object findAll(Selector selector) throws DbException {

        return db.findAll(selector);
    }

    /**
     * Unlike the save methods there is no null guard here, so the array passed in must not be
     * null.
     */
    public void deleteAll(Class... cls) throws DbException {
        for (Class item : cls) {
            db.deleteAll(item);
        }
    }

    public void dropTable(Class... cls) throws DbException {
        for (Class cl : cls) {
            db.dropTable(cl);
        }
    }
}
