package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

/**
 * Stand-in for the Umeng community SDK: told when a sign-in has finished.
 */
public interface LoginListener {
    void onComplete(CommUser user);
}
