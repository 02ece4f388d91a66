/*
 * Hosts the main screen: a drawer whose radio group swaps the fragment in the content area, a
 * title bar whose left view opens and closes the drawer, and a user icon that opens settings when
 * logged in or starts the community SDK login otherwise. Fragments are created on first selection
 * and kept in fields, so later selections reuse the same instances. onCreate finds the views,
 * registers QQ and QZone SSO handlers, shows the home fragment and creates the drawer music
 * player; onResume refreshes user info and hands the drawer music layout to the player, and
 * onDestroy releases the player. The back key closes an open drawer first and otherwise needs two
 * presses within two seconds to exit.
 */
package com.belvorix.guantou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvorix.guantou.app.MyApplication;
import com.belvorix.guantou.controller.CollectionManager;
import com.belvorix.guantou.controller.DisplayImage;
import com.belvorix.guantou.controller.Login;
import com.belvorix.guantou.fragment.AboutFragment;
import com.belvorix.guantou.fragment.ArticleFragment;
import com.belvorix.guantou.fragment.CollectionFragment;
import com.belvorix.guantou.fragment.MovieFragment;
import com.belvorix.guantou.fragment.MusicFragment;
import com.belvorix.guantou.fragment.TodayFragment;
import com.belvorix.guantou.player.Player;
import com.belvorix.guantou.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.ui.fragments.CommunityMainFragment;
import com.umeng.comm.ui.fragments.UserSettingFragment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

public class MainActivity extends AppCompatActivity {

    // fragment
    private FragmentManager fragmentManager;
    private TodayFragment todayFragment;
    private ArticleFragment articleFragment;
    private MovieFragment movieFragment;
    private MusicFragment musicFragment;
    private CommunityMainFragment commFragment;
    private UserSettingFragment userSettingFragment;
    private AboutFragment aboutFragment;
    private CollectionFragment collectionFragment;

    // layout
    private RadioGroup drawerGroup;
    private TextView titleName;
    private RelativeLayout content;
    private DrawerLayout drawerLayout;

    public ImageView userImage;
    private TextView userName;
    private String className;
    private RelativeLayout titleBar;
    private View drawerView;

    // drawer music
    private View drawerMusicLayout;
    private ImageView drawMusicCover;
    private Player player;

    private CollectionManager collectionManager;
    private long mExitTime = 0;
    private String mTitle;
    private Login login;

    private DisplayImage displayImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        displayImage = new DisplayImage();
        initData();
        // Must come before initTitleBar, which attaches its listener to the drawerView found here.
        initView();

        // umeng
        addQZoneQQPlatform();
        // fragment init
        fragmentManager = getSupportFragmentManager();
        // fragmentManager is assigned only after initView has registered the drawer listener; that
        // listener reads it only when an item is checked, which happens after onCreate.
        todayFragment = new TodayFragment();
        // The home fragment is shown without checking a radio button, so the checked-change
        // listener does not run here; mTitle is set by hand but not written to titleName.
        fragmentManager.beginTransaction().replace(R.id.content, todayFragment).commit();
        mTitle = "主页";

        initTitleBar();

