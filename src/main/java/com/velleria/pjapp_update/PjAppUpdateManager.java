/*
 * checkIfLatest wraps a blocking GET to app/version, which sends the running version, in an
 * Observable and stores the returned download URL in a static field. startCheckUpdate runs that
 * request on the io scheduler and handles the result on the main thread. It shows the IOSDialog
 * prompt at most once per process, using the prompted flag. openDownloadPage tries the store first
 * and falls back to the stored URL, so the fallback depends on a check having succeeded earlier in
 * the process.
 */
package com.velleria.pjapp_update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velleria.pjalert.IOSDialog;
import com.velleria.pjapp_update.util.AppMarketDetector;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.wom.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Asks the server for the newest app version and offers the update: through the phone maker's app
 * store, or else the download page.
 */
public final class PjAppUpdateManager {
    /** The update prompt is shown once per process, not on every resume of an update-check page. */
    private static boolean prompted;
    /**
     * Set by the last successful version check and null until then; while it is null, the fallback
     * in openDownloadPage does nothing.
     */
    private static String downloadUrl;

    private PjAppUpdateManager() {
    }

    public static Observable<PjAppVersionDto> checkIfLatest(Activity activity) {
        // fromCallable waits until something subscribes, so calling this method alone sends no
        // request.
        return Observable.fromCallable(() -> {
            PjAppVersionDto version = RequestWrapper.executeRequest(
                    RequestHelper.getRequest("app/version?platform=android&current=" + GeneralConfig.appVersion).get().build(),
                    PjAppVersionDto.class);
            downloadUrl = version.getDownloadUrl();
            return version;
        });
    }

    public static void startCheckUpdate(Activity activity) {
        // Exits early so no request is sent once the prompt has been shown.
        if (prompted) {
            return;
        }
        checkIfLatest(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<PjAppVersionDto>() {
                    @Override
                    public void onNext(PjAppVersionDto version) {
                        // prompted is checked again because two checks may be running at once;
                        // both results arrive on the main thread, so this check holds. A finishing
                        // activity cannot host the dialog.
                        if (version.isLatest() || prompted || activity.isFinishing()) {
                            return;
                        }
                        prompted = true;
                        new IOSDialog.Builder(activity)
                                .setTitle(R.string.update_available)
                                .setMessage(R.string.update_message)
                                .setPositiveButton(R.string.update_now, (dialog, which) -> openDownloadPage(activity))
                                .setNegativeButton(R.string.update_later, (dialog, which) -> dialog.dismiss())
                                .create().show();
                    }

                    // Failures are ignored: no prompt is shown and prompted stays false, so a
                    // later call tries again.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void openDownloadPage(Activity activity) {
        try {
            AppMarketDetector.gotoMarket(activity);
        } catch (Exception noStore) {
            if (downloadUrl != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        }
    }
}
