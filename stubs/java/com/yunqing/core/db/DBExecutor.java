/*
 * Stand-in for the yunqing core ORM (no registry serves it): maps annotated entity classes to
 * SQLite tables. A table holds the entity's scalar fields (String, numbers, boolean as 0/1);
 * the @Id int field is the autoincrement key. Tables are created on first use.
 */
package com.yunqing.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;
import com.yunqing.core.db.sql.Sql;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBExecutor {
    private static final Map<SQLiteOpenHelper, DBExecutor> INSTANCES = new HashMap<SQLiteOpenHelper, DBExecutor>();

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private DBExecutor(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized DBExecutor getInstance(SQLiteOpenHelper helper) {
        DBExecutor executor = INSTANCES.get(helper);
        if (executor == null) {
            executor = new DBExecutor(helper);
            INSTANCES.put(helper, executor);
        }
        return executor;
    }

    public synchronized boolean insert(Object entity) {
        ContentValues values = toValues(entity);
        return db(entity.getClass()).insert(tableName(entity.getClass()), null, values) != -1;
    }

    public synchronized boolean updateById(Object entity) {
        Class<?> type = entity.getClass();
        Field id = idField(type);
        return db(type).update(tableName(type), toValues(entity), id.getName() + "=?",
                new String[]{String.valueOf(get(id, entity))}) > 0;
    }

    public synchronized boolean deleteById(Class<?> type, Object id) {
        return db(type).delete(tableName(type), idField(type).getName() + "=?", new String[]{String.valueOf(id)}) > 0;
    }

    public synchronized boolean deleteAll(Class<?> type) {
        return db(type).delete(tableName(type), null, null) > 0;
    }

    public synchronized <T> T findById(Class<T> type, Object id) {
        List<T> list = query(type, idField(type).getName() + "=?", new Object[]{id}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized long count(Class<?> type) {
        Cursor cursor = db(type).rawQuery("SELECT COUNT(*) FROM " + tableName(type), null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> executeQuery(Sql sql) {
        return (List<T>) query(sql.getTable(), sql.getWhere(), sql.getBinds(), sql.getOrderBy());
    }

    public synchronized <T> T executeQueryGetFirstEntry(Sql sql) {
        List<T> list = executeQuery(sql);
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> type, String where, Object[] binds, String orderBy) {
        String[] args = null;
        if (where != null) {
            args = new String[binds.length];
            for (int i = 0; i < binds.length; i++) {
                args[i] = toText(binds[i]);
            }
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = db(type).query(tableName(type), null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private SQLiteDatabase db(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(type)) {
            StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            String separator = "";
            for (Field field : columns(type)) {
                ddl.append(separator).append(field.getName()).append(' ');
                ddl.append(field.isAnnotationPresent(Id.class) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
                separator = ", ";
            }
            db.execSQL(ddl.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(type + " has no @Id field");
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (field.isAnnotationPresent(Id.class)) {
                continue;
            }
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof String) {
                values.put(field.getName(), (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else {
                values.put(field.getName(), ((Number) value).longValue());
            }
        }
        return values;
    }

    private static String toText(Object bind) {
        if (bind instanceof Boolean) {
            return (Boolean) bind ? "1" : "0";
        }
        return String.valueOf(bind);
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
