package com.velleria.sharedapi.workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velleria.local_storage.PjJobsStorage;
import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.notice.NoticeApi;

/**
 * Fetches the new notice count, stores it and returns it under the "result" key.
 */
public class CountNoticeWorker extends Worker {
    private static final String TAG = CountNoticeWorker.class.getName();

    public CountNoticeWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");

        // Starts at 0, so a failed fetch still reports success with count 0 unless the call
        // returns null.
        Integer count = 0;
        try {
            count = NoticeApi.fetchNewMessageCount(SessionStorage.getLocalUserSt()).call();
        } catch (Exception e) {
            // getLocalizedMessage may be null, and Log.d then throws, failing the worker.
            Log.d(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }

        Data output = null;
        if (count != null) {
            output = new Data.Builder()
                    .putInt("result", count)
                    .build();
            PjJobsStorage.setNoticeCount(count.toString(), getApplicationContext());
        } else {
            return Result.failure();
        }

        return Result.Success.success(output);
    }
}
