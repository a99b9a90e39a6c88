/*
 * Bridge object exposed to a WebView's JavaScript. Each @JavascriptInterface method is called on a
 * WebView thread rather than the main thread, so it posts its work through a Handler on the main
 * Looper before calling the PjSurveyListener. showConfirmDialog and onSurveyLoad first turn their
 * JSON argument into a DTO with Gson. The listener comes from the constructor and can be replaced
 * with setSurveyListener.
 */
package com.velleria.pjsurvey.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velleria.pjalert.PjAlertJson;
import com.velleria.pjsurvey_api.PjSurveyDto;

import java.lang.ref.WeakReference;

public class PjSurveyWebController {

    private WeakReference<AppCompatActivity> mActivityRef;

    private PjSurveyListener surveyListener;


    public PjSurveyWebController(PjSurveyListener listener){
        this.surveyListener = listener;

    }

    @JavascriptInterface
    public void surveyReload(){
        // The null check runs on the bridge thread; the Runnable reads the field again later on
        // the main thread.
        if(surveyListener != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onSurveyReload();
                }
            });
        }
    }

    @JavascriptInterface
    public void getUserSession(String callBackId){
        if(surveyListener != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // callBackId is passed through unchanged for the listener to use when it
                    // replies to the page.
                    surveyListener.getUserSession(callBackId);
                }
            });
        }
    }

    @JavascriptInterface
    public void finishSurvey(){
        if(surveyListener != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onSurveyFinish();
                }
            });
        }
    }

    @JavascriptInterface
    public void openInputDialog(String surveyId, String placeHolder, String callBackId){
        if(surveyListener != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onOpenInputDialog(surveyId, placeHolder, callBackId);
                }
            });
        }

    }

    @JavascriptInterface
    public void openInputNumberDialog(String surveyId, String placeHolder, String callBackId){
        if(surveyListener != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onOpenNumberInputDialog(surveyId, placeHolder, callBackId);
                }
            });
        }
    }

    @JavascriptInterface
    public void showToast(String toastMsg){
        if(surveyListener != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onShowToast(toastMsg);
                }
            });
        }
    }

    @JavascriptInterface
    public void showConfirmDialog(String json){

        // Stays null when json is null or Gson cannot parse it, and in that case nothing is
        // posted.
        PjAlertJson pjAlertJson = null;

        try {
            if(json != null){
                pjAlertJson = new Gson().fromJson(json, PjAlertJson.class);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        if(surveyListener != null && pjAlertJson != null){

            // The anonymous Runnable needs an effectively final copy, because pjAlertJson is
            // reassigned above.
            PjAlertJson finalPjAlertJson = pjAlertJson;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    surveyListener.onOpenConfirmDialog(finalPjAlertJson);
                }
            });
        }
    }

    @JavascriptInterface
    public void openDeliveryInfo(){

        // The listener is null-checked and read on the main thread when the Runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(surveyListener != null) surveyListener.openDeliveryInfo();
            }
        });
    }

    @JavascriptInterface
    public void onSurveyLoad(String json){

        try {
            // A parse failure prints the stack trace and drops the call, so the listener is not
            // notified.
            PjSurveyDto dto = new Gson().fromJson(json, PjSurveyDto.class);

            if(surveyListener != null){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        surveyListener.onSurveyLoad(dto);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runnables that have been posted but not yet run will read the new listener.
     */
    public void setSurveyListener(PjSurveyListener listener){
        this.surveyListener = listener;
    }

    /**
     * Every callback is invoked on the main thread by the bridge methods above.
     */
    public interface PjSurveyListener {
        void getUserSession(String callBackId);
        void openDeliveryInfo();
        void onOpenInputDialog(String surveyId, String placeHolder, String callBackId);
        void onOpenNumberInputDialog(String surveyId, String placeHolder, String callBackId);
        void onOpenConfirmDialog(PjAlertJson json);
        void onShowToast(String toastMsg);
        void onSurveyFinish();
        void onSurveyReload();
        void onSurveyLoad(PjSurveyDto pjSurveyDto);

    }
}
