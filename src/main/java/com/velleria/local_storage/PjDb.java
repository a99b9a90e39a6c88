/*
 * Declares the Room database for the post_ugc table at version 2, with the one migration that
 * brings a version 1 file up to date.
 */
package com.velleria.local_storage;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.velleria.local_storage.dao.PostUgcDao;
import com.velleria.local_storage.enity.PostUgcEntity;

/**
 * The app's Room database (implementation: PjDb_Impl). Version 2 added the challenge id to the
 * post drafts.
 */
@Database(entities = {PostUgcEntity.class}, version = 2)
public abstract class PjDb extends RoomDatabase {

    // Room applies this only if it is passed to the builder's addMigrations.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The new column is nullable TEXT with no default, so existing drafts read back with a
            // null challengeId.
            database.execSQL("ALTER TABLE `post_ugc` ADD COLUMN `challengeId` TEXT");
        }
    };

    public abstract PostUgcDao postUgcDao();
}
