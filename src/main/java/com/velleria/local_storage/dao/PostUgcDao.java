package com.velleria.local_storage.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velleria.local_storage.enity.PostUgcEntity;

import java.util.List;

@Dao
public interface PostUgcDao {
    /** Inserts a new draft, or replaces the draft with the same id; returns the row id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long addUgcPost(PostUgcEntity postUgcEntity);

    /**
     * Returns null when no draft has that id.
     */
    @Query("SELECT * FROM post_ugc WHERE id = :id")
    PostUgcEntity loadUserById(long id);

    /**
     * There is no ORDER BY, so which draft comes back is up to SQLite.
     */
    @Query("SELECT * FROM post_ugc LIMIT 1")
    PostUgcEntity loadFirst();

    /**
     * Highest id first.
     */
    @Query("SELECT * FROM post_ugc ORDER BY id DESC")
    List<PostUgcEntity> loadAllDrafts();

    /**
     * Matches by id only; the other fields are ignored.
     */
    @Delete
    void delete(PostUgcEntity postUgcEntity);
}
