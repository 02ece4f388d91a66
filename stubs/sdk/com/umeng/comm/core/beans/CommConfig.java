package com.umeng.comm.core.beans;

/**
 * Stand-in for the Umeng community SDK: its settings, here only the signed-in user (null when
 * nobody is signed in).
 */
public class CommConfig {

    private static final CommConfig CONFIG = new CommConfig();

    public CommUser loginedUser;

    public static CommConfig getConfig() {
        return CONFIG;
    }
}