        initDrawerMusicBar();
        // Created within onCreate, so it exists before onResume calls initPlayer and before
        // onDestroy releases it.
        player = new Player(this);
    }

    private void initDrawerMusicBar() {
        drawerMusicLayout = findViewById(R.id.drawer_music_layout);
        drawMusicCover = (ImageView) findViewById(R.id.music_cover_img);
    }

    private void initTitleBar() {
        drawerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on every click: an open left drawer closes and a closed one opens.
                if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
    }

    private void initData() {
        collectionManager = new CollectionManager(this);
        // The fully qualified class name is later passed to SettingActivity as "type_class".
        className = getClass().getName();
    }

    private void initView() {
        // top layout
        titleBar = (RelativeLayout) findViewById(R.id.title_bar_layout);
        drawerView = findViewById(R.id.title_bar_drawer_view);
        titleName = (TextView) findViewById(R.id.title_text);

        userImage = (ImageView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        // login is shared with the click handler below and with onResume, which asks it to display
        // user info in these two views.
        login = new Login(this, userImage, userName);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-in user opens SettingActivity with the logged-in user from the
                // community config; otherwise the community SDK login starts with login as its
                // second argument.
                if(login.isLogined) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    intent.putExtra("user", CommConfig.getConfig().loginedUser);
                    intent.putExtra("type_class", className);
                    Util.print(className);
                    startActivity(intent);
                } else {
                    MyApplication.mCommSDK.login(MainActivity.this, login);
                }

            }
        });

        // drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        // content layout
        content = (RelativeLayout) findViewById(R.id.content);

        // drawer group
        drawerGroup = (RadioGroup) findViewById(R.id.drawer_group);
        drawerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One transaction per selection, in which the chosen fragment replaces whatever
                // R.id.content holds; an id matching no case commits an empty transaction and
                // writes the previous mTitle to the title again.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.rb_today:
                        // Each branch builds its fragment on first use and reuses it afterwards,
                        // so the instance kept in the field survives being replaced.
                        if(todayFragment == null) {
                            todayFragment = new TodayFragment();
                        }
                        transaction.replace(R.id.content, todayFragment);
                        mTitle = "主页";
                        break;
                    case R.id.rb_article:
                        if(articleFragment == null) {
                            articleFragment = new ArticleFragment();
                        }
                        transaction.replace(R.id.content, articleFragment);
                        mTitle = "美文";
                        break;
                    case R.id.rb_movie:
                        if(movieFragment == null) {
                            movieFragment = new MovieFragment();
                        }
                        transaction.replace(R.id.content, movieFragment);
                        mTitle = "影评";
                        break;
                    case R.id.rb_music:
                        if(musicFragment == null) {
                            musicFragment = new MusicFragment();
                        }
                        transaction.replace(R.id.content, musicFragment);
                        mTitle = "音乐";
                        break;
                    case R.id.rb_community:
                        if(commFragment == null) {
                            commFragment = new CommunityMainFragment();
                        }

                        // Applied on every selection, not only at creation, before the fragment is
                        // put in place.
                        commFragment.setBackButtonVisibility(View.INVISIBLE);
                        transaction.replace(R.id.content, commFragment);
                        mTitle = "社区";
                        break;
                    case R.id.rb_collection:
                        if(collectionFragment == null) {
                            collectionFragment = new CollectionFragment();
                        }
                        transaction.replace(R.id.content, collectionFragment);
                        mTitle = "收藏";
                        break;
                    case R.id.rb_about:
                        if(aboutFragment == null) {
                            aboutFragment = new AboutFragment();
                        }
                        transaction.replace(R.id.content, aboutFragment);
                        mTitle = "关于";
                        break;
                }
                transaction.commit();
                titleName.setText(mTitle);
                // The drawer closes after every selection, whether or not the id matched a case.
                drawerLayout.closeDrawers();
            }
        });
    }

    private void showUserSettingFragment() {
        if(userSettingFragment == null) {
            userSettingFragment = new UserSettingFragment();
        }
        fragmentManager.beginTransaction().replace(R.id.content, userSettingFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        login.displayUserInfo();
        // Runs on every resume, so the drawer music layout is passed to the player each time the
        // screen returns.
        player.initPlayer(drawerMusicLayout);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSocialService umSocialService = UMServiceFactory.getUMSocialService("3349");
        // Looks up the SSO handler registered for this request code; results for request codes
        // with no handler are ignored.
        UMSsoHandler handler = umSocialService.getConfig().getSsoHandler(requestCode);
        if (handler != null){
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void addQZoneQQPlatform(){
        // The same id and key are given to both the QQ and the QZone handler.
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";

        //添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.addToSocialSDK();

        //添加QQ空间支持
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and returns true; every other key goes to the default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                // mExitTime starts at 0, so the first press always shows the toast. Example: a
                // press at 10000 ms records 10000; a second press at 11500 ms comes 1500 ms later
                // and finishes; one at 12500 ms instead comes 2500 ms later, shows the toast again
                // and records 12500.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreate.
        player.destroyPlayer();
        Util.print("MainActivity----destroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

}
