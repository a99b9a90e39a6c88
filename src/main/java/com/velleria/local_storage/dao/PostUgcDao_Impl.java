/*
 * Implements PostUgcDao over the RoomDatabase. Two statement adapters, built once in the
 * constructor, handle insert-or-replace and delete. Each query method acquires a pooled statement,
 * binds its argument, maps cursor columns onto new PostUgcEntity objects and releases the cursor
 * and statement in finally. Writes run inside a transaction, and every method first checks that no
 * suspending transaction is active. The column names here must match both the post_ugc table and
 * the entity's ColumnInfo names, including images_Array.
 */
package com.velleria.local_storage.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.velleria.local_storage.enity.PostUgcEntity;
import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PostUgcDao_Impl implements PostUgcDao {
  private final RoomDatabase __db;

  // The adapter keeps one compiled INSERT statement and reuses it across calls.
  private final EntityInsertionAdapter<PostUgcEntity> __insertionAdapterOfPostUgcEntity;

  private final EntityDeletionOrUpdateAdapter<PostUgcEntity> __deletionAdapterOfPostUgcEntity;

  public PostUgcDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostUgcEntity = new EntityInsertionAdapter<PostUgcEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are bound in the order of this column list: 1 id, 2 title, 3 content, 4
        // challengeId, 5 images_Array. With OR REPLACE, a row whose id already exists is removed
        // and the new values are inserted in its place.
        return "INSERT OR REPLACE INTO `post_ugc` (`id`,`title`,`content`,`challengeId`,`images_Array`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostUgcEntity value) {
        // Null fields go through bindNull; unboxing a null id for bindLong would throw.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.challengeId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.challengeId);
        }
        if (value.imagesArray == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imagesArray);
        }
      }
    };
    // Deletion matches on id alone; every other field of the passed entity is ignored.
    this.__deletionAdapterOfPostUgcEntity = new EntityDeletionOrUpdateAdapter<PostUgcEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `post_ugc` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostUgcEntity value) {
        // A null id binds NULL, and `id` = NULL matches no row, so deleting an entity without an
        // id removes nothing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
  }

  @Override
  public Long addUgcPost(final PostUgcEntity postUgcEntity) {
    // Room throws here if a suspending transaction is active, since this blocking call cannot take
    // part in it.
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful was reached. If the insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row, boxed into the Long the interface declares.
      long _result = __insertionAdapterOfPostUgcEntity.insertAndReturnId(postUgcEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PostUgcEntity postUgcEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is discarded, so a delete that matched
      // nothing looks the same to the caller.
      __deletionAdapterOfPostUgcEntity.handle(postUgcEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PostUgcEntity loadUserById(final long id) {
    final String _sql = "SELECT * FROM post_ugc WHERE id = ?";
    // The statement is taken from a shared pool sized for one argument and must be released, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing. A file still at version 1 would fail
      // here on challengeId, which is why the migration is needed.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfChallengeId = CursorUtil.getColumnIndexOrThrow(_cursor, "challengeId");
      final int _cursorIndexOfImagesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "images_Array");
      final PostUgcEntity _result;
      // Only the first row is read. id is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new PostUgcEntity();
        // isNull is checked first because getLong would turn a NULL into 0 instead of keeping
        // null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.content = null;
        } else {
          _result.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfChallengeId)) {
          _result.challengeId = null;
        } else {
          _result.challengeId = _cursor.getString(_cursorIndexOfChallengeId);
        }
        if (_cursor.isNull(_cursorIndexOfImagesArray)) {
          _result.imagesArray = null;
        } else {
          _result.imagesArray = _cursor.getString(_cursorIndexOfImagesArray);
        }
      } else {
        // No matching id yields null, so callers have to check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PostUgcEntity loadFirst() {
    final String _sql = "SELECT * FROM post_ugc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfChallengeId = CursorUtil.getColumnIndexOrThrow(_cursor, "challengeId");
      final int _cursorIndexOfImagesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "images_Array");
      final PostUgcEntity _result;
      // Without ORDER BY, the row returned is whichever SQLite reads first; an empty table gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = new PostUgcEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _result.content = null;
        } else {
          _result.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfChallengeId)) {
          _result.challengeId = null;
        } else {
          _result.challengeId = _cursor.getString(_cursorIndexOfChallengeId);
        }
        if (_cursor.isNull(_cursorIndexOfImagesArray)) {
          _result.imagesArray = null;
        } else {
          _result.imagesArray = _cursor.getString(_cursorIndexOfImagesArray);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PostUgcEntity> loadAllDrafts() {
    final String _sql = "SELECT * FROM post_ugc ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfChallengeId = CursorUtil.getColumnIndexOrThrow(_cursor, "challengeId");
      final int _cursorIndexOfImagesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "images_Array");
      // Sized to the row count, so the list never grows while being filled.
      final List<PostUgcEntity> _result = new ArrayList<PostUgcEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row in the query's
      // order. For example, ids 3, 1, 2 come back as 3, 2, 1, and an empty table gives an empty
      // list, not null.
      while(_cursor.moveToNext()) {
        final PostUgcEntity _item;
        _item = new PostUgcEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfChallengeId)) {
          _item.challengeId = null;
        } else {
          _item.challengeId = _cursor.getString(_cursorIndexOfChallengeId);
        }
        if (_cursor.isNull(_cursorIndexOfImagesArray)) {
          _item.imagesArray = null;
        } else {
          _item.imagesArray = _cursor.getString(_cursorIndexOfImagesArray);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are involved: every field maps straight to a column, and imagesArray is
  // stored as a plain string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
