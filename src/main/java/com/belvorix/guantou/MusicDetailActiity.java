/*
 * Shows one song passed as a serialized "music" extra and controls its playback through
 * PlayService. onCreate saves the song to the "drawermusic" preferences, fills the text views,
 * starts and binds the service, loads the cover and blurs it into the background, and builds the
 * cover's spin animation. Once bound, the binder plays the song if its URL is not the service's
 * current one, and taps on the state view toggle play and stop. A handler refreshes the
 * position/duration label each second, and onDestroy unbinds and stops the handler, the animation
 * and the listener.
 */
package com.belvorix.guantou;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.controller.DisplayImage;
import com.belvorix.guantou.controller.TitleBarManager;
import com.belvorix.guantou.player.PlayService;
import com.belvorix.guantou.util.Util;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MusicDetailActiity extends AppCompatActivity implements View.OnClickListener, PlayService.OnMusicStartListener {

    // bean
    private Music music;
    private RelativeLayout titleBarLayout;

    // manager
    private TitleBarManager titleBarManager;
    private String pageId;
    private DisplayImage displayImage;

    // layout
    private ImageView imageCover;
    private ImageView imageSongState;
    private ImageView songBg;
    private TextView tvSinger;
    private TextView tvSongName;
    private TextView tvTitle;
    private TextView tvContent;
    private View songStateView;
    private TextView tvMusicTime;

    private View rotateView;
    private ObjectAnimator animator;

    private UMSocialService umSocialService;
    private String type = "3";  //music
    private String musicUrl;

    private Handler mhandler;
    private PlayService.PlayerBinder playerBinder;
    private PlayerServiceConnection conn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_detail);

        Util.print("onCreate");
        displayImage = new DisplayImage();


        // The intent must carry a "music" extra; without it music is null and the next line
        // throws.
        music = (Music) getIntent().getSerializableExtra("music");
        pageId = getIntent().getStringExtra("pageId");
        musicUrl = music.getSongUrl();
        // savePlayInfo and initView both read music, and initData must come before initTitleBar
        // below because it creates titleBarManager.
        savePlayInfo();
        initView();
        initData();


        // init coverimage, songbg
        displayImage.dispAndGetImage(imageCover, music.getCoverUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Runs only after the cover bitmap has loaded, then hands the cover view and
                // songBg to Util.blur.
                Util.blur(MusicDetailActiity.this, view, songBg);
            }
        });



        titleBarManager.initTitleBar(titleBarLayout, music);

        // init anim
        animator = ObjectAnimator.ofFloat(rotateView, "Rotation", 0f, 360f);
        // The animator is built after bindService, but the connection callback that starts it
        // arrives later on the main thread, after onCreate returns. 1000 repeats means 1001 turns
        // of 30000 ms each, 30030 seconds or a little over eight hours of spinning.
        animator.setRepeatCount(1000);
        animator.setDuration(30000);

    }

    private void savePlayInfo() {
        // Four song fields are stored under fixed keys in the private "drawermusic" preferences;
        // commit writes them synchronously before returning.
        SharedPreferences sp = getSharedPreferences("drawermusic", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("songname", music.getSongName());
        edit.putString("singer", music.getSinger());
        edit.putString("coverUrl", music.getCoverUrl());
        edit.putString("musicUrl", music.getSongUrl());
        edit.commit();
        Util.print("sp----" + sp.getString("coverUrl", "fuck"));
    }

    private void initView() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        imageCover = (ImageView) findViewById(R.id.music_cover_img);
        songStateView = findViewById(R.id.music_song_state_view);
        imageSongState = (ImageView) findViewById(R.id.music_song_state_img);
        songBg = (ImageView) findViewById(R.id.music_song_bg);
        tvSinger = (TextView) findViewById(R.id.music_song_author_tx);
        tvSongName = (TextView) findViewById(R.id.music_song_name_tx);
        tvTitle = (TextView) findViewById(R.id.music_title_tx);
        tvContent = (TextView) findViewById(R.id.music_content_tx);
        tvMusicTime = (TextView) findViewById(R.id.music_time_tx);

        tvSinger.setText(music.getSinger());
        tvSongName.setText(music.getSongName());
        tvTitle.setText(music.getTitle());
        tvContent.setText(music.getContent());

        rotateView = findViewById(R.id.music_rotate_view);
        // Only the play-state view gets this activity as its click listener, matching the single
        // case in onClick.
        songStateView.setOnClickListener(this);
    }

    private void initData() {
        musicUrl = music.getSongUrl();
        // Logs only a non-null URL; onServiceConnected later calls musicUrl.equals, so a null URL
        // there throws NullPointerException.
        if(musicUrl != null) {
            Log.d("tag", music.getSongUrl());
        }
        titleBarManager = new TitleBarManager(this);

        //play
        conn = new PlayerServiceConnection();
        Intent intent = new Intent(this, PlayService.class);
        startService(intent);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // PlayerServiceConnection.onServiceConnected.
        bindService(intent, conn, BIND_AUTO_CREATE);

        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Formats milliseconds as a time of day in UTC, so that no zone offset is added.
                // 215000 ms shows "03:35", but anything of an hour or more drops the hours, so
                // 3725000 ms shows "02:05".
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                switch (msg.what) {
                    case 1:
                        // Example: position 65000 and duration 215000 give "01:05/03:35"; a
                        // duration of 0 leaves the label unchanged.
                        int duration = playerBinder.getDuration();
                        String du = formatter.format(duration);
                        int position = playerBinder.getPosition();
                        String po = formatter.format(position);
                        if(duration != 0) {
                            tvMusicTime.setText(po + "/" + du);
                        }
                        break;
                }
                // Every message reschedules itself 1000 ms later, so once started the update
                // repeats each second until onDestroy removes it.
                mhandler.sendEmptyMessageDelayed(1, 1000);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_song_state_view:

                // Does nothing until the service is bound, because playerBinder stays null until
                // onServiceConnected.
                if(playerBinder == null) {
                    break;
                }
                // isOn decides the toggle: when off this activity's song is played, when on
                // playback stops; the icon and the animation are then refreshed from the binder.
                if(!playerBinder.isOn()) {
                    playerBinder.playMusic(music);
                } else {
                    playerBinder.stopMusic();
                }
                setStateImage();
                setCoverAnim();
                break;
        }
    }

    @Override
    public void onMusicStart(MediaPlayer mp) {
        // Starts the given MediaPlayer only while the binder still reports on, then begins the
        // per-second label update, the spin and a toast.
        if(playerBinder.isOn()) {
            mp.start();
            mhandler.sendEmptyMessage(1);
            animator.start();
            Toast.makeText(this, "开始播放", Toast.LENGTH_SHORT).show();
        }
    }

    class PlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Util.print("bind ok");
            playerBinder = (PlayService.PlayerBinder) service;
            // Registers this activity so the service can call onMusicStart; onDestroy removes it
            // again.
            playerBinder.setActivityListener(MusicDetailActiity.this);
            // 每次点击歌单的时候被选中的歌就设置为点击的歌
            if(!musicUrl.equals(playerBinder.getUrl())) {
                playerBinder.playMusic(music);
            }
            // 设置状态图片
            setStateImage();

            // 判断是否播放 如果在播放的时候没有动画，就加上动画
            if(playerBinder.isPlaying() && !animator.isStarted()) {
                animator.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }


    /**
     * 设置播放状态图片
     */
    private void setStateImage() {
        // Shows the pause icon while isOn and the play icon otherwise, so the icon names the
        // action that the next tap takes.
        if(playerBinder.isOn()) {
            imageSongState.setImageResource(R.drawable.ic_song_pause_white);
        } else {
            imageSongState.setImageResource(R.drawable.ic_song_play_white);
        }
    }


    /**
     * 设置封面的动画
     */
    private void setCoverAnim() {
        // Unlike setStateImage this follows isPlaying: a started animator resumes from its paused
        // angle, an unstarted one starts from 0, and not playing pauses it.
        if(playerBinder.isPlaying()) {
            if(animator.isStarted()) {
                animator.resume();
            } else {
                animator.start();
            }
        } else {
            animator.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.print("onResume");
        // titleBarManager is created in initData during onCreate, so it is set before any
        // onResume.
        titleBarManager.matchEntity();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.print("onDestroy");
        // Balances bindService in initData. The started service keeps running after this, without
        // this screen's timer, spin and callbacks.
        unbindService(conn);
        mhandler.removeCallbacksAndMessages(null);
        animator.cancel();
        // playerBinder is null if the service never connected, so the listener is removed only
        // after a connection.
        if(playerBinder != null) {
            playerBinder.removeActivityListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }
}
