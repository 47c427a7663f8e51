/*
 * Keeps one lazily created xUtils DbUtils handle behind a singleton and opens a database named
 * after Cache.userName, at schema version 3, with transactions enabled. The save, table and find
 * helpers call that shared handle and print any DbException instead of throwing it. The save and
 * table helpers return the handle, while findFirst returns null when its query fails. clearDbUtils
 * closes the handle and drops the singleton, so the next getIntence opens the database for
 * whatever user name is cached then.
 */
package com.jalnelia.utils;

import com.jalnelia.misc.ApplicationPlus;
import com.jalnelia.misc.Cache;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbUtilsPlus {
	private DbUtils dbUtils;
	private static DbUtilsPlus intence;

	private DbUtilsPlus() {
		dbUtils = getDbUtils();
	}

	public static DbUtilsPlus getIntence() {
		if (intence == null)
			intence = new DbUtilsPlus();

		return intence;
	}

	public DbUtils getDbUtils() {
		if (dbUtils == null) {
			DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(ApplicationPlus.getInstance());
			// The user name is read only when the handle is created, so a changed Cache.userName
			// takes effect only after clearDbUtils.
			daoConfig.setDbName(Cache.userName + ".db");
			daoConfig.setDbVersion(3);
			dbUtils = DbUtils.create(daoConfig);
			dbUtils.configAllowTransaction(true);/* 打开事务支持 */
		}

		return dbUtils;
	}

	public DbUtils saveOrUpdate(Object entity) {
		try {
			dbUtils.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return dbUtils;
	}

	public DbUtils saveOrUpdateAll(List list) {
		try {
			dbUtils.saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return dbUtils;
	}

	public DbUtils createTable(Class entityType) {
		try {
			dbUtils.createTableIfNotExist(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return dbUtils;
	}

	public DbUtils dropTable(Class entityType) {
		try {
			dbUtils.dropTable(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return dbUtils;
	}

	public Object findFirst(String act, Class entityType) {
		Object obj = null;
		try {
			// Filters on the column named "act"; obj stays null if the query throws.
			obj = dbUtils.findFirst(Selector.from(entityType).where("act", "=", act));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public void clearDbUtils() {
		if (dbUtils != null) {
			dbUtils.close();
			dbUtils = null;
		}

		intence = null;
	}
}
