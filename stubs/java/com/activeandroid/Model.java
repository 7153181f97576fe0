/*
 * Stand-in for ActiveAndroid (not served by any registry), written from this app's calls: a row of
 * the table named by the subclass's @Table, with one column per @Column field plus the row id "Id".
 * Booleans are stored as 0/1; values always go to SQLite as bound parameters. One object per loaded
 * row: loading it again refreshes that object's fields, until the row is deleted or another
 * application's database is opened.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes annotated fields by reflection, caching each class's column fields and, per row
 * id, one loaded object that delete() drops; every save goes through ActiveAndroid.getDatabase,
 * which creates the table on first use. Unlike ActiveAndroid, whose save() returns the row id,
 * save here returns nothing.
 */
public abstract class Model {
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<>();
    private static final Map<Class<?>, Map<Long, Model>> sLoaded = new HashMap<>();

    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final void save() {
        ContentValues values = new ContentValues();
        for (Field field : columns(getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value;
            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null)
                values.putNull(name);
            else if (value instanceof Boolean)
                values.put(name, (Boolean) value ? 1 : 0);
            else if (value instanceof Float || value instanceof Double)
                values.put(name, ((Number) value).doubleValue());
            else if (value instanceof Number)
                values.put(name, ((Number) value).longValue());
            else
                values.put(name, value.toString());
        }
        if (mId == null)
            mId = ActiveAndroid.getDatabase(getClass()).insertOrThrow(tableName(getClass()), null, values);
        else
            ActiveAndroid.getDatabase(getClass()).update(tableName(getClass()), values, "Id = ?", new String[]{mId.toString()});
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase(getClass()).delete(tableName(getClass()), "Id = ?", new String[]{mId.toString()});
            forget(getClass(), mId);
        }
    }

    /** Drops the loaded objects of this id, or of the whole type for a null id, or of every type. */
    public static synchronized void forget(Class<?> type, Long id) {
        if (type == null)
            sLoaded.clear();
        else if (id == null)
            sLoaded.remove(type);
        else if (sLoaded.containsKey(type))
            sLoaded.get(type).remove(id);
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String createTableSql(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName(type)
                + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            String sqlType = t == String.class ? "TEXT"
                    : t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL" : "INTEGER";
            sql.append(", \"").append(field.getAnnotation(Column.class).name()).append("\" ").append(sqlType);
        }
        return sql.append(')').toString();
    }

    public static synchronized <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            Map<Long, Model> loaded = sLoaded.computeIfAbsent(type, t -> new HashMap<>());
            T item = type.cast(loaded.get(id));
            if (item == null) {
                java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                item = constructor.newInstance();
                ((Model) item).mId = id;
                loaded.put(id, item);
            }
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive())
                        field.set(item, null);
                } else if (t == int.class || t == Integer.class)
                    field.set(item, cursor.getInt(index));
                else if (t == long.class || t == Long.class)
                    field.set(item, cursor.getLong(index));
                else if (t == boolean.class || t == Boolean.class)
                    field.set(item, cursor.getInt(index) != 0);
                else if (t == float.class || t == Float.class)
                    field.set(item, cursor.getFloat(index));
                else if (t == double.class || t == Double.class)
                    field.set(item, cursor.getDouble(index));
                else
                    field.set(item, cursor.getString(index));
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = sColumns.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            sColumns.put(type, fields);
        }
        return fields;
    }
}
