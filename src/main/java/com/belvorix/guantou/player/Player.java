/*
 * Reads the song that the "drawermusic" preferences hold, shows it in the drawer's bar, and plays
 * or pauses it through PlayService's binder. initPlayer starts and binds the service only the
 * first time it runs, and on every later run it registers this bar as the listener again. The
 * binder stays null until the connection comes up, so taps made before then are ignored. The
 * service hands each prepared player to onMusicStart, which starts it only if the user still wants
 * it on. destroyPlayer unbinds the service and releases the listener.
 */
package com.belvorix.guantou.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvorix.guantou.R;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.controller.DisplayImage;

/**
 * The drawer's music bar: shows the last song that MusicDetailActiity saved in the "drawermusic"
 * preferences and plays or pauses it through PlayService.
 */
public class Player implements View.OnClickListener, PlayService.OnMusicStartListener {

    private final Activity activity;
    private final DisplayImage displayImage = new DisplayImage();
    /**
     * Null until the service connects and again after it disconnects; onClick checks it for that
     * reason. onMusicStart does not check it, because only the service calls that method, and only
     * after the binder is in hand.
     */
    private PlayService.PlayerBinder playerBinder;
    /**
     * Non-null only while this bar holds a binding. initPlayer uses it to avoid binding twice, and
     * destroyPlayer uses it to unbind once.
     */
    private ServiceConnection conn;
    private Music music;
    private ImageView imageSongState;

    public Player(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the saved song in view, or hides view when none is saved, and makes this bar the
     * service's listener.
     */
    public void initPlayer(View view) {
        SharedPreferences sp = activity.getSharedPreferences("drawermusic", Context.MODE_PRIVATE);
        // The song URL alone decides whether a song is saved. The name, singer and cover may still
        // be null.
        String musicUrl = sp.getString("musicUrl", null);
        if (musicUrl == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        music = new Music();
        music.setSongUrl(musicUrl);
        music.setSongName(sp.getString("songname", null));
        music.setSinger(sp.getString("singer", null));
        music.setCoverImageUrl(sp.getString("coverUrl", null));
        ((TextView) view.findViewById(R.id.drawer_music_name_tx)).setText(music.getSongName());
        ((TextView) view.findViewById(R.id.drawer_music_singer_tx)).setText(music.getSinger());
        displayImage.displayImage((ImageView) view.findViewById(R.id.music_cover_img), music.getCoverUrl());
        imageSongState = (ImageView) view.findViewById(R.id.drawer_music_state_img);
        imageSongState.setOnClickListener(this);

        // On the first call the service is started before it is bound, so it keeps running after
        // destroyPlayer unbinds. On later calls the bar registers itself again, because
        // setActivityListener replaces whatever listener another screen set.
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    playerBinder = (PlayService.PlayerBinder) service;
                    playerBinder.setActivityListener(Player.this);
                    // The icon can only be chosen once the binder exists, because it depends on
                    // the service's on flag.
                    setStateImage();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    playerBinder = null;
                }
            };
            Intent intent = new Intent(activity, PlayService.class);
            activity.startService(intent);
            activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } else if (playerBinder != null) {
            playerBinder.setActivityListener(this);
            setStateImage();
        }
    }

    public void destroyPlayer() {
        if (conn != null) {
            activity.unbindService(conn);
            // Cleared so that a later initPlayer binds again instead of reusing a released
            // connection.
            conn = null;
        }
        if (playerBinder != null) {
            // Only clears the listener if this bar still holds it, so a screen that registered
            // after this one keeps its place.
            playerBinder.removeActivityListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (playerBinder == null) {
            return;
        }
        // The toggle follows the user's on flag rather than isPlaying. A song still preparing
        // therefore counts as on, and a tap during preparation turns it off.
        if (playerBinder.isOn()) {
            playerBinder.stopMusic();
        } else {
            playerBinder.playMusic(music);
        }
        // The icon follows the flag at once, before any preparation finishes.
        setStateImage();
    }

    @Override
    public void onMusicStart(MediaPlayer mp) {
        // If the user tapped pause while the song was preparing, on is false here and the prepared
        // player stays stopped.
        if (playerBinder.isOn()) {
            mp.start();
        }
    }

    private void setStateImage() {
        imageSongState.setImageResource(playerBinder.isOn() ? R.drawable.ic_song_pause_white : R.drawable.ic_song_play_white);
    }
}
