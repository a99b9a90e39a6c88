/*
 * Receives callbacks from the WeChat open SDK: on creation and on each new intent, it hands the
 * intent to the IWXAPI held by PJWechatManager, which calls back onReq or onResp on this activity.
 * Auth outcomes and errors are sent as local broadcasts with action WECHAT_AUTH_ACTION, carrying
 * either an "error" string or a WX_AUTH_DATA bundle holding the code. Mini-program launch
 * responses and other response types set an activity result instead. When no IWXAPI is available,
 * startMainActivity is called in place of handling the intent.
 */
package com.velleria.wom.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velleria.socialsharing.weixin.PJWechatManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "WxentryActivity";

    IWXAPI iwxapi;
    PJWechatManager pjWechatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pjWechatManager = PJWechatManager.init(this);

        iwxapi = pjWechatManager.iwxapi;
        if (iwxapi == null) {
            startMainActivity();
        } else {
            iwxapi.handleIntent(getIntent(), this);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one the
        // activity was created with.
        setIntent(intent);
        if (iwxapi == null) {
            startMainActivity();
        } else {
            iwxapi.handleIntent(intent, this);
        }
    }

    protected void startMainActivity() {
        Intent intent = new Intent();
        // NEW_TASK is required because the start goes through the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().startActivity(intent);
    }

    protected void auth(BaseResp baseResp) {
        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
        // A response without a code is reported as an error broadcast; on success this method does
        // not finish, and onResp finishes afterwards.
        if (authResp.code == null) {
            Intent localIntent = new Intent();
            localIntent.putExtra("error", "code is empty");
            localIntent.setAction("WECHAT_AUTH_ACTION");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("code", authResp.code);
        Intent localIntent = new Intent();
        localIntent.putExtra("WX_AUTH_DATA", bundle);
        localIntent.setAction("WECHAT_AUTH_ACTION");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("wxEntry", baseReq.toString());
        finish();
    }

    protected void onLaunchMiniAppResponse(BaseResp baseResp) {
        // The cast holds only because onResp routes here after checking the response type.
        WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
        String extraData = launchMiniProResp.extMsg; //对应JsApi navigateBackApplication中的extraData字段数据
        launchMiniProResp.toBundle(new Bundle());

        Log.d(TAG, extraData);
        // The activity is finished here, like other responses.
        setResult(PJWechatManager.WX_LAUNCH_MINI_APP);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Mini-program responses are checked before errCode, so they never produce a broadcast,
        // even on error.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            onLaunchMiniAppResponse(baseResp);
            return;
        }
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            Intent localIntent = new Intent();
            // Combines code and text; for example, errCode -2 with errStr "cancel" gives "-2
            // cancel".
            localIntent.putExtra("error", baseResp.errCode + " " + baseResp.errStr);
            localIntent.setAction("WECHAT_AUTH_ACTION");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        } else {
            switch (baseResp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    auth(baseResp);
                    break;
                // Card responses set no result and send no broadcast.
                case ConstantsAPI.COMMAND_CHOOSE_CARD_FROM_EX_CARD_PACKAGE:
                    break;
                default:
                    setResult(PJWechatManager.WX_AUTH_RESULT_OK);
                    break;
            }
        }

        // Every path through the non-mini-program branch closes the activity here.
        finish();
    }
}
