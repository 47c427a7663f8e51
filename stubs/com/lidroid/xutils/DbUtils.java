// Stand-in for the xUtils DB library: stores beans in Android's SQLite, one table per class, and reads them back whole.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storage rules: a table per class (its name with '.' and '$' as '_'); a column per non-static,
 * non-transient field, superclasses included, named after the field. The key is the @Id field,
 * else the field named "id"; an int or long key that is 0 and not @NoAutoIncrement is assigned on
 * save and written back. Strings, numbers and booleans are plain columns. A @Foreign field keeps
 * the linked bean's "foreign" column value in its "column" and is reloaded from the linked table
 * (linked beans are not saved with it). Every other field (lists, nested beans) is a JSON column,
 * written with Gson leaving out @Foreign fields, so it comes back whole.
 */
public class DbUtils {

    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Foreign.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final SQLiteOpenHelper helper;
    private boolean allowTransaction;

    public static class DaoConfig {
        private final Context context;
        /**
         * Left null, SQLiteOpenHelper opens an in-memory database that is lost when it is closed;
         * xUtils instead falls back to a file named "xUtils.db" when no name is set.
         */
        private String dbName;
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private DbUtils(DaoConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // The tables only cache server answers: another version starts them afresh.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAll(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropAll(db);
            }
        };
    }

    public static DbUtils create(DaoConfig config) {
        // Each call here builds a new instance with its own helper; xUtils keeps one DbUtils per
        // database name and hands the same one back on later calls with that name.
        return new DbUtils(config);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            save(entity, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (allowTransaction) {
            db.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                if (entity != null) {
                    save(entity, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            if (allowTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (allowTransaction) {
                db.endTransaction();
            }
        }
    }

    /** Inserts the bean (an existing key fails) and writes an assigned key back to it. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            return save(entity, SQLiteDatabase.CONFLICT_ABORT);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** The first bean the selector finds, or null (also when its table was never created). */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, true);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The beans the selector finds, or null when their table was never created. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Table table = table(entityType);
            if (exists(db, table.name)) {
                db.delete(quote(table.name), null, null);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + quote(table(entityType).name));
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        try {
            helper.getWritableDatabase().execSQL(table(entityType).createSql());
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void close() {
        helper.close();
    }

    private boolean save(Object entity, int conflict) throws Exception {
        Table table = table(entity.getClass());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(table.createSql());
        boolean assign = false;
        ContentValues values = new ContentValues();
        for (Field f : table.fields) {
            Object value = f.get(entity);
            if (f == table.id && table.autoId && (value == null || ((Number) value).longValue() == 0)) {
                assign = true;
                continue;
            }
            Foreign foreign = f.getAnnotation(Foreign.class);
            if (foreign != null && value != null) {
                Field target = table(f.getType()).target(foreign.foreign());
                put(values, foreign.column(), target, target.get(value));
            } else {
                put(values, Table.column(f), f, value);
            }
        }
        String nullColumnHack = table.id == null ? null : Table.column(table.id);
        long rowId = db.insertWithOnConflict(quote(table.name), nullColumnHack, values, conflict);
        if (assign && rowId != -1) {
            Class<?> type = table.id.getType();
            table.id.set(entity, type == long.class || type == Long.class ? (Object) rowId : (Object) (int) rowId);
        }
        return rowId != -1;
    }

    private <T> List<T> query(Selector selector, boolean first) throws DbException {
        try {
            Table table = table(selector.getEntityType());
            SQLiteDatabase db = helper.getWritableDatabase();
            if (!exists(db, table.name)) {
                return null;
            }
            Map<String, Object> loaded = new HashMap<String, Object>();
            List<T> list = new ArrayList<T>();
            Cursor c = db.rawQuery("SELECT * FROM " + quote(table.name) + selector.getClauses(), selector.getArgs());
            try {
                while (c.moveToNext()) {
                    @SuppressWarnings("unchecked")
                    T entity = (T) read(table, c, loaded, null);
                    list.add(entity);
                    if (first) {
                        break;
                    }
                }
            } finally {
                c.close();
            }
            return list;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** The bean of the given type whose column holds the value; each link is loaded once a query. */
    private Object loadLinked(Class<?> type, String column, String value, Map<String, Object> loaded) throws Exception {
        String key = type.getName() + '|' + column + '|' + value;
        if (loaded.containsKey(key)) {
            return loaded.get(key);
        }
        Table table = table(type);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!exists(db, table.name)) {
            return null;
        }
        Cursor c = db.rawQuery("SELECT * FROM " + quote(table.name) + " WHERE " + quote(column) + " = ? LIMIT 1",
                new String[]{value});
        try {
            return c.moveToFirst() ? read(table, c, loaded, key) : null;
        } finally {
            c.close();
        }
    }

    private Object read(Table table, Cursor c, Map<String, Object> loaded, String key) throws Exception {
        // Gson runs a no-argument constructor when the class has one, and otherwise allocates the
        // object without running any constructor, so beans load here even without one; xUtils
        // creates them with newInstance, which needs a no-argument constructor.
        Object entity = GSON.fromJson("{}", table.type);
        if (key != null) {
            loaded.put(key, entity);
        }
        for (Field f : table.fields) {
            int i = c.getColumnIndex(Table.column(f));
            if (i < 0 || c.isNull(i)) {
                continue;
            }
            Foreign foreign = f.getAnnotation(Foreign.class);
            if (foreign != null) {
                f.set(entity, loadLinked(f.getType(), foreign.foreign(), c.getString(i), loaded));
            } else {
                f.set(entity, value(f, c, i));
            }
        }
        return entity;
    }

    private static Object value(Field f, Cursor c, int i) {
        Class<?> type = f.getType();
        if (type == String.class) {
            return c.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return c.getShort(i);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) c.getInt(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == char.class || type == Character.class) {
            return c.getString(i).charAt(0);
        }
        return GSON.fromJson(c.getString(i), f.getGenericType());
    }

    private static void put(ContentValues values, String column, Field f, Object value) {
        if (value == null) {
            values.putNull(column);
            return;
        }
        Class<?> t = f.getType();
        if (t == String.class || t == char.class || t == Character.class || !"TEXT".equals(Table.sqlType(t))) {
            if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        } else {
            // xUtils stores only fields of types it has a column converter for, plus @Foreign and
            // @Finder fields, and skips the rest; this stub writes every other field as a Gson
            // JSON string instead.
            values.put(column, GSON.toJson(value, f.getGenericType()));
        }
    }

    private static boolean exists(SQLiteDatabase db, String table) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table}) > 0;
    }

    private static void dropAll(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS " + quote(name));
        }
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static DbException wrap(Exception e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }

    private static synchronized Table table(Class<?> type) {
        Table table = TABLES.get(type);
        if (table == null) {
            table = new Table(type);
            TABLES.put(type, table);
        }
        return table;
    }

    /** The columns of one bean class. */
    private static final class Table {
        final Class<?> type;
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        Field id;
        boolean autoId;
        private String createSql;

        Table(Class<?> type) {
            this.type = type;
            name = type.getName().replace('.', '_').replace('$', '_');
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (f.isAnnotationPresent(Id.class) && (id == null || !id.isAnnotationPresent(Id.class))
                            || id == null && f.getName().equals("id")) {
                        id = f;
                    }
                }
            }
            Class<?> t = id == null ? null : id.getType();
            autoId = (t == int.class || t == Integer.class || t == long.class || t == Long.class)
                    && !id.isAnnotationPresent(NoAutoIncrement.class);
        }

        static String column(Field f) {
            Id id = f.getAnnotation(Id.class);
            Foreign foreign = f.getAnnotation(Foreign.class);
            if (id != null && id.column().length() > 0) {
                return id.column();
            }
            return foreign != null ? foreign.column() : f.getName();
        }

        static String sqlType(Class<?> t) {
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            return "TEXT";
        }

        /** The field behind a column that a @Foreign link names. */
        Field target(String column) throws DbException {
            for (Field f : fields) {
                if (column(f).equals(column)) {
                    return f;
                }
            }
            throw new DbException("no column " + column + " in " + type.getName());
        }

        synchronized String createSql() throws DbException {
            if (createSql == null) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
                for (int i = 0; i < fields.size(); i++) {
                    Field f = fields.get(i);
                    Foreign foreign = f.getAnnotation(Foreign.class);
                    Class<?> t = foreign == null ? f.getType() : table(f.getType()).target(foreign.foreign()).getType();
                    sql.append(i > 0 ? ", " : "").append(quote(column(f))).append(' ').append(sqlType(t));
                    if (f == id) {
                        sql.append(autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                    }
                }
                createSql = sql.append(')').toString();
            }
            return createSql;
        }
    }
}
