/*
 * Reads and deletes objects stored one table per class, with the table named after the class's
 * full name and columns matched to field names by reflection. Every public call opens the private
 * database file, does its work and closes it in finally, so no connection is held between calls.
 * Neither method creates a table. Both first check sqlite_master and skip the work when the table
 * is absent.
 */
package com.vallelia.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 小型对象存储：每个类一张表，表名取类的全名，列名取字段名
 */
public class DatabaseHelper {

    private static final String DB_NAME = "vallelia.db";

    /**
     * 读出该类的全部记录；表还不存在时返回空列表
     */
    public static <T> List<T> findAll(Context context, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = open(context);
        try {
            if (!tableExists(db, clazz)) {
                return list;
            }
            // The table name comes from the class, not from the caller. SELECT * returns every
            // column so that toEntity can match columns to fields by name.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName(clazz), null);
            try {
                while (cursor.moveToNext()) {
                    list.add(toEntity(cursor, clazz));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * 按条件删除该类的记录；表还不存在时什么也不做
     */
    public static void deleteByWhere(Context context, Class<?> clazz, String whereSql) {
        SQLiteDatabase db = open(context);
        try {
            if (tableExists(db, clazz)) {
                // whereSql is passed as-is with no bound arguments, so any values must already be
                // written into it; a null whereSql deletes every row.
                db.delete(tableName(clazz), whereSql, null);
            }
        } finally {
            db.close();
        }
    }

    private static SQLiteDatabase open(Context context) {
        return context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    private static String tableName(Class<?> clazz) {
        // Both '.' and '$' become '_', so a nested class com.a.B$C maps to table com_a_B_C.
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static boolean tableExists(SQLiteDatabase db, Class<?> clazz) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName(clazz)});
        try {
            // moveToFirst is true only if the query returned a row, which means the table exists.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static <T> T toEntity(Cursor cursor, Class<T> clazz) {
        try {
            // newInstance needs an accessible no-argument constructor; without one the call ends
            // in the RuntimeException below.
            T entity = clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                int index = cursor.getColumnIndex(field.getName());
                // A field with no matching column, a NULL value or the static modifier keeps the
                // value its constructor gave it.
                if (index < 0 || cursor.isNull(index) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Only the types below are filled. A field of any other type, such as a Date or a
                // nested object, keeps its default.
                if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Booleans are stored as integers: 0 reads as false, and any other value, such
                    // as 1 or 2, reads as true.
                    field.set(entity, cursor.getInt(index) != 0);
                }
            }
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("无法创建 " + clazz.getName(), e);
        }
    }
}
