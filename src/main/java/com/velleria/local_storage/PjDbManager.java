/*
 * Holds one process-wide Room database for PjDb, created lazily by whichever factory runs first:
 * the file-backed "pj_db" with the 1→2 migration, or an in-memory database for tests. After that,
 * every call returns the same instance.
 */
package com.velleria.local_storage;

import android.content.Context;

import androidx.room.Room;

public class PjDbManager {

    public final static String dbName = "pj_db";

    private PjDb pjDb;

    private static volatile PjDbManager instance;

    public static PjDbManager gerInstance(Context context) {
        if (instance == null) {
            instance = new PjDbManager();
            // Passing the application context means the database does not hold onto an activity;
            // version gaps with no registered migration drop and recreate the tables.
            instance.pjDb = Room.databaseBuilder(context.getApplicationContext(), PjDb.class, dbName)
                    .addMigrations(PjDb.MIGRATION_1_2)
                    .fallbackToDestructiveMigration()
                    .build();
        }

        return instance;
    }

    public static PjDbManager getTestInstance(Context testContext){
        if (instance == null) {
            instance = new PjDbManager();
            instance.pjDb = Room.inMemoryDatabaseBuilder(testContext, PjDb.class).build();
        }

        return instance;
    }

    public PjDb getPjDb() {
        return pjDb;
    }
}
