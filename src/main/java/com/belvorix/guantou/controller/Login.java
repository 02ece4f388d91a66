package com.belvorix.guantou.controller;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvorix.guantou.R;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;

/**
 * Shows the community SDK's signed-in user in the drawer, and is the listener that the SDK's login
 * calls back. The avatar keeps its look either way.
 */
public class Login implements LoginListener {

    public boolean isLogined;
    private final Context context;
    private final TextView userName;

    public Login(Context context, ImageView userImage, TextView userName) {
        this.context = context;
        this.userName = userName;
    }

    public void displayUserInfo() {
        CommUser user = CommConfig.getConfig().loginedUser;
        isLogined = user != null;
        userName.setText(isLogined ? user.name : context.getString(R.string.login_hint));
    }

    @Override
    public void onComplete(CommUser user) {
        displayUserInfo();
    }
}
