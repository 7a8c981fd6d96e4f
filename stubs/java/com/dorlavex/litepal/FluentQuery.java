/*
 * Stand-in for the LitePal ORM (imported by the SDK as com.dorlavex.litepal, served by no registry): a small
 * replacement written from the SDK's calls, doing the real work on Android's SQLite.
 */
package com.dorlavex.litepal;

import android.database.Cursor;

import com.dorlavex.litepal.crud.LitePalSupport;
import com.dorlavex.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

/**
 * A query built by LitePal.where: the first condition is the WHERE clause, the others its values.
 */
public class FluentQuery {
    private String[] conditions;
    private String orderBy = "id";
    private String limit;

    FluentQuery(String... conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    FluentQuery limit(String limit) {
        this.limit = limit;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = Connector.getDatabase(modelClass).query(Connector.tableName(modelClass), null,
                LitePal.clause(conditions), LitePal.args(conditions), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                list.add(LitePalSupport.fromCursor(modelClass, cursor));
            }
        }
        return list;
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = limit("1").find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }
}
