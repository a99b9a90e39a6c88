/*
 * Registers the configured WeChat app id with the SDK on any broadcast it receives, whatever the
 * intent holds. It creates a fresh API for each broadcast rather than using PJWechatManager's.
 */
package com.velleria.socialsharing.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velleria.shared_lib.config.GeneralConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        api.registerApp(GeneralConfig.wechatAppId);
    }
}
