/*
 * Stores annotated entity objects in SQLite through reflection. The constructor collects the
 * Column fields and the Id field once, takes a shared SQLiteOpenHelper for the database file, and
 * creates the table if it is missing. Each write then goes through values to turn an entity into
 * ContentValues, and each query through read to build one from a cursor row. Helpers live in a
 * static map keyed by file name, so all DAOs for the same file use one helper. The version stays 1
 * and onUpgrade is empty, so an existing table keeps the columns it was first created with.
 */
package com.calsalio.dao.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;
import com.calsalio.dao.inter.IBaseDAO;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按注解把实体存入 SQLite：@Table 为表名，带 @Column 的字段为列，@Id 为主键。
 * 每个用户一个数据库，不传用户ID时使用公共数据库。表在第一次使用时按字段创建。
 * 所有的值都以参数绑定。
 */
public class BaseDAO<T, ID> implements IBaseDAO<T, ID> {

    /**
     * The shared file is clife.db and a user's is clife_ plus the user ID plus .db.
     */
    private static final String DB_NAME = "clife";
    private static final int DB_VERSION = 1;
    /**
     * One helper per file name, read and filled only inside the synchronized getHelper.
     */
    private static final Map<String, SQLiteOpenHelper> HELPERS = new HashMap<String, SQLiteOpenHelper>();

    private final Class<T> mClazz;
    private final String mTableName;
    /**
     * Column fields in getDeclaredFields order, which is also the column order of the created
     * table.
     */
    private final List<Field> mColumns = new ArrayList<Field>();
    /**
     * Stays null when no Column field carries Id; idColumn reads it, so query and insertOrUpdate
     * rely on an Id field.
     */
    private Field mIdField;
    private boolean mAutoIncrement;
    private final SQLiteOpenHelper mHelper;

    /** 公共数据库 */
    public BaseDAO(Context context, Class<T> clazz) {
        this(context, clazz, null);
    }

    /** userId 对应用户的数据库 */
    public BaseDAO(Context context, Class<T> clazz, String userId) {
        mClazz = clazz;
        mTableName = clazz.getAnnotation(Table.class).name();
        // Only fields declared on clazz itself are scanned, not inherited ones, and an Id without
        // Column is not seen.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                mColumns.add(field);
                Id id = field.getAnnotation(Id.class);
                if (id != null) {
                    // When more than one field carries Id, the last one met is used.
                    mIdField = field;
                    mAutoIncrement = "AUTOINCREMENT".equalsIgnoreCase(id.generator());
                }
            }
        }
        mHelper = getHelper(context, userId == null ? DB_NAME + ".db" : DB_NAME + "_" + userId + ".db");
        // Runs on every construction; IF NOT EXISTS makes each run after the first do nothing.
        mHelper.getWritableDatabase().execSQL(createTableSql());
    }

    private static synchronized SQLiteOpenHelper getHelper(Context context, String dbName) {
        SQLiteOpenHelper helper = HELPERS.get(dbName);
        if (helper == null) {
            // The application context is kept because the helper outlives the caller in the static
            // map.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // 表由各个 BaseDAO 按实体创建
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            HELPERS.put(dbName, helper);
        }
        return helper;
    }

    private String createTableSql() {
        // For a table USER with an auto-increment INTEGER key id and a default column name this
        // builds CREATE TABLE IF NOT EXISTS USER (id INTEGER PRIMARY KEY AUTOINCREMENT, name
        // TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName).append(" (");
        for (int i = 0; i < mColumns.size(); i++) {
            Field field = mColumns.get(i);
            Column column = field.getAnnotation(Column.class);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column.name()).append(' ').append(column.type());
            if (field == mIdField) {
                sql.append(" PRIMARY KEY");
                if (mAutoIncrement) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        return sql.append(')').toString();
    }

    private String idColumn() {
        return mIdField.getAnnotation(Column.class).name();
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    @Override
    public List<T> queryAll(String orderBy) {
        Cursor cursor = db().query(mTableName, null, null, null, null, null, orderBy);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public T query(ID id) {
        Cursor cursor = db().query(mTableName, null, idColumn() + "=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Only the first matching row is read; no match gives null.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void insert(T entity) {
        db().insert(mTableName, null, values(entity));
    }

    @Override
    public void insert(List<T> entities) {
        SQLiteDatabase db = db();
        // One transaction covers the whole list, so if any insert throws, none of the rows written
        // so far is kept.
        db.beginTransaction();
        try {
            for (T entity : entities) {
                db.insert(mTableName, null, values(entity));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertOrUpdate(T entity, ID id) {
        ContentValues values = values(entity);
        // 实体没有主键值时用传入的 id
        if (!mAutoIncrement && values.get(idColumn()) == null) {
            values.put(idColumn(), String.valueOf(id));
        }
        SQLiteDatabase db = db();
        // Update first: zero changed rows means no row has this id, so the same values are
        // inserted; with an auto-increment key the database picks the new row's key, not id.
        if (db.update(mTableName, values, idColumn() + "=?", new String[]{String.valueOf(id)}) == 0) {
            db.insert(mTableName, null, values);
        }
    }

    @Override
    public void deleteAll() {
        db().delete(mTableName, null, null);
    }

    /** 实体转列值，自增主键不写入 */
    private ContentValues values(T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mColumns) {
                // The auto-increment key is left out so the database assigns it on insert, and on
                // update the stored key stays.
                if (field == mIdField && mAutoIncrement) {
                    continue;
                }
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(entity);
                if (value == null) {
                    // A null field is written as NULL, so an update clears that column.
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Short) {
                    values.put(name, (Short) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    // Any other type, such as String or an enum, is stored as its String.valueOf
                    // text.
                    values.put(name, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** 当前行转实体 */
    private T read(Cursor cursor) {
        try {
            // The entity class needs a no-argument constructor, which may be private; it is looked
            // up and called for each row.
            Constructor<T> constructor = mClazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : mColumns) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                // A column missing from the cursor or holding NULL leaves the field as the
                // constructor set it.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // ContentValues writes a Boolean as 1 or 0, so any non-zero value reads back
                    // as true.
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == byte[].class) {
                    field.set(entity, cursor.getBlob(index));
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (Exception e) {
            // Reflection errors are rethrown unchecked, so a bad entity class fails on its first
            // read.
            throw new RuntimeException(e);
        }
    }
}
