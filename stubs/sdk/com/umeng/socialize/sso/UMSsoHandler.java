package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's single sign-on handler of one platform. The platforms'
 * sign-in is not rebuilt: a result handed back is only logged.
 */
public abstract class UMSsoHandler {

    /** The platform's app id and key are only for its sign-in, which is not rebuilt. */
    public UMSsoHandler(Activity activity, String appId, String appKey) {
    }

    public abstract int getRequestCode();

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d("UMSsoHandler", getClass().getSimpleName() + " result " + resultCode + " for " + requestCode);
    }
}
