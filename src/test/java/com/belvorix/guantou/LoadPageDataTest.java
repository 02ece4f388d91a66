/*
 * Records each LoadPageData callback as a word in calls, so a test can check which callbacks came
 * and in what order. One test runs with no server and expects only the max-id error. The other
 * serves the stub content and expects a missing page to fail before a present page arrives through
 * the refresh callback.
 */
package com.belvorix.guantou;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belvorix.guantou.bean.MaxID;
import com.belvorix.guantou.controller.LoadPageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import contentserver.ContentServer;

/**
 * LoadPageData's error paths, which the lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadPageDataTest {

    /**
     * Compared as one string, so any extra or missing callback fails the test.
     */
    private final StringBuilder calls = new StringBuilder();

    private final LoadPageData.LoadListener listener = new LoadPageData.LoadListener() {
        public void onLoadPage(Object object) {
            calls.append("page ");
        }

        public void onLoadRefreshPage(Object object) {
            calls.append("refresh ");
        }

        public void onLoadError() {
            calls.append("error ");
        }

        public void onLoadMaxID(MaxID maxID, Boolean popToast) {
            calls.append("max ").append(maxID.getReleaseMaxID()).append(" ");
        }

        public void onLoadMaxIDError() {
            calls.append("maxError ");
        }
    };

    @Test
    public void withoutServerTheMaxIdFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No server is started in this test, so the max-id request cannot succeed.
        new LoadPageData(app, listener).loadMaxId(true);
        ServedTest.waitFor(() -> calls.length() > 0);
        assertEquals("maxError ", calls.toString());
    }

    @Test
    public void anAbsentPageFailsAndAPresentOneArrives() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT, new File("stubs/server/content"));
        server.start();
        try {
            LoadPageData load = new LoadPageData(RuntimeEnvironment.getApplication(), listener);
            // Volume 11 has no stub file, so this request ends in onLoadError.
            load.loadFromNet(11, 1, 0, false);
            ServedTest.waitFor(() -> calls.length() > 0);
            // With true as the last argument, the result arrives through onLoadRefreshPage instead
            // of onLoadPage.
            load.loadFromNet(10, 2, 0, true);
            ServedTest.waitFor(() -> calls.toString().endsWith("refresh "));
            // The error comes first and the refresh second, each exactly once.
            assertEquals("error refresh ", calls.toString());
        } finally {
            // Stopped in the finally block so the port is free for later tests.
            server.stop();
        }
    }
}
