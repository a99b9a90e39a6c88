/*
 * Stores string values for background jobs in the private JOBS_STORAGE preferences file: a
 * pending-challenges task id and its data, a pending chat count, and a notice task id and notice
 * count. Each method opens the file through the application context, so callers can pass any
 * context. Writes use apply, and reads return "" for a key that was never set. clearTasksStorage
 * wipes every key in this file at once.
 */
package com.velleria.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class PjJobsStorage {
    private static final String JOBS_STORAGE = "JOBS_STORAGE";

    /**
     * The public key constants let other code name the same entries; each task id is kept beside
     * its payload under a separate key.
     */
    public final static String PENDING_CHALLENGES_TASK_ID = "PENDING_CHALLENGES_TASK_ID";
    public final static String PENDING_CHALLENGES_DATA = "PENDING_CHALLENGES_DATA";

    public final static String COUNT_PENDING_CHAT_ID = "COUNT_PENDING_CHAT_ID";
    public final static String COUNT_PENDING_CHAT = "COUNT_PENDING_CHAT";

    public final static String COUNT_NOTICE_TASK_ID = "COUNT_NOTICE_TASK_ID";
    /**
     * The key stored on disk is "COUNT_NOTICE", not the constant's own name.
     */
    public final static String COUNT_NOTICE_DATA = "COUNT_NOTICE";

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a read in
     * the same process sees the new value immediately.
     */
    public static void setPendingChallengTaskId(String taskId, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().putString(PENDING_CHALLENGES_TASK_ID, taskId).apply();
    }

    public static void setPendingChallengTaskData(String data, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().putString(PENDING_CHALLENGES_DATA, data).apply();
    }

    public static String getPendingChallengeTaskData(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        // Returns "" rather than null when no data was stored, so callers must treat an empty
        // string as absent.
        return sheared.getString(PENDING_CHALLENGES_DATA, "");
    }

    public static String getPendingChallengTaskId(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        return sheared.getString(PENDING_CHALLENGES_TASK_ID, "");
    }

    /**
     * Counts are kept as strings; any parsing to a number is up to the caller.
     */
    public static void setNoticeCount(String data, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().putString(COUNT_NOTICE_DATA, data).apply();
    }

    public static void setPengingChatCount(String data, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().putString(COUNT_PENDING_CHAT, data).apply();
    }

    public static String getPendingChatCount(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        return sheared.getString(COUNT_PENDING_CHAT, "");
    }

    public static String getNoticeCount(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        return sheared.getString(COUNT_NOTICE_DATA, "");
    }

    public static void setNoticeTaskId(String taskId, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().putString(COUNT_NOTICE_TASK_ID, taskId).apply();
    }

    /**
     * Removes every key in JOBS_STORAGE (both task ids, their data and both counts) and leaves
     * other preference files untouched.
     */
    public static void clearTasksStorage(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(JOBS_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().clear().apply();
    }
}
