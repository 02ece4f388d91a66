/*
 * Checks the song screen, the drawer's music bar and PlayService's binder against the content
 * server's song. Each test binds PlayService through bindPlayService, which also gives
 * ShadowMediaPlayer the song's length of 215000 ms. The song screen gets its Music and pageId as
 * intent extras, and tests wait for its start toast before checking playback. Play and pause
 * buttons are compared by the drawable resource their image was created from.
 */
package com.belvorix.guantou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.player.PlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MusicTest extends ServedTest {

    /**
     * A type "3" item with pageId "10", whose name and singer the drawer bar test reads back.
     */
    private static Music song(String url) {
        Music music = new Music();
        music.setType("3");
        music.setPageId("10");
        music.setTitle("归来");
        music.setDesc("送给所有归来的人。");
        music.setSongName("归来");
        music.setSinger("何安");
        music.setCoverImageUrl("http://127.0.0.1:8089/cover.png");
        music.setSongUrl(url);
        return music;
    }

    private static MusicDetailActiity openSong() throws Exception {
        MusicDetailActiity activity = Robolectric.buildActivity(MusicDetailActiity.class,
                new Intent().putExtra("music", song(SONG_URL)).putExtra("pageId", "10")).setup().get();
        waitFor(() -> "开始播放".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /**
     * Robolectric records which resource a drawable was inflated from, so the play and pause icons
     * compare as resource ids.
     */
    private static int stateImage(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void musicDetailSavesPlaysSpinsAndPauses() throws Exception {
        PlayService.PlayerBinder binder = bindPlayService();
        final MusicDetailActiity activity = openSong();
        // Playing stores the song's address in the "drawermusic" preferences under "musicUrl",
        // which is how MainActivity later finds the last song.
        assertEquals(SONG_URL, activity.getSharedPreferences("drawermusic", Context.MODE_PRIVATE).getString("musicUrl", null));
        assertTrue(binder.isPlaying());
        assertEquals(R.drawable.ic_song_pause_white, stateImage(activity.getWindow().getDecorView(), R.id.music_song_state_img));
        // The total is 215000 ms, or 3:35, so the text must end in ":35", while the elapsed part
        // and the minutes are only checked as digits.
        assertTrue(((TextView) activity.findViewById(R.id.music_time_tx)).getText().toString().matches("\\d\\d:\\d\\d/\\d\\d:35"));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.music_song_bg)).getDrawable() != null);
        View cover = activity.findViewById(R.id.music_rotate_view);
        // Frames are paused in ServedTest, so the cover turns only as idleFor moves the clock on.
        idleFor(1000);
        float angle = cover.getRotation();
        assertTrue(angle > 0);

        activity.findViewById(R.id.music_song_state_view).performClick();
        assertFalse(binder.isPlaying());
        assertEquals(R.drawable.ic_song_play_white, stateImage(activity.getWindow().getDecorView(), R.id.music_song_state_img));
        angle = cover.getRotation();
        idleFor(1000);
        // While paused the cover must not turn at all, so the angle is compared with a tolerance
        // of 0.
        assertEquals(angle, cover.getRotation(), 0);

        activity.findViewById(R.id.music_song_state_view).performClick();
        assertTrue(binder.isPlaying());
        idleFor(1000);
        assertNotEquals(angle, cover.getRotation(), 0);
    }

    @Test
    public void aClosedSongScreenStopsItsClock() throws Exception {
        bindPlayService();
        ActivityController<MusicDetailActiity> screen = Robolectric.buildActivity(MusicDetailActiity.class,
                new Intent().putExtra("music", song(SONG_URL)).putExtra("pageId", "10")).setup();
        waitFor(() -> "开始播放".equals(ShadowToast.getTextOfLatestToast()));
        TextView time = (TextView) screen.get().findViewById(R.id.music_time_tx);
        screen.pause().stop().destroy();
        String shown = time.getText().toString();
        idleFor(1500);
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void drawerBarShowsLastSongAndPlaysOrPausesIt() throws Exception {
        PlayService.PlayerBinder binder = bindPlayService();
        // The song is paused at once, so the bar is expected to offer play rather than pause.
        openSong().findViewById(R.id.music_song_state_view).performClick();
        assertFalse(binder.isPlaying());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idleFor(100);
        View bar = main.findViewById(R.id.drawer_music_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("归来", ((TextView) bar.findViewById(R.id.drawer_music_name_tx)).getText().toString());
        assertEquals("何安", ((TextView) bar.findViewById(R.id.drawer_music_singer_tx)).getText().toString());
        assertEquals(R.drawable.ic_song_play_white, stateImage(bar, R.id.drawer_music_state_img));

        // The bar's button drives the same bound binder as the song screen, toggling between
        // playing and paused.
        bar.findViewById(R.id.drawer_music_state_img).performClick();
        assertTrue(binder.isPlaying());
        assertEquals(R.drawable.ic_song_pause_white, stateImage(bar, R.id.drawer_music_state_img));
        bar.findViewById(R.id.drawer_music_state_img).performClick();
        assertFalse(binder.isPlaying());
    }

    @Test
    public void playServiceResumesTheSameSongAndRestartsAnother() {
        String otherUrl = "http://127.0.0.1:8089/other.wav";
        // The second song lasts 1000 ms and, like the first, takes 100 ms to prepare, so
        // idleFor(200) covers its preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(otherUrl), new ShadowMediaPlayer.MediaInfo(1000, 100));
        PlayService.PlayerBinder binder = bindPlayService();
        final List<MediaPlayer> started = new ArrayList<>();
        // The binder hands each prepared MediaPlayer to this listener, which records and starts
        // it, so started.size() counts preparations.
        binder.setActivityListener(mp -> {
            started.add(mp);
            mp.start();
        });
        // Before any song is set, the duration reads 0.
        assertEquals(0, binder.getDuration());

        // isOn is set at once, but playback waits for the 100 ms preparation that calls the
        // listener.
        binder.playMusic(song(SONG_URL));
        assertTrue(binder.isOn());
        idleFor(200);
        assertEquals(1, started.size());
        assertEquals(215000, binder.getDuration());

        binder.stopMusic();
        assertFalse(binder.isOn() || binder.isPlaying());
        // The same address after stopMusic plays at once, without a new preparation, so started
        // stays at 1.
        binder.playMusic(song(SONG_URL));
        assertTrue(binder.isPlaying());
        assertEquals(1, started.size());

        // A different address switches getUrl at once but is not playing until its own preparation
        // ends, after which the duration is the new song's 1000 ms.
        binder.playMusic(song(otherUrl));
        assertFalse(binder.isPlaying());
        assertEquals(otherUrl, binder.getUrl());
        idleFor(200);
        assertEquals(2, started.size());
        assertEquals(1000, binder.getDuration());
    }
}
