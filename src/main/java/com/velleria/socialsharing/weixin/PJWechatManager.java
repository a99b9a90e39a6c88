/*
 * Wraps the WeChat SDK's IWXAPI to start an SSO login, share a web page to Moments, share a
 * mini-program card to a chat and launch a mini program. init creates the API and registers the
 * app id only when WeChat is installed, so a manager may hold no API at all. The login, share and
 * launch methods each start with checkWechatInstalled, which throws when the API is null or WeChat
 * is missing. Both share methods build their message at once, then send it from a Glide image
 * callback, so sending happens after the method has returned.
 */
package com.velleria.socialsharing.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.socialsharing.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class PJWechatManager {

  public static final String WECHAT_AUTH_ACTION = "WECHAT_AUTH_ACTION";
  public static final String WX_AUTH_DATA = "WX_AUTH_DATA";
  public static final int WX_AUTH_RESULT = 2222;
  public static final int WX_AUTH_RESULT_FAIL = 2224;
  public static final int WX_AUTH_RESULT_OK = 2223;
  public static final int WX_LAUNCH_MINI_APP = 2422;
  /**
   * Null after the no-arg constructor, and init leaves it null unless WeChat is installed.
   */
  public IWXAPI iwxapi;

  public PJWechatManager(IWXAPI iwxapi) {
    this.iwxapi = iwxapi;
  }

  public PJWechatManager() {

  }

  /**
   * Creates a manager; the API is only attached and registered when WeChat is installed.
   */
  public static PJWechatManager init(final Context context) {
    // Starts with a manager that has no API, so a manager is returned even when WeChat is absent
    // or the SDK throws.
    PJWechatManager manager = new PJWechatManager();
    try {
      IWXAPI api = WXAPIFactory.createWXAPI(context, GeneralConfig.wechatAppId, true);
      if (api.isWXAppInstalled()) {
        boolean registerResult = api.registerApp(GeneralConfig.wechatAppId);
        Log.d("WechatManager: ", "register:"+registerResult);
        manager = new PJWechatManager(api);
      }
    } catch (UnsatisfiedLinkError e) {
      // A missing native library raises an Error, not an Exception, so it needs its own catch; the
      // manager keeps no API.
      e.printStackTrace();
    } catch (Exception e) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {

        }
      });
      e.printStackTrace();
    }
    return manager;
  }

  /**
   * Emits "ok" and completes once WeChat has accepted the auth request; the authorization result
   * itself arrives later, outside this stream. Any exception, including the not-installed one,
   * becomes onError carrying only its message.
   */
  public Observable<String> ssoLogin(final Context context) {
    return new Observable<String>() {
      @Override
      protected void subscribeActual(Observer<? super String> observer) {
        // A hand-written subscribeActual must call onSubscribe before any other signal, as the
        // RxJava protocol requires.
        observer.onSubscribe(Disposable.empty());
        try {
          checkWechatInstalled();

          SendAuth.Req req = new SendAuth.Req();
          req.scope = "snsapi_userinfo";
          // WeChat returns state with the auth response; the current time in milliseconds makes it
          // differ from one request to the next.
          req.state = String.valueOf(System.currentTimeMillis());

          if (!req.checkArgs()) {
            observer.onError(new Throwable("missing arguments"));
            return;
          }

          boolean b = iwxapi.sendReq(req);
          if (b) {
            observer.onNext("ok");
            observer.onComplete();
          } else {
            observer.onError(new Throwable("fail"));
          }
        } catch (Exception e) {
          e.printStackTrace();
          observer.onError(new Throwable(e.getMessage()));
        }
      }
    };
  }

  /**
   * onComplete is posted to the main thread after a successful send and also after the image fails
   * to load, but not when the load is only cleared.
   */
  public void shareUgcOnTimeline(final WechatUgcShareDto model, final Context context,
      final Runnable onComplete) throws Exception {
    checkWechatInstalled();

    WXWebpageObject webpage = new WXWebpageObject();
    webpage.extInfo = model.getDescription();
    webpage.webpageUrl = model.webUrl;

    final WXMediaMessage wxMediaMessage = new WXMediaMessage();
    // Math.min caps the title at 70 UTF-16 chars and the description at 80, so a 100-char title
    // keeps its first 70 and a 30-char one stays whole.
    wxMediaMessage.title = model.title.substring(0, Math.min(model.title.length(), 70));
    wxMediaMessage.description = model.description
        .substring(0, Math.min(model.description.length(), 80));
    wxMediaMessage.mediaObject = webpage;
    final SendMessageToWX.Req req = new SendMessageToWX.Req();

    // Glide scales the image to fit a 320x320 request before it becomes the thumbnail.
    Glide.with(context)
        .asBitmap()
        .load(model.imageUrl)
        .override(320, 320)
        .into(new CustomTarget<Bitmap>() {
          @Override
          public void onResourceReady(@NonNull final Bitmap resource, final Transition<? super Bitmap> transition) {
            final Bitmap bitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), resource.getConfig());

            // paint on a white background so transparent areas don't show up black
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(resource, 0, 0, null);

            wxMediaMessage.setThumbImage(bitmap);

            req.message = wxMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            iwxapi.sendReq(req);
            // Posted through the main looper so the caller's callback always runs on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(onComplete);
          }

          @Override
          public void onLoadCleared(@Nullable Drawable placeholder) {
          }

          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                // The share is dropped here: no request is sent, an error toast shows, and
                // onComplete is still posted so the caller can finish.
                Toast.makeText(context.getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT)
                    .show();
                new Handler(Looper.getMainLooper()).post(onComplete);
              }
            });
          }
        });
  }

  /**
   * Unlike the timeline share, this method takes no completion callback.
   */
  public void shareUgcWithContacts(final WechatUgcShareDto model, final Context context) {
    checkWechatInstalled();

    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
    miniProgramObj.userName = GeneralConfig.miniappUsername;
    // For ugc id "42" the path becomes /pages/index/index?ugcid=42, and the same id is appended to
    // the web URL.
    miniProgramObj.path = "/pages/index/index?ugcid=" + model.getUgcId();
    miniProgramObj.webpageUrl = GeneralConfig.WebUgcUrlShowUgc.concat(model.getUgcId());

    final WXMediaMessage wxMediaMessage = new WXMediaMessage();
    final SendMessageToWX.Req req = new SendMessageToWX.Req();
    // WeChat echoes the transaction back in its response; the timestamp gives each request its own
    // value.
    req.transaction = String.valueOf(System.currentTimeMillis());

    wxMediaMessage.title = model.getTitle().substring(0, Math.min(model.getTitle().length(), 70));
    wxMediaMessage.description = model.getDescription()
        .substring(0, Math.min(model.getDescription().length(), 80));
    wxMediaMessage.mediaObject = miniProgramObj;

    // Integer.MIN_VALUE equals Glide's SIZE_ORIGINAL, so the width stays unconstrained while the
    // height is requested at 320.
    Glide.with(context)
        .asBitmap()
        .load(model.getImageUrl())
        .into(new CustomTarget<Bitmap>(Integer.MIN_VALUE, 320) {
          @Override public void onLoadCleared(@Nullable Drawable placeholder) {

          }

          @Override
          public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            final Bitmap bitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), resource.getConfig());

            final Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(resource, 0, 0, null);

            wxMediaMessage.setThumbImage(bitmap);

            req.message = wxMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
          }
        });

  }

  /**
   * This method checks if wechat is installed
   */
  public void checkWechatInstalled() throws RuntimeException {
    // isWXAppInstalled is checked again on every call, so an uninstall after init is caught as
    // well as a missing API.
    if (this.iwxapi == null || !this.iwxapi.isWXAppInstalled()) {
      throw new RuntimeException("微信 is not installed");
    }
  }

  public void openMiniApp(final String userName, final String path) throws Exception {
    checkWechatInstalled();

    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = userName;
    // A null path and an empty path both become "".
    req.path = path == null || path.isEmpty() ? "" : path;
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

    // A false return from sendReq is turned into an exception, so callers only need to handle
    // failure in one form.
    if (!iwxapi.sendReq(req)) {
      throw new RuntimeException("Failed to open mini app");
    }
  }

  /**
   * Does not call checkWechatInstalled, so iwxapi must already be set.
   */
  public void refreshApi() {
    iwxapi.registerApp(GeneralConfig.wechatAppId);
  }

  public IWXAPI getIwxapi() {
    return iwxapi;
  }

}
