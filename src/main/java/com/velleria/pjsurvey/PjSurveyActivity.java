/*
 * Hosts a survey web page in a WebView and registers a PjSurveyWebController, built with this
 * activity as its listener, under the JavaScript name PjSurvey. onCreate reads campaignId, badgeId
 * and from from the launching link and works out the survey URL, fetching the campaign first when
 * a badgeId is present, then loads it. The other methods set the title and progress text, open
 * native input and confirm dialogs whose results go back by evaluating a named JavaScript
 * function, and reload or close the page. They also pass the auth token and user id to the page
 * when it is on the survey URL's origin. surveyUrl is the shared state that ties loading,
 * reloading and that origin check together.
 */
package com.velleria.pjsurvey;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.velleria.local_storage.PjUserSession;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_webview.PjWebContainer;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjAlertJson;
import com.velleria.pjalert.PjInputAlert;
import com.velleria.pjalert.PjNumberInputAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjsurvey.ui.PjSurveyWebController;
import com.velleria.pjsurvey_api.PjSurveyDto;
import com.velleria.shared_lib.api.ApiSettings;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.sharedapi.campaign.BoxCampaignApi;
import com.velleria.sharedapi.campaign.dto.CampaignLightDto;

import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PjSurveyActivity extends AppCompatActivity implements PjSurveyWebController.PjSurveyListener {
    private TextView mBarTitle;
    private TextView mSurveyProgress;
    /**
     * Query parameters of the launching link; campaignId may later be replaced by the id of the
     * fetched campaign.
     */
    private String campaignId;
    private String badgeId;
    private String from;
    /**
     * Stays null until a load is started, and while it is null isSurveyPage returns false, so no
     * session reaches the page.
     */
    private String surveyUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pj_survey);
        ViewGroup back = findViewById(R.id.detailBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each parameter is null when it is missing from the query string, but the Intent must
        // carry data because getData() is dereferenced directly.
        this.campaignId = this.getIntent().getData().getQueryParameter("campaignId");
        this.badgeId = this.getIntent().getData().getQueryParameter("badgeId");
        this.from = this.getIntent().getData().getQueryParameter("from");
        this.mBarTitle = findViewById(R.id.barTitle);
        this.mSurveyProgress = findViewById(R.id.surveyProgress);

        PjWebContainer webContainer = findViewById(R.id.webView);
        // The bridge is added before any URL is loaded, so the survey page can reach PjSurvey as
        // soon as it loads.
        webContainer.getmWebView().addJavascriptInterface(new PjSurveyWebController(this), "PjSurvey");
        // With a badgeId the campaign id is taken from the fetched campaign rather than from the
        // link. If that fetch fails, the survey is loaded with the campaign id from the link, or
        // the error is shown when the link has none.
        if (this.badgeId != null) {
            BoxCampaignApi.fetchCampaign(this.badgeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(new DefaultObserver<CampaignLightDto>() {
                @Override
                public void onNext(CampaignLightDto campaignLightDto) {
                    // surveyUrl is assigned here, in onError or in the else branch; onSurveyReload and
                    // isSurveyPage both depend on it.
                    campaignId = campaignLightDto.id;
                    surveyUrl = ApiSettings.getSurveyUrl(campaignId, badgeId, from);
                    webContainer.loadUrl(surveyUrl, PjSurveyActivity.this);
                }

                @Override
                public void onError(Throwable e) {
                    if (campaignId == null) {
                        onShowToast(getString(R.string.unknown_error));
                        return;
                    }
                    surveyUrl = ApiSettings.getSurveyUrl(campaignId, badgeId, from);
                    webContainer.loadUrl(surveyUrl, PjSurveyActivity.this);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            surveyUrl = ApiSettings.getSurveyUrl(this.campaignId, this.badgeId, this.from);
            webContainer.loadUrl(surveyUrl, PjSurveyActivity.this);
        }
    }

    public void onSurveyLoad(PjSurveyDto surveyRespond) {
        if (surveyRespond == null) {
            return;
        }
        if (surveyRespond.completion != null) {
            // Completion is truncated to an int and formatted into survey_progress, with a percent
            // sign appended, e.g. 42.7 shows the survey_progress text for "42" followed by "%".
            String temPercent = String.valueOf(surveyRespond.completion.intValue());
            String finalStr = getString(R.string.survey_progress, temPercent).concat("%");
            this.mSurveyProgress.setText(finalStr);
        }
        // A missing question gives an empty category, which falls through to the pre-survey title,
        // as does any category other than the two matched case-insensitively below.
        String surveyType = (surveyRespond.question != null) ? surveyRespond.question.category : "";
        if ("POST_SURVEY".equalsIgnoreCase(surveyType)) {
            this.mBarTitle.setText(getString(R.string.type_post_survey));
        } else if ("PROFILE_SURVEY".equalsIgnoreCase(surveyType)) {
            this.mBarTitle.setText(getString(R.string.type_profile_survey));
        } else {
            this.mBarTitle.setText(getString(R.string.type_pre_survey));
        }
    }

    /**
     * Shows a text input alert prefilled with currentValue and ignores intermediate onInput
     * events. On submit the text is quoted as a JSON string literal and passed as the only
     * argument to the JavaScript function named by callback, e.g. callback setAnswer and text a"b
     * run setAnswer("a\"b").
     */
    public void onOpenInputDialog(String currentValue, String placeHolder, String callback) {
        PjInputAlert pjinputAlert = new PjInputAlert();
        pjinputAlert.setCurrentValue(currentValue);
        pjinputAlert.setPlaceholder(placeHolder);
        pjinputAlert.show(this.getSupportFragmentManager(), PjInputAlert.class.getName());
        pjinputAlert.setInputListener(new PjInputAlert.OnInputListener() {

            @Override
            public void onInput(String text) {
            }

            @Override
            public void onSubmit(String text) {
                pjinputAlert.dismiss();
                PjWebContainer webContainer = findViewById(R.id.webView);
                webContainer.getmWebView().evaluateJavascript(callback.concat("(" + JSONObject.quote(text) + ")"), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            }
        });
    }

    /**
     * Same flow as onOpenInputDialog with the numeric alert, which is shown under the PjInputAlert
     * class name as its fragment tag and uses PjInputAlert's listener type.
     */
    public void onOpenNumberInputDialog(String currentValue, String placeHolder, String callback) {
        PjNumberInputAlert pjinputAlert = new PjNumberInputAlert();
        pjinputAlert.setCurrentValue(currentValue);
        pjinputAlert.setPlaceholder(placeHolder);
        pjinputAlert.show(this.getSupportFragmentManager(), PjInputAlert.class.getName());
        pjinputAlert.setInputListener(new PjInputAlert.OnInputListener() {

            @Override
            public void onInput(String text) {
            }

            @Override
            public void onSubmit(String text) {
                pjinputAlert.dismiss();
                PjWebContainer webContainer = findViewById(R.id.webView);
                webContainer.getmWebView().evaluateJavascript(callback.concat("(" + JSONObject.quote(text) + ")"), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            }
        });
    }


    @Override
    public void onSurveyReload() {
        PjWebContainer webContainer =  findViewById(R.id.webView);
        webContainer.getmWebView().loadUrl(surveyUrl);
    }

    @Override
    public void onSurveyFinish() {
        this.finish();
    }

    /**
     * Each button calls the page's matching callback name with no arguments, e.g. an
     * acceptCallback of onYes runs onYes().
     */
    public void onOpenConfirmDialog(final PjAlertJson pjAlertJson) {
        final PjWebContainer webContainer =  findViewById(R.id.webView);
        IOSDialog.Builder builder = new IOSDialog.Builder(PjSurveyActivity.this).buildFromJson(pjAlertJson);
        // Without this, back or an outside tap could close the dialog without either callback
        // running.
        builder.setCancelable(false);
        builder.setPositiveButton(pjAlertJson.acceptText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                webContainer.getmWebView().evaluateJavascript(pjAlertJson.acceptCallback+"()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        builder.setNegativeButton(pjAlertJson.rejectText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                webContainer.getmWebView().evaluateJavascript(pjAlertJson.rejectCallback+"()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        builder.create().show();
    }

    @Override
    public void onShowToast(String content) {
        // onCreate also uses this to report a failed campaign fetch when the link gave no campaign
        // id.
        PjPopupAlert.newInstance()
                .setTextMessage(content)
                .show(this);
    }

    @Override
    public void getUserSession(String pjAlertJson) {
        PjWebContainer webContainer =  findViewById(R.id.webView);
        // Nothing is sent unless the current page shares scheme, host and port with surveyUrl.
        if (!isSurveyPage(webContainer.getmWebView().getUrl())) {
            return;
        }
        PjUserSession sessionData = new PjUserSession(RequestHelper.getAuthToken(), SessionStorage.getLocalUserId());
        String callback = pjAlertJson.concat("('{value}')".replace("{value}",new Gson().toJson(sessionData)));
        webContainer.getmWebView().evaluateJavascript(callback, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Compares origins only, so paths and queries may differ. Scheme and host compare
     * case-insensitively, and a survey URL without a scheme or host never matches. Ports compare
     * as Uri reports them, so an explicit :443 (443) differs from an omitted port (-1).
     */
    private boolean isSurveyPage(String pageUrl) {
        if (surveyUrl == null || pageUrl == null) {
            return false;
        }
        Uri expected = Uri.parse(surveyUrl);
        Uri actual = Uri.parse(pageUrl);
        return expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(actual.getScheme())
                && expected.getHost() != null && expected.getHost().equalsIgnoreCase(actual.getHost())
                && expected.getPort() == actual.getPort();
    }

    @Override
    public void openDeliveryInfo() {
        // Hands the campaign id, which may come from the fetched campaign, to the delivery screen,
        // then finishes this activity so going back does not return to the survey.
        Map<String, String> extras = new HashMap<>();
        extras.put("campaignId", this.campaignId);
        DeepLinkHandler.openActivity("survey_delivery/pjapp.action.show.SURVEY_DELIVERY", extras, this);
        this.finish();
    }
}
