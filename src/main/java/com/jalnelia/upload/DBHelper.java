/*
 * Manages one SQLite database named "we" at version 1, whose single table stores an id, a record
 * id, a file path and a creation time, all as text. openWrite and openRead cache the opened
 * database in a field and reopen only when it is missing or closed.
 */
package com.jalnelia.upload;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db = null;

    public DBHelper(Context context) {
        super(context, "we", null, 1);
    }

    public SQLiteDatabase openWrite() throws SQLException {
        // Whichever open call runs first sets the cached handle, so openWrite returns a handle
        // first obtained by openRead while it stays open.
        if (db == null || !db.isOpen()) {
            db = this.getWritableDatabase();
        }
        return db;
    }

    public SQLiteDatabase openRead() throws SQLException {
        if (db == null || !db.isOpen()) {
            db = this.getReadableDatabase();
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table we ( _id TEXT not null primary key , record_id TEXT , path TEXT , create_time TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
