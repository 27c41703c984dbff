/*
 * Stand-in for the yunqing core ORM (no registry serves it): a SELECT over one entity table,
 * with an optional where clause (with ? binds) and order.
 */
package com.yunqing.core.db.sql;

public class Sql {
    private final Class<?> table;
    private String where;
    private Object[] binds = new Object[0];
    private String orderBy;

    Sql(Class<?> table) {
        this.table = table;
    }

    public Sql where(String expression, Object... binds) {
        this.where = expression;
        this.binds = binds == null ? new Object[]{null} : binds;
        return this;
    }

    /**
     * @param ascending true sorts ascending, false descending
     */
    public Sql orderBy(String column, boolean ascending) {
        this.orderBy = column + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Class<?> getTable() {
        return table;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getBinds() {
        return binds;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
