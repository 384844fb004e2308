// Stand-in for the Zhima credit authorisation service: no Alipay client here, so every authorisation ends cancelled.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CreditApp {

    public static CreditApp getOrCreateInstance(Context context) {
        return new CreditApp();
    }

    /**
     * Every argument is ignored and onCancel is posted, whereas the real SDK hands authorisation
     * to the Alipay client.
     */
    public void authenticate(Activity activity, String appId, String devInfo, String params, String sign,
                             Map<String, String> ext, final ICreditListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void destroy() {
    }
}
