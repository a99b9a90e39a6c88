/*
 * Welcome screen built on the parent's WeChat and Weibo sign-in flows. It labels the WeChat, Weibo
 * and phone buttons and only lets WeChat and Weibo sign-in start once the agreement box is ticked.
 * It also offers a guest entry that ends the screen. A placeholder page and loader cover the
 * screen for a fixed delay while a WebView loads a bundled welcome page. That page calls getImages
 * through the PjWelcome bridge, and the image list from PjWelcomeApi is handed back by calling the
 * JavaScript function the page named.
 */
package com.velleria.pjlogin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.JsonArray;
import com.velleria.aggreement_handler.PjLoginPrivacyDialog;
import com.velleria.aggreement_handler.PjLoginPrivacyDialogView;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pjlogin.views.PjAgreementText;
import com.velleria.pjlogin_api.PjWelcomeApi;
import com.velleria.shared_lib.config.CustomStatusBar;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.UpdateCheck;
import com.velleria.shared_lib.dto.StatusBarInfo;
import com.velleria.sharedapi.session.PJSessionManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PjWelcomePage extends PjAuthActivity implements CustomStatusBar, UpdateCheck, PjWelcomeWebActions.PjWelcomeJs {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because it creates the managers and registers the auth receiver that
        // the WeChat and Weibo buttons rely on.
        super.onCreate(savedInstanceState);
        // If setting the window flag fails, the error is only logged and the page still builds.
        try {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before setupLoader and every findViewById below, since they look up views in
        // this layout.
        setContentView(R.layout.pj_welcome_page);
        setupLoader();
        // Each login button is a ViewGroup with its own buttonIcon and btnText children, so those
        // ids are looked up inside each button and not on the activity.
        ViewGroup loginWechatBtn = findViewById(R.id.wechatLoginBtn);
        ImageView weixIcon = loginWechatBtn.findViewById(R.id.buttonIcon);
        Drawable weixinLogoImg = ResourcesCompat.getDrawable(getResources(),R.drawable.welcome_wechat,null);
        weixIcon.setImageDrawable(weixinLogoImg);
        TextView weixBtnTxt= loginWechatBtn.findViewById(R.id.btnText);
        weixBtnTxt.setText(getString(R.string.weixin_signup));

        ViewGroup loginWeiboBtn = findViewById(R.id.weiboLoginBtn);
        TextView weiboBtnTxt = loginWeiboBtn.findViewById(R.id.btnText);
        ImageView weiboIcon = loginWeiboBtn.findViewById(R.id.buttonIcon);
        Drawable weiboLogoImg = ResourcesCompat.getDrawable(getResources(),R.drawable.welcome_weibo,null);
        weiboIcon.setImageDrawable(weiboLogoImg);
        weiboBtnTxt.setText(getString(R.string.weibo_signup));

        ViewGroup loginPhoneBtn = findViewById(R.id.phoneLoginBtn);
        ImageView phoneIcon = loginPhoneBtn.findViewById(R.id.buttonIcon);
        Drawable phoneLogoImg = ResourcesCompat.getDrawable(getResources(),R.drawable.welcome_phone,null);
        phoneIcon.setImageDrawable(phoneLogoImg);
        TextView phoneBtnText = loginPhoneBtn.findViewById(R.id.btnText);
        phoneBtnText.setText(getString(R.string.login_signup));


        ViewGroup guestLoginBtn = findViewById(R.id.guestLoginBtn);

        guestLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest mode is set before the guest home opens, and finish then takes the welcome
                // screen away.
                PJSessionManager.setGuestMode(PjWelcomePage.this);
                //show home with guest mode
                DeepLinkHandler.showGuestHome(PjWelcomePage.this);
                finish();
            }
        });

        WebView welomeView = findViewById(R.id.welomeView);
        AppCompatCheckBox agreeCheck = findViewById(R.id.agreeCheck);
        PjAgreementText agreeText = findViewById(R.id.agreeCheckInfo);
        // PjAgreementText.setTextColor takes a colour resource id, not a colour value.
        agreeText.setTextColor(android.R.color.white);
        loginPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The args map is empty, so unlike the WeChat and Weibo fallbacks no loginMode is
                // passed.
                Map<String,String> args = new HashMap<>();
                DeepLinkHandler.openActivity("login/pjapp.action.show.LOGIN",args,PjWelcomePage.this);
            }
        });
        loginWechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateAgreement returns true while the box is still unchecked, so the click
                // stops here.
                if(validateAgreement(agreeCheck)) {
                    return;
                }
                onRequestWxLogin();
            }
        });
        loginWeiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateAgreement(agreeCheck)) {
                    return;
                }
                onRequestWeiboLogin();
            }
        });
        setupWebView(welomeView);
    }

    /**
     * Returns true when sign-in must stop. The dialog does not block: with an unchecked box it is
     * shown and true comes back at once. After onAgree ticks the box, the user must tap the login
     * button again. onExit leaves the box unchecked.
     */
    private boolean validateAgreement(AppCompatCheckBox agreeCheck) {
        if(!agreeCheck.isChecked()) {
            PjLoginPrivacyDialog dialog = PjLoginPrivacyDialog.newInstance();
            dialog.setDialogListener(new PjLoginPrivacyDialogView.OnDialogClickListener() {
                @Override
                public void onAgree() {
                    agreeCheck.setChecked(true);
                    dialog.dismiss();
                }

                @Override
                public void onExit() {

                }
            });
            dialog.show(getSupportFragmentManager(),"PjLoginPrivacyDialog");
        }
        return !agreeCheck.isChecked();
    }

    private void setupLoader() {
        ViewGroup dummyPage = findViewById(R.id.dummyPage);
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(PjWelcomePage.this);
        loaderDialog.showDialog();
        // After a fixed 1700 ms the placeholder is hidden and the loader dismissed, whether or not
        // the WebView has finished loading.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
            @Override
            public void run() {
                dummyPage.setVisibility(View.GONE);
                loaderDialog.dismissDialog();
            }
        }, 1700);
    }

    private void setupWebView(WebView welcomeView) {
        welcomeView.setWebViewClient(new WelcomeLoader(this));
        welcomeView.setInitialScale(1);
        welcomeView.getSettings().setJavaScriptEnabled(true);
        welcomeView.getSettings().setAllowContentAccess(true);
        welcomeView.getSettings().setAllowFileAccess(true);
        welcomeView.getSettings().setBuiltInZoomControls(false);
        welcomeView.getSettings().setDisplayZoomControls(false);
        welcomeView.getSettings().setLoadWithOverviewMode(true);
        welcomeView.getSettings().setUseWideViewPort(true);
        welcomeView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        welcomeView.setScrollbarFadingEnabled(false);
        welcomeView.requestFocus();
        welcomeView.requestFocusFromTouch();
        // JavaScript is enabled, but pages loaded from file URLs may not read other file URLs or
        // cross-origin content.
        welcomeView.getSettings().setAllowFileAccessFromFileURLs(false);
        welcomeView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        welcomeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Exposes PjWelcomeWebActions to the page as the global PjWelcome object, so a call to
        // getImages from the page comes back to this activity.
        welcomeView.addJavascriptInterface(new PjWelcomeWebActions(this),"PjWelcome");
        welcomeView.loadUrl("https://appassets.androidplatform.net/assets/www/welcome.html");
    }

    /**
     * Fixed status bar colour with light icons turned off.
     */
    @Override
    public StatusBarInfo getStatusBarInfo() {
        StatusBarInfo statusBarInfo = new StatusBarInfo();
        statusBarInfo.setStatusBgColor("#ff2745");
        statusBarInfo.setLightIconBg(false);
        return statusBarInfo;
    }

    /**
     * The page calls this through the bridge with the name of a JavaScript function. The fetched
     * JsonArray is observed on the main thread, where evaluateJavascript then runs.
     */
    @Override
    public void getImages(String callback) {
        WebView welomeView = findViewById(R.id.welomeView);
        Observable<JsonArray> imageUrlObs = PjWelcomeApi.loadImages();
        imageUrlObs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new DefaultObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray images) {
                String template = "{value}";
                // Escape the JSON so it stays inside the single-quoted JS string argument
                String escaped = images.toString().replace("\\", "\\\\").replace("'", "\\'");
                // Example: callback showImages with images ["x.png"] gives
                // showImages('["x.png"]'). Backslashes are doubled before quotes are escaped,
                // because the other order would double the backslash added to each quote.
                // Replacing {value} in the template leaves the text as it is.
                String js = callback.concat("('" + template.replace("{value}", escaped) + "')");
                welomeView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }

            // If loading fails the error is dropped and the page's callback is never called.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
