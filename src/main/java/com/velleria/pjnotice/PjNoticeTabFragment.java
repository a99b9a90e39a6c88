/*
 * Hosts the notice web page in a PjWebContainer and serves the page's native requests. The page's
 * script calls the object registered as PjSurvey, a PjNoticeWebController, which moves each call
 * to the main thread and invokes this fragment's listener methods. Those methods show dialogs,
 * popups or survey screens, or answer the page by evaluating a JavaScript callback in the same
 * WebView. On each resume the fragment records the current status bar colour, resets the shared
 * notice counter and reloads the page, while a lifecycle observer turns the bar white shortly
 * after; onPause puts the recorded colour back.
 */
package com.velleria.pjnotice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.velleria.local_storage.PjUserSession;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_webview.PjWebContainer;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjAlertJson;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.api.ApiSettings;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.sharedapi.challenges.GlobalStateViewModel;

/**
 * Tab fragment showing the notice web page.
 */
public class PjNoticeTabFragment extends Fragment implements PjNoticeWebController.PjWebNoticeListener, LifecycleEventObserver {

    /**
     * Status bar colour captured in onResume before the delayed white repaint and restored in
     * onPause; it stays 0 if the fragment resumes without an activity.
     */
    private int pastColor;
    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of that
     * activity. It stays null when onCreate runs without an activity, and onResume then skips the
     * counter reset.
     */
    private GlobalStateViewModel mGlobalStateViewModel;

    public PjNoticeTabFragment() {
    }

    public static PjNoticeTabFragment newInstance(String index, String clid) {
        PjNoticeTabFragment fragment = new PjNoticeTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment as its own lifecycle observer so onStateChanged sees its events;
        // the observer is removed again in onDestroy.
        getLifecycle().addObserver(this);
        if (getActivity() != null){
            mGlobalStateViewModel = new ViewModelProvider(getActivity()).get(GlobalStateViewModel.class);
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pj_notice_tab, container, false);
        PjWebContainer pjWebContainer = root.findViewById(R.id.webView);
        // PjSurvey is the name the page's script must call. Adding the interface here, before
        // onResume loads the URL, makes it visible to the loaded page.
        pjWebContainer.getmWebView().addJavascriptInterface(new PjNoticeWebController(this), "PjSurvey");
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getView() != null) {
            PjWebContainer pjWebContainer = getView().findViewById(R.id.webView);
            // Destroys the WebView inside the fragment's view; this is skipped when the view is
            // already gone.
            pjWebContainer.getmWebView().destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UIUtils.updateStatusbarColor(getActivity(), pastColor, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Read before the delayed task in onStateChanged paints the bar white, so onPause can
            // restore the colour that was showing before this tab.
            pastColor = UIUtils.getCurrentStatusBarColor(getActivity());
        }
        if (mGlobalStateViewModel != null) {
            mGlobalStateViewModel.updateNoticeCounter(0);
        }

        if (getView() != null) {
            PjWebContainer pjWebContainer = getView().findViewById(R.id.webView);
            // Reloads the notice page on every resume, so returning to the tab refreshes its
            // content.
            pjWebContainer.loadUrl(ApiSettings.NOTICE_PAGE, PjNoticeTabFragment.this,(AppCompatActivity) getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PjWebContainer pjWebContainer = view.findViewById(R.id.webView);

    }

    @Override
    public void onOpenInputDialog(String inputJson, String data, String callback) {

    }

    @Override
    public void onOpenNumberInputDialog(String inputJson, String data, String callback) {

    }

    @Override
    public void onOpenConfirmDialog(PjAlertJson pjAlertJson) {

        PjWebContainer pjWebContainer = this.getView().findViewById(R.id.webView);

        // Dialog text and button labels come from the JSON parsed by the controller. Each button
        // runs the named page function with no arguments; for example, acceptCallback onOk
        // evaluates onOk().
        IOSDialog.Builder iosDialogBuilder = new IOSDialog.Builder(getContext()).buildFromJson(pjAlertJson);

        // Not cancelable, so back press or an outside touch cannot close it; closing it takes one
        // of the two buttons, each of which calls back into the page.
        iosDialogBuilder.setCancelable(false);
        iosDialogBuilder.setPositiveButton((pjAlertJson.acceptText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pjWebContainer.getmWebView().evaluateJavascript(pjAlertJson.acceptCallback + "()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
        iosDialogBuilder.setNegativeButton((pjAlertJson.rejectText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pjWebContainer.getmWebView().evaluateJavascript(pjAlertJson.rejectCallback + "()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

            }
        });


        iosDialogBuilder.create().show();
    }

    @Override
    public void onOpenPreSurvey(String clid) {
        // Both survey requests open the same deep-link action and differ only in the parameter set
        // built for the given clid.
        DeepLinkHandler.openActivity("survey/pjapp.action.show.SURVEY", DeepLinkHandler.SurveyTypeParams.preSurveyParams(clid), getContext());
    }

    @Override
    public void onOpenPostSurvey(String clid) {
        DeepLinkHandler.openActivity("survey/pjapp.action.show.SURVEY", DeepLinkHandler.SurveyTypeParams.postSurveyParams(clid), getContext());

    }

    @Override
    public void onShowToast(String message) {
        // Shows the page's message as a popup on the hosting activity.
        PjPopupAlert.newInstance().setTextMessage(message).show((AppCompatActivity) getActivity());
    }

    @Override
    public void onNoticeLoad(String data) {
        
    }

    @Override
    public void getUserSession(final String callbackName) {
            PjWebContainer pjWebContainer = this.getView().findViewById(R.id.webView);

            // The session handed to the page pairs the current auth token with the stored local
            // user id, serialized to JSON by Gson.
            String tokenString = RequestHelper.getAuthToken();
            Long localUserId = SessionStorage.getLocalUserId();


            PjUserSession pjUserSession = new PjUserSession(tokenString, localUserId);

            String replacingString = "{value}";
            // Wraps the JSON in single quotes and appends it to the callback name as a call. For
            // example, callback cb with JSON {"a":1} becomes cb('{"a":1}'), so the page receives
            // the session as one string argument.
            String data = "('{value}')".replace(replacingString, new Gson().toJson(pjUserSession));

            String method = callbackName.concat(data);

            pjWebContainer.getmWebView().evaluateJavascript(method, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(this);

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {

        // Called for every lifecycle event, but it acts only when the state is RESUMED, which
        // holds only while the resume event is being dispatched.
        if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
        {
            // The 500 ms delay on the main looper makes the white repaint land after onResume has
            // already captured pastColor.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtils.updateStatusbarColor(getActivity(), "#FFFFFF", true);

                }
            }, 500);

        }

    }
}
