/*
 * Runs a delayed, repeating check of whether the network can reach a test address, and moves the
 * user to or away from an error screen. scheduleNetworkStatusCheck waits
 * GeneralConfig.netwrokCheckTimeSec seconds on a single-thread scheduler, then subscribes to
 * checkConnection, which makes a blocking OkHttp request on an io thread and reports back on the
 * main thread. On success, an activity that implements NetworkErrorPage is finished. On failure,
 * an ordinary activity gets DeepLinkHandler.showNetworkError, while an error page or a null
 * activity schedules the next check, so the probe repeats until a request goes through. get hands
 * out one shared instance, so callers share the executor and the taskPending flag.
 */
package com.velleria.shared_lib.util;

import android.app.Activity;

import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class NetworkCheckTask {


    /**
     * Shared instance, created lazily by get().
     */
    private static volatile NetworkCheckTask currentInstance;
    /**
     * Read on the scheduler thread and written on the main thread, hence volatile; while it is
     * true a scheduled run skips the probe, and both outcome callbacks set it back to false.
     */
    private volatile boolean taskPending=false;
    private ScheduledExecutorService scheduledService;

    public void  scheduleNetworkStatusCheck(final Activity activity){


        // shutdown() stops the previous executor from accepting work so its thread can end; under
        // the default policy a delay already queued on it still runs.
        if(scheduledService!=null){
            scheduledService.shutdown();
        }


        scheduledService = Executors.newSingleThreadScheduledExecutor();
        scheduledService.schedule(new Runnable() {
            @Override
            public void run() {

                if(!taskPending) {
                    checkConnection()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<String>() {
                                @Override
                                public void onNext(String s) {

                                    if(activity !=null && activity instanceof NetworkErrorPage){


                                        try {
                                            activity.finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                     }
                                    taskPending=false;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    taskPending=false;

                                    if(activity !=null && !(activity instanceof  NetworkErrorPage)){
                                        try {
                                            DeepLinkHandler.showNetworkError(activity);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }else{
                                        // Reached when activity is null or is already an error
                                        // page: schedules the next probe after the same delay on a
                                        // fresh executor.
                                        scheduleNetworkStatusCheck(activity);
                                    }

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

            }
        }, GeneralConfig.netwrokCheckTimeSec, TimeUnit.SECONDS);
    }



    public static Observable<String> checkConnection(){

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                // An empty Disposable means that disposing the subscription does not cancel the
                // request.
                observer.onSubscribe(Disposable.empty());
                String checkNetworkTask = GeneralConfig.networkTestDomain;
                OkHttpClient client = ApiManager.getInstance().getHttpClient();

                Request.Builder reqBuilder = new Request.Builder().url(checkNetworkTask);
                String rb = "ok";
                try {
                    // execute() blocks, which is why the caller subscribes on Schedulers.io(); the
                    // response is closed unread, so any HTTP reply, whatever its status code,
                    // counts as connected, and only an exception from the call leads to onError.
                    client.
                            newCall(reqBuilder.build()).execute().close();
                    observer.onNext(rb);
                    observer.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };

    }

    public static NetworkCheckTask get() {

        if(currentInstance==null){
            currentInstance = new NetworkCheckTask();
        }
        return currentInstance;
    }


}
