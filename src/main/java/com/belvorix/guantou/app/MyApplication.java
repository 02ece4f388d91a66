package com.belvorix.guantou.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.comm.core.CommunitySDK;

/**
 * Initialises Universal Image Loader and the community SDK, which mCommSDK holds for sign-in.
 */
public class MyApplication extends Application {

    public static CommunitySDK mCommSDK;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mCommSDK = new CommunitySDK();
    }
}
