package com.belvorix.guantou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.belvorix.guantou.player.PlayService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/**
 * Runs the tests of a class with the content server stand-in serving stubs/server/content.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServedTest {

    /** The address of the song that the content server hands out. */
    static final String SONG_URL = "http://127.0.0.1:8089/song.wav";

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(ContentServer.PORT, new File("stubs/server/content"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Frames run only as the clock goes on, so that an endless animation, such as the spinning
     * cover's, doesn't keep each idle() busy.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs the main looper, its clock going on with the real one, until condition holds: the
     * app's background loads post to it.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idleFor(10);
        }
    }

    /**
     * The host's part of playing a song: the service that bindService hands over, and the length
     * of the content server's song.
     */
    static PlayService.PlayerBinder bindPlayService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PlayService.class);
        PlayService.PlayerBinder binder = (PlayService.PlayerBinder) Robolectric.setupService(PlayService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), binder);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL), new ShadowMediaPlayer.MediaInfo(215000, 100));
        return binder;
    }

    /** Lets the main looper's clock run on a frame at a time, for delayed messages and animations. */
    static void idleFor(long millis) {
        for (long frame = 0; frame < millis; frame += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - frame)));
        }
    }
}
