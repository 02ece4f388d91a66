package com.umeng.comm.core;

import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;

/**
 * Stand-in for the Umeng community SDK's entry point. Its sign-in service is not rebuilt: login
 * signs in one local user at once and calls the listener back.
 */
public class CommunitySDK {

    public void login(Context context, LoginListener listener) {
        CommUser user = new CommUser();
        user.id = "local";
        user.name = "本机用户";
        CommConfig.getConfig().loginedUser = user;
        listener.onComplete(user);
    }
}
