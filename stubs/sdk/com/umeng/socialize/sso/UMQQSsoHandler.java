package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's QQ sign-on handler.
 */
public class UMQQSsoHandler extends UMSsoHandler {

    public static final int REQUEST_CODE = 5657;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
