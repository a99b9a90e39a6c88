/*
 * Bridges the notice page's JavaScript to native code: each @JavascriptInterface method is
 * callable from the page and forwards its arguments to a PjWebNoticeListener. WebView invokes
 * these methods off the main thread. Every forward is therefore posted to a main-looper Handler
 * before it reaches the listener, which works with views and dialogs. Calls made while no listener
 * is set are dropped, and showConfirmDialog also parses its JSON argument into a PjAlertJson
 * before posting.
 */
package com.velleria.pjnotice;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velleria.pjalert.PjAlertJson;

import java.lang.ref.WeakReference;

public class PjNoticeWebController {

    /**
     * Set by the constructor or by setSurveyListener. Each bridge method checks it for null before
     * posting, and the posted task reads the field again when it runs.
     */
    private PjWebNoticeListener surveyListener;

    private WeakReference<AppCompatActivity> mActivityRef;

    public PjNoticeWebController(PjWebNoticeListener listener) {
        this.surveyListener = listener;
    }

    @JavascriptInterface
    public void getUserSession(final String callbackName) {
        if (surveyListener!=null){
            // A new Handler per call is enough, since it only needs the main looper to move the
            // listener call onto the UI thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.getUserSession(callbackName);
                }
            });
        }
    }

    @JavascriptInterface
    public void openInputDialog(final String inputJson, final String data, final String callback) {
        if (surveyListener != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onOpenInputDialog(inputJson,data,callback);
                }
            });
        }
    }

    @JavascriptInterface
    public void openInputNumberDialog(final String inputJson, final String data, final String callback) {
        if (surveyListener != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onOpenNumberInputDialog(inputJson,data,callback);
                }
            });
        }
    }

    @JavascriptInterface
    public void showToast(final String message) {
        if (surveyListener != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onShowToast(message);
                }
            });
        }
    }

    @JavascriptInterface
    public void onSurveyLoad(String data) {
        // These try blocks cover only the posting step; the listener call itself runs later on the
        // main thread, outside them.
        try {
            if (surveyListener != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        surveyListener.onNoticeLoad(data);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openPreSurvey(String clid) {
        try {
            if (surveyListener != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        surveyListener.onOpenPreSurvey(clid);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openPostSurvey(String badgeId) {
        try {
            if (surveyListener != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        surveyListener.onOpenPostSurvey(badgeId);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showConfirmDialog(String jsonString){
        PjAlertJson pjAlertJson = null;
        // A null or unparseable JSON string leaves pjAlertJson null, and then nothing is posted,
        // so no dialog appears.
        if (jsonString != null){
            try {
                pjAlertJson = new Gson().fromJson(jsonString, PjAlertJson.class);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (surveyListener != null && pjAlertJson != null){
            // An effectively final copy is needed so the anonymous Runnable can capture the parsed
            // value.
            PjAlertJson finalPjAlertJson = pjAlertJson;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onOpenConfirmDialog(finalPjAlertJson);
                }
            });

        }



    }


    /**
     * Replaces the listener for subsequent bridge calls; passing null makes later calls from the
     * page no-ops.
     */
    public void setSurveyListener(PjWebNoticeListener listener) {
        this.surveyListener = listener;
    }

    /**
     * Native side of the bridge, implemented by the fragment; the controller invokes every method
     * through the main-looper Handler.
     */
    public interface PjWebNoticeListener {
        void onNoticeLoad(String surveyData);
        void onOpenInputDialog(String inputJson, String data, String callback);
        void onOpenNumberInputDialog(String inputNumberJson, String data, String callback);
        void onShowToast(String message);
        void onOpenConfirmDialog(PjAlertJson pjAlertJson);
        void onOpenPreSurvey(String clid);
        void onOpenPostSurvey(String clid);
        void getUserSession(String callbackName);
    }

    
}
