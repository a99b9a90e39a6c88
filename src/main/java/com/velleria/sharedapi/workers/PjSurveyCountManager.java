/*
 * Starts two background jobs to refresh counts: PendingChallengesWorker and CountNoticeWorker.
 * Each is enqueued as unique work named after its worker class with ExistingWorkPolicy.KEEP, so a
 * job already queued or running under that name is left alone and the new request is dropped. The
 * id of each request is saved in PjJobsStorage so later code can look up the work.
 */
package com.velleria.sharedapi.workers;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.velleria.local_storage.PjJobsStorage;

import java.util.concurrent.TimeUnit;

public final class PjSurveyCountManager {

    public static void updateChallengeNoticeCount(Context context){

        try{

        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
        // With no constraints set and a zero initial delay, the request can run as soon as
        // WorkManager schedules it.
        OneTimeWorkRequest myWorkRequest =
                new OneTimeWorkRequest.Builder(PendingChallengesWorker.class)
                        .setInitialDelay(0, TimeUnit.MINUTES)
                        .build();
        workManager.enqueueUniqueWork( PendingChallengesWorker.class.getName(), ExistingWorkPolicy.KEEP, myWorkRequest );

        String pendingTaskId = myWorkRequest.getId().toString();
        PjJobsStorage.setPendingChallengTaskId(pendingTaskId, context.getApplicationContext());

        OneTimeWorkRequest fetchNoticeCount =
                new OneTimeWorkRequest.Builder(CountNoticeWorker.class)
                        .setInitialDelay(0, TimeUnit.MINUTES)
                        .build();
        // KEEP means that calling this method again while a notice count is pending does not start
        // a second one.
        workManager.enqueueUniqueWork( CountNoticeWorker.class.getName(), ExistingWorkPolicy.KEEP, fetchNoticeCount );
        PjJobsStorage.setNoticeTaskId(fetchNoticeCount.getId().toString(), context.getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
