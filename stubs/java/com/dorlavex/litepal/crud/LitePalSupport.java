/*
 * Stand-in for the LitePal ORM (imported by the SDK as com.dorlavex.litepal, served by no registry): a small
 * replacement written from the SDK's calls, doing the real work on Android's SQLite.
 */
package com.dorlavex.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorlavex.litepal.LitePal;
import com.dorlavex.litepal.tablemanager.Connector;

import java.lang.reflect.Field;

/**
 * Base of the stored models: a model keeps its row id in its own "id" field.
 */
public class LitePalSupport {

    /**
     * Inserts this object and fills its id.
     */
    public boolean save() {
        long id = Connector.getDatabase(getClass()).insert(Connector.tableName(getClass()), null, toValues(this));
        if (id == -1) return false;
        setId(this, id);
        return true;
    }

    /**
     * Writes every stored field of this object to the row with the given id; the number of rows changed.
     */
    public int update(long id) {
        // Null fields and fields holding default values are written too, so this update can
        // overwrite those columns, whereas LitePal's update leaves fields holding default values
        // unchanged unless setToDefault names them.
        return LitePal.updateAll(getClass(), toValues(this), "id = ?", String.valueOf(id));
    }

    public int delete() {
        return LitePal.deleteAll(getClass(), "id = ?", String.valueOf(getId(this)));
    }

    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof String) values.put(name, (String) value);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Double || value instanceof Float) values.put(name, ((Number) value).doubleValue());
                else values.put(name, ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Builds a model object from the cursor's current row.
     */
    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            T model = modelClass.getDeclaredConstructor().newInstance();
            setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            for (Field field : Connector.columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> type = field.getType();
                if (type == String.class) field.set(model, cursor.getString(index));
                else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                else if (type == short.class || type == Short.class) field.set(model, cursor.getShort(index));
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
                else field.set(model, cursor.getFloat(index));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field idField(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static void setId(Object model, long id) {
        Field field = idField(model.getClass());
        if (field == null) return;
        try {
            if (field.getType() == long.class || field.getType() == Long.class) field.set(model, id);
            else field.set(model, (int) id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long getId(Object model) {
        Field field = idField(model.getClass());
        try {
            return field == null ? 0 : ((Number) field.get(model)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
