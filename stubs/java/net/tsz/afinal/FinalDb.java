// Replacement for afinal's FinalDb, written for this app: a small object store on Android's
// SQLite with one table per entity class and one column per supported field.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.tsz.afinal.db.sqlite.DbModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tables are named after the entity class: its simple name without a trailing "Entity", first
 * letter in lower case (ReadRecordEntity is stored in table "readRecord", ColumnEntity in
 * "column"). Columns carry the field names. Stored field types: String, int, long, short, double,
 * float, boolean (and their boxed forms) and java.util.Date (as milliseconds); fields of other
 * types, static and transient fields are not stored. A field "id" of type int, long, Integer or
 * Long is an autoincrement primary key; otherwise a field "_id" is the primary key.
 * Tables are created on first use of a class; fields added later to a class are not added to an
 * existing table.
 */
public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final String DEFAULT_DB_NAME = "afinal.db";
    private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();
    private static final Map<Class<?>, TableInfo> TABLE_INFOS = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    public static FinalDb create(Context context) {
        return create(context, DEFAULT_DB_NAME, false);
    }

    public static FinalDb create(Context context, boolean debug) {
        return create(context, DEFAULT_DB_NAME, debug);
    }

    public static FinalDb create(Context context, String dbName) {
        return create(context, dbName, false);
    }

    /** One instance per database file; later calls return the instance opened first. */
    public static FinalDb create(Context context, String dbName, boolean debug) {
        synchronized (INSTANCES) {
            String path = context.getDatabasePath(dbName).getPath();
            FinalDb finalDb = INSTANCES.get(path);
            if (finalDb == null) {
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                SQLiteDatabase database = appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
                finalDb = new FinalDb(database, debug);
                INSTANCES.put(path, finalDb);
            }
            return finalDb;
        }
    }

    // ---- transactions and raw SQL ----

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /** Runs a statement given by the caller as it is. */
    public void execSQL(String sql) {
        log(sql);
        db.execSQL(sql);
    }

    // ---- writing ----

    /**
     * Inserts the entity. An int/long id is always left to the database (as afinal does, so an
     * entity read back and saved again gets a new row), and the generated id is then written back
     * into the entity.
     */
    public void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = toContentValues(table, entity, true);
        log("insert into " + table.name + " " + values);
        long rowId = db.insertOrThrow(quote(table.name), null, values);
        if (table.autoIncrement) {
            setKey(table.key, entity, rowId);
        }
    }

    /**
     * Updates the rows matching the where clause (raw SQL; null or empty updates every row) with
     * the entity's non-null field values. The primary key is not written. Primitive fields are
     * never null, so they are always written.
     */
    public void update(Object entity, String where) {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = toContentValues(table, entity, false);
        if (values.size() == 0) {
            return;
        }
        log("update " + table.name + " " + values + " where " + where);
        db.update(quote(table.name), values, emptyToNull(where), null);
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    /** Deletes the rows matching the where clause (raw SQL); null or empty deletes every row. */
    public void deleteByWhere(Class<?> clazz, String where) {
        TableInfo table = checkTable(clazz);
        log("delete from " + table.name + " where " + where);
        db.delete(quote(table.name), emptyToNull(where), null);
    }

    // ---- reading ----

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return findAllByWhere(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return findAllByWhere(clazz, where, null);
    }

    /**
     * Rows matching the where clause (raw SQL; null or empty for all rows), sorted by the
     * order-by text (raw SQL placed after ORDER BY, may carry a LIMIT). Never returns null.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        TableInfo table = checkTable(clazz);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
        if (!isEmpty(where)) {
            sql.append(" WHERE ").append(where);
        }
        if (!isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        log(sql.toString());
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql.toString(), null);
        try {
            while (cursor.moveToNext()) {
                result.add(toEntity(table, clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Runs a query given by the caller as it is; each row becomes a DbModel. Never returns null. */
    public List<DbModel> findDbModelListBySQL(String sql) {
        log(sql);
        List<DbModel> result = new ArrayList<DbModel>();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), readColumn(cursor, i));
                }
                result.add(new DbModel(row));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---- tables ----

    private TableInfo checkTable(Class<?> clazz) {
        TableInfo table = tableInfo(clazz);
        synchronized (checkedTables) {
            if (!checkedTables.contains(clazz)) {
                String sql = createTableSql(table);
                log(sql);
                db.execSQL(sql);
                checkedTables.add(clazz);
            }
        }
        return table;
    }

    private static String createTableSql(TableInfo table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Field field = table.columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (field == table.key) {
                sql.append(" PRIMARY KEY");
                if (table.autoIncrement) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        return sql.append(")").toString();
    }

    private static TableInfo tableInfo(Class<?> clazz) {
        TableInfo table = TABLE_INFOS.get(clazz);
        if (table == null) {
            table = new TableInfo(clazz);
            TABLE_INFOS.put(clazz, table);
        }
        return table;
    }

    private static String tableName(Class<?> clazz) {
        String name = clazz.getSimpleName();
        if (name.endsWith("Entity") && name.length() > "Entity".length()) {
            name = name.substring(0, name.length() - "Entity".length());
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static boolean isSupported(Class<?> type) {
        return type == String.class || type == Date.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == double.class || type == Double.class
                || type == float.class || type == Float.class
                || type == boolean.class || type == Boolean.class;
    }

    private static boolean isIntegerKeyType(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    // ---- conversion between entities and rows ----

    private static ContentValues toContentValues(TableInfo table, Object entity, boolean withKey) {
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            Object value = getValue(field, entity);
            if (value == null) {
                continue;
            }
            if (field == table.key && (!withKey || table.autoIncrement)) {
                continue;
            }
            String column = quote(field.getName());
            if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static <T> T toEntity(TableInfo table, Class<T> clazz, Cursor cursor) {
        T entity = newInstance(clazz);
        for (Field field : table.columns) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else {
                value = cursor.getInt(index) != 0;
            }
            setValue(field, entity, value);
        }
        return entity;
    }

    private static Object readColumn(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            default:
                return null;
        }
    }

    private static void setKey(Field key, Object entity, long rowId) {
        Class<?> type = key.getType();
        if (type == int.class || type == Integer.class) {
            setValue(key, entity, (int) rowId);
        } else {
            setValue(key, entity, rowId);
        }
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot read field " + field, e);
        }
    }

    private static void setValue(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot write field " + field, e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + clazz.getName()
                    + "; it needs a constructor without arguments", e);
        }
    }

    // ---- helpers ----

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    private static String emptyToNull(String text) {
        return isEmpty(text) ? null : text;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /** Table name, stored fields and primary key of one entity class. */
    private static final class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field key;
        boolean autoIncrement;

        TableInfo(Class<?> clazz) {
            name = tableName(clazz);
            Set<String> names = new HashSet<String>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || !isSupported(field.getType())
                            || !names.add(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
            Field underscoreId = null;
            for (Field field : columns) {
                if (field.getName().equals("id") && isIntegerKeyType(field.getType())) {
                    key = field;
                    autoIncrement = true;
                } else if (field.getName().equals("_id")) {
                    underscoreId = field;
                }
            }
            if (key == null && underscoreId != null) {
                key = underscoreId;
                autoIncrement = isIntegerKeyType(underscoreId.getType());
            }
        }
    }
}
