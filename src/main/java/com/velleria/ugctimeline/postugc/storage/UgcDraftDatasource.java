/*
 * Static helpers that reach the post draft table through the DAO of the PjDbManager instance, one
 * DAO call per method. They do no caching and start no threads, so each query runs on the caller's
 * thread.
 */
package com.velleria.ugctimeline.postugc.storage;

import android.content.Context;

import com.velleria.local_storage.PjDbManager;
import com.velleria.local_storage.enity.PostUgcEntity;

import java.util.List;

public final class UgcDraftDatasource {
    /**
     * Returns whatever Long the DAO's addUgcPost gives back for the inserted entity.
     */
    public static Long saveDraft(PostUgcEntity ugcEntity, Context context)
    {
        return PjDbManager.gerInstance(context).getPjDb().postUgcDao().addUgcPost(ugcEntity);
    }

    /**
     * Reads one entity through the DAO's loadUserById, matched by the given id.
     */
    public static PostUgcEntity getFirstById(Context context, long id)
    {
        return PjDbManager.gerInstance(context).getPjDb().postUgcDao().loadUserById(id);
    }

    public static PostUgcEntity getFirst(Context context)
    {
        return PjDbManager.gerInstance(context).getPjDb().postUgcDao().loadFirst();
    }

    /**
     * Returns the DAO's loadAllDrafts result as is, with no sorting or filtering here.
     */
    public static List<PostUgcEntity> getAllDrafts(Context context)
    {
        return PjDbManager.gerInstance(context).getPjDb().postUgcDao().loadAllDrafts();
    }

    public static PostUgcEntity deleteDraft(long id, Context context)
    {
        return PjDbManager.gerInstance(context).getPjDb().postUgcDao().loadFirst();
    }




}
