/*
 * Wraps the Weibo SDK handle for authorization and sharing. init builds the handle and registers
 * the app. ssoAuth turns the SDK's callback-based login into an Observable that saves the token.
 * doPostShare builds a text message with an optional image and hands it to the Weibo app. The
 * handle is null when construction fails, so ssoAuth, doPostShare and checkWeiboInstalled each
 * check it. A null handle counts as "not installed".
 */
package com.velleria.socialsharing.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.socialsharing.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.UUID;

public class WeiboManager {

  private static final String TAG = WeiboManager.class.getName();

  private IWBAPI mWBAPI;
  public static final int AUTH_REQUEST_CODE = 32973;

  public WeiboManager(IWBAPI iwbapi) {
    this.mWBAPI = iwbapi;
  }

  /**
   * Leaves mWBAPI null, so checkWeiboInstalled will throw and ssoAuth will fail with the
   * unknown-error message.
   */
  public WeiboManager() {


  }


  /**
   * Login starts on subscribe, not when ssoAuth is called. Success emits the token once. SDK
   * errors carry the UiError message. Cancel and a null handle both fail with the generic
   * unknown-error string.
   */
  public Observable<Oauth2AccessToken> ssoAuth(final Activity context) {
    Log.d("ssoAuth:","started");
    return new Observable<Oauth2AccessToken>() {
      @Override
      protected void subscribeActual(Observer<? super Oauth2AccessToken> observer) {
          observer.onSubscribe(Disposable.empty());
        if (mWBAPI==null) {
          Log.d("ssoAuth:","mWBAPI is null");
          observer.onError(new Throwable(context.getString(R.string.unknown_error)));
          return;
        }
        Log.d("ssoAuth: authorize","called");
        mWBAPI.authorize(context, new WbAuthListener() {
          @Override
          public void onComplete(Oauth2AccessToken oauth2AccessToken) {
            Log.d("ssoAuth:","onComplete oauth2AccessToken");
            // The token is written before it is emitted because WeiboLinker.linkWeibo reads uid
            // and token back from AccessTokenHelper in its next steps.
            AccessTokenHelper.writeAccessToken(context, oauth2AccessToken);
            SessionStorage.saveWeiboAuth(oauth2AccessToken.getUid());

            observer.onNext(oauth2AccessToken);
          }

          @Override
          public void onError(UiError uiError) {
            Log.d("ssoAuth:","onError oauth2AccessToken");
            observer.onError(new Throwable(uiError.errorMessage));
          }

          @Override
          public void onCancel() {
            observer.onError(new Throwable(context.getString(R.string.unknown_error)));
          }
        });
      }
    };
  }

  /**
   * Always returns a non-null manager. If registerApp throws an UnsatisfiedLinkError,
   * NoClassDefFoundError or Exception, the returned manager has no handle, and checkWeiboInstalled
   * then throws for it.
   */
  public static WeiboManager init(Context context) {
    WeiboManager tmpWeiboManager = new WeiboManager();
    try {
      IWBAPI api = tmpWeiboManager.registerApp(context);
      tmpWeiboManager = new WeiboManager(api);
    } catch (UnsatisfiedLinkError e) {
      e.printStackTrace();
    } catch (java.lang.NoClassDefFoundError e) {
      e.printStackTrace();
    } catch (Exception e){
      tmpWeiboManager = new WeiboManager();
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
        }
      });

      e.printStackTrace();
    }
    return tmpWeiboManager;
  }

  /**
   * Creates the SDK handle and registers it with the configured app id, redirect URL and scope
   * from WeiboConstants, with SDK logging turned on.
   */
  public IWBAPI registerApp(Context context) {
    IWBAPI mWBAPI = WBAPIFactory.createWBAPI(context);
    AuthInfo authInfo = new AuthInfo(context, GeneralConfig.weiboAppId, WeiboConstants.DEFAULT_URL, WeiboConstants.SCOPE);
    mWBAPI.registerApp(context,authInfo);
    mWBAPI.setLoggerEnable(true);
    return mWBAPI;
  }


  /**
   * Throws RuntimeException before building anything if the handle is missing or the app isn't
   * installed. Otherwise the share is finished asynchronously by the image load.
   */
  public void doPostShare(final WeiboUgcShareDto ugc, final Activity context, final Runnable onComplete) throws Exception {
    checkWeiboInstalled();

    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    TextObject textObject = new TextObject();
    ImageObject imageObject = new ImageObject();


    // Each text and image object gets a fresh random identify value.
    textObject.identify = UUID.randomUUID().toString();
    textObject.title = ugc.title;
    imageObject.identify = UUID.randomUUID().toString();


    // Description is cut to 80 characters, followed by the link and the account mention
    String message = ugc.getDescription().substring(0
            ,Math.min(ugc.getDescription().length(),80));
    message = message.concat(" " + ugc.webUrl);
    message = message.concat(" @示例官方号");

    // The ellipsis goes at the very end. For a 100-character description the text is the first 80
    // characters, a space, the URL, the mention, then "...". A 50-character description is kept
    // whole with no ellipsis.
    if (ugc.getDescription().length() > 80) {
      message= message + "...";
    }


    textObject.text = message;

    weiboMessage.textObject = textObject;


    // onComplete is posted to the main thread 3000 ms after the share attempt, even when the
    // handle is null and nothing is shared.
    Runnable nextRunnable = new Runnable() {
      @Override
      public void run() {
        if (null != mWBAPI) {
          mWBAPI.shareMessage(context,weiboMessage,false);
        }


        new Handler(Looper.getMainLooper()).postDelayed(onComplete,3000);
      }
    };
    // Share goes out once the image is loaded; on failure it is shared without the image
    Glide.with(context).asBitmap().load(ugc.imageUrl).into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {


        // The loaded bitmap is attached only on success; otherwise the message keeps just its text
        // object.
        imageObject.setImageData(resource);

        weiboMessage.imageObject = imageObject;
        new Handler(Looper.getMainLooper()).post(nextRunnable);

      }

      @Override
      public void onLoadFailed(Drawable errorDrawable) {
        // A short unknown-error toast is shown, and then the text-only message is still shared.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context,R.string.unknown_error,Toast.LENGTH_SHORT).show();
          }
        });

        new Handler(Looper.getMainLooper()).post(nextRunnable);

      }



      @Override
      public void onLoadCleared(Drawable placeholder) {

      }
    });

  }

  /**
   * A null handle and a missing Weibo app both throw the same unchecked "Weibo not installed"
   * exception.
   */
  public void checkWeiboInstalled() throws RuntimeException {
    if (mWBAPI == null || !mWBAPI.isWBAppInstalled()) {
      throw new RuntimeException("Weibo not installed");
    }
  }

  public IWBAPI getWBAPI() {
    return mWBAPI;
  }
}
