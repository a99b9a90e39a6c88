/*
 * Base activity for WeChat and Weibo sign-in. Subclasses start a flow with onRequestWxLogin or
 * onRequestWeiboLogin. Both flows get an identity from the provider and ask the backend whether it
 * can log in. If it can, they log in and open the home screen; if not, they open the login screen
 * with a loginMode argument. The WeChat code arrives as a local broadcast handled by
 * wxAuthReceiver, and the Weibo result comes back through onActivityResult. onCreate must run
 * before either request method, because it creates both managers and registers the receiver that
 * onDestroy removes.
 */
package com.velleria.pjlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velleria.local_storage.PjUser;
import com.velleria.local_storage.SessionStorage;
import com.velleria.local_storage.WXAuthUser;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjlogin_api.PjWechatApi;
import com.velleria.pjlogin_api.PjWeiboApi;
import com.velleria.pjlogin_api.WeiboLoginDto;
import com.velleria.pjlogin_api.WxLoginDto;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.socialsharing.weibo.WeiboManager;
import com.velleria.socialsharing.weixin.PJWechatManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PjAuthActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs, so a subclass must call super.onCreate before it triggers
     * onRequestWxLogin.
     */
    protected PJWechatManager wechatManager;

    /**
     * Created in onCreate and used both to start Weibo SSO and to hand the SDK its activity result
     * in onActivityResult.
     */
    protected WeiboManager mWeiboManager;

    /**
     * Handles WECHAT_AUTH_ACTION broadcasts. LocalBroadcastManager calls onReceive on the main
     * thread, so the error branch below can show its popup directly.
     */
    private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with the WX_AUTH_DATA bundle starts the token exchange. Without it, only
            // an "error" string is shown, and an intent with neither extra is ignored.
            if (intent.getBundleExtra("WX_AUTH_DATA") != null) {
                Bundle weiboData = intent.getBundleExtra("WX_AUTH_DATA");
                String code = weiboData.getString("code");
                // The chain exchanges the code for a WXAuthUser, then checks registration by its
                // openid. There is no observeOn, so onNext and onError run on an io thread, and
                // that is why they post UI work to the main looper.
                Observable<WXAuthUser> wxAuthObs = PjWechatApi.getAccessToken(code);
                wxAuthObs.subscribeOn(Schedulers.io()).flatMap(wxAuthUser -> {
                    return PjWechatApi.checkWxRegisterStatus(wxAuthUser.openid);
                }).subscribeOn(Schedulers.io()).safeSubscribe(new DefaultObserver<Integer>() {
                    @Override
                    public void onNext(Integer hasWxRegister) {
                        // A value of 1 logs in at once; any other value opens the login screen
                        // with loginMode=wechat.
                        if (hasWxRegister == 1) {
                            // The openid for login is read from the WXAuthUser held in
                            // SessionStorage. Only this inner request is observed on the main
                            // thread, so onWechatLogin can touch the UI.
                            WXAuthUser wxAuthUsesr = SessionStorage.getWxAuth();
                            PjWechatApi.loginWithWechat(new WxLoginDto(wxAuthUsesr.openid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(onWechatLogin());
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String,String> args = new HashMap<>();
                                    args.put("loginMode","wechat");
                                    DeepLinkHandler.openActivity("login/pjapp.action.show.LOGIN",args,PjAuthActivity.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Posted so that the popup and fragment manager are used from the main
                        // thread, not from the io thread this callback runs on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                PjPopupAlert.newInstance().setTextMessage(e.getMessage()).show(getSupportFragmentManager(),"PjPopupAlert");
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                if(intent.getStringExtra("error") != null) {
                    PjPopupAlert.newInstance().setTextMessage(intent.getStringExtra("error")).show(getSupportFragmentManager(),"PjPopupAlert");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechatManager = PJWechatManager.init(PjAuthActivity.this);
        mWeiboManager = WeiboManager.init(this);
        // Registered for the page's whole life, so the answer WeChat hands back while this page is
        // stopped behind it still reaches this activity.
        IntentFilter filter = new IntentFilter("WECHAT_AUTH_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxAuthReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the broadcast manager would keep a
        // reference to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxAuthReceiver);
    }

    /**
     * Weibo counterpart of the WeChat flow, driven by the manager's observable instead of a
     * broadcast. The token's uid goes to checkCanLoginWeibo. Everything is observed on io, so the
     * UI branches post to the main looper.
     */
    protected void onRequestWeiboLogin() {
        mWeiboManager.ssoAuth(PjAuthActivity.this)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(oauth2AccessToken -> PjWeiboApi.checkCanLoginWeibo(oauth2AccessToken.getUid()))
                .subscribeOn(Schedulers.io())
                .safeSubscribe(new DefaultObserver<Integer>() {
                    @Override
                    public void onNext(Integer hasBound) {
                        // Any value other than 1 opens the login screen with loginMode=weibo.
                        if (hasBound == 1) {
                            // Login uses the uid read back from SessionStorage, and only this
                            // request is observed on the main thread for onWeiboLogin.
                            String weiboUid = SessionStorage.getWeiboUid();
                            PjWeiboApi.loginWithWeibo(new WeiboLoginDto(weiboUid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(onWeiboLogin());
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String,String> args = new HashMap<>();
                                    args.put("loginMode","weibo");
                                    DeepLinkHandler.openActivity("login/pjapp.action.show.LOGIN",args,PjAuthActivity.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                PjPopupAlert.newInstance().setTextMessage(e.getMessage()).show(getSupportFragmentManager(),"PjPopupAlert");
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Only starts the WeChat SSO request, and onNext is ignored. This class handles the
     * authorization code only when a WECHAT_AUTH_ACTION broadcast reaches wxAuthReceiver, while
     * errors from starting the request show on the main thread.
     */
    protected void onRequestWxLogin() {
        wechatManager.ssoLogin(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        PjPopupAlert.newInstance().setTextMessage(e.getMessage()).show(getSupportFragmentManager(),"PjPopupAlert");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo SSO authorization result
        if (requestCode == WeiboManager.AUTH_REQUEST_CODE) {
            mWeiboManager.getWBAPI().authorizeCallback(this, requestCode, resultCode, data);
        }
    }

    /**
     * Success path for Weibo login. The returned PjUser is not read; the home screen opens with
     * clearHistory=1, and finish takes this activity off the back stack.
     */
    private DefaultObserver<PjUser> onWeiboLogin() {
        return new DefaultObserver<PjUser>() {
            @Override
            public void onNext(PjUser apiResponse) {
                Map<String,String> args = new HashMap<>();
                args.put("clearHistory","1");
                DeepLinkHandler.openActivity("pjapp.action.show.HOME",args,PjAuthActivity.this);
                finish();
            }


            @Override
            public void onError(Throwable e) {
                PjPopupAlert.newInstance().setTextMessage(e.getMessage()).show(getSupportFragmentManager(),"PjPopupAlert");
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Same behaviour as onWeiboLogin, for the WeChat path. A new observer is built for each login
     * request.
     */
    private DefaultObserver<PjUser> onWechatLogin() {
        return new DefaultObserver<PjUser>() {
            @Override
            public void onNext(PjUser apiResponse) {
                Map<String, String> args = new HashMap<>();
                args.put("clearHistory", "1");
                DeepLinkHandler.openActivity("pjapp.action.show.HOME", args, PjAuthActivity.this);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                PjPopupAlert.newInstance().setTextMessage(e.getMessage()).show(getSupportFragmentManager(),"PjPopupAlert");
            }

            @Override
            public void onComplete() {

            }
        };
    }
}
