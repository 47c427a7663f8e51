// Stand-in for the xUtils DB library: a query on one bean table (where, limit, offset) for DbUtils.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * A null value with "=" means IS NULL (IS NOT NULL for "!=" or "<>"); other values are bound
     * as parameters. Further calls are joined with AND.
     */
    public Selector where(String column, String op, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append('"').append(column).append('"');
        if (value == null) {
            where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE, LIMIT and OFFSET part of the query, to follow "SELECT * FROM table". */
    public String getClauses() {
        String sql = where.toString();
        if (limit >= 0 || offset > 0) {
            sql += " LIMIT " + limit + " OFFSET " + offset;
        }
        return sql;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
