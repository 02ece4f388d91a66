package com.belvorix.guantou.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.util.Util;

/**
 * Plays one song at a time with a single MediaPlayer. It is started as well as bound, so playback
 * goes on while no screen is bound.
 */
public class PlayService extends Service {

    public interface OnMusicStartListener {
        void onMusicStart(MediaPlayer mp);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final PlayerBinder binder = new PlayerBinder();
    private OnMusicStartListener listener;
    private String url;
    /**
     * Whether the user wants the song playing; the listener, or the service when there is none,
     * starts it only while this holds.
     */
    private boolean on;
    private boolean prepared;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    public class PlayerBinder extends Binder {

        /**
         * Resumes at once when music is the current, prepared song; otherwise loads it and hands
         * the prepared player to the listener's onMusicStart.
         */
        public void playMusic(Music music) {
            on = true;
            if (prepared && music.getSongUrl().equals(url)) {
                mediaPlayer.start();
                return;
            }
            url = music.getSongUrl();
            prepared = false;
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        if (listener != null) {
                            listener.onMusicStart(mp);
                        } else if (on) {
                            mp.start();
                        }
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Util.print("play " + url + " failed: " + e);
                on = false;
            }
        }

        public void stopMusic() {
            on = false;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        public boolean isOn() {
            return on;
        }

        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        public int getPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        public void setActivityListener(OnMusicStartListener listener) {
            PlayService.this.listener = listener;
        }

        /** Lets listener go, if it still is the listener, so that a closed screen isn't kept. */
        public void removeActivityListener(OnMusicStartListener listener) {
            if (PlayService.this.listener == listener) {
                PlayService.this.listener = null;
            }
        }
    }
}
