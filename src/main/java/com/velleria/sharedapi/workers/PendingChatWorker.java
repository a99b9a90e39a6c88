/*
 * WorkManager job that fetches pending challenges through ChallengesApi for the session user and
 * stores them. The JSON is saved to the same PjJobsStorage slot that PendingChallengesWorker uses,
 * so whichever job finishes last wins. It returns the parcel bytes under "result". A thrown or
 * null fetch ends in failure without retry.
 */
package com.velleria.sharedapi.workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velleria.local_storage.PjJobsStorage;
import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.util.ParcelableUtil;
import com.velleria.sharedapi.challenges.ChallengesApi;
import com.velleria.sharedapi.challenges.dto.PendingChallengesDto;

public class PendingChatWorker extends Worker {
    private static final String TAG = PendingChatWorker.class.getName();

    public PendingChatWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");

        PendingChallengesDto pending = null;
        try {
            pending = ChallengesApi.fetchPending(SessionStorage.getLocalUserSt()).call();
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }

        Data output = null;
        // Output is built only when the fetch produced a value; otherwise the method returns
        // failure before reaching the success result.
        if (pending != null) {
            output = new Data.Builder()
                    .putByteArray("result", ParcelableUtil.marshall(pending))
                    .build();
            PjJobsStorage.setPendingChallengTaskData(pending.toJson(), getApplicationContext());
        } else {
            return Result.failure();
        }

        return Result.Success.success(output);
    }


}
