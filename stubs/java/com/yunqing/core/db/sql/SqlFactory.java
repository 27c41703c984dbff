/*
 * Stand-in for the yunqing core ORM (no registry serves it): builds queries.
 */
package com.yunqing.core.db.sql;

public class SqlFactory {

    public static Sql find(Class<?> table) {
        return new Sql(table);
    }
}
