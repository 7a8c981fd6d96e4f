/*
 * Stand-in for the LitePal ORM (imported by the SDK as com.dorlavex.litepal, served by no registry): a small
 * replacement written from the SDK's calls, doing the real work on Android's SQLite.
 */
package com.dorlavex.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.dorlavex.litepal.tablemanager.Connector;

import java.util.Arrays;
import java.util.List;

/**
 * Entry to the stored models. Conditions are a WHERE clause followed by its values, which are bound as
 * parameters.
 */
public class LitePal {

    public static void initialize(Context context) {
        Connector.setContext(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(Connector.getDatabase(modelClass), Connector.tableName(modelClass));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new FluentQuery().order("id desc").findFirst(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase(modelClass).delete(Connector.tableName(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase(modelClass).update(Connector.tableName(modelClass), values, clause(conditions), args(conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
