package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's QZone sign-on handler.
 */
public class QZoneSsoHandler extends UMSsoHandler {

    public static final int REQUEST_CODE = 5658;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
