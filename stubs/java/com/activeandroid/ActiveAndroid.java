/*
 * Stand-in for ActiveAndroid (not served by any registry), written from this app's calls: one
 * SQLite database per application, and one table per Model class, created when first used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sCreatedTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /** Opens the database of this context's application; later calls for it change nothing. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == sContext && sDatabase != null && sDatabase.isOpen())
            return;
        if (sDatabase != null)
            sDatabase.close();
        sContext = app;
        sDatabase = app.openOrCreateDatabase("ActiveAndroid.db", Context.MODE_PRIVATE, null);
        sCreatedTables.clear();
        Model.forget(null, null);
    }

    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (sDatabase == null)
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        if (sCreatedTables.add(type))
            sDatabase.execSQL(Model.createTableSql(type));
        return sDatabase;
    }
}
