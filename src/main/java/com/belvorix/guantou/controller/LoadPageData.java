/*
 * Each request runs on a fresh background thread, reads the reply body as UTF-8 text, parses it as
 * JSON and turns it into a BaseBean subclass or a MaxID. The result or the failure is posted
 * through a main-looper Handler to the one LoadListener given at construction, so callbacks may
 * touch views. Replies from parallel requests can arrive in any order, which is why each bean
 * carries its slot index.
 */
package com.belvorix.guantou.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvorix.guantou.R;
import com.belvorix.guantou.bean.Article;
import com.belvorix.guantou.bean.BaseBean;
import com.belvorix.guantou.bean.MaxID;
import com.belvorix.guantou.bean.Movie;
import com.belvorix.guantou.bean.Music;
import com.belvorix.guantou.util.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches items and the newest page id from the content server named by R.string.server_url.
 * Each request runs on its own thread and its result reaches the listener on the main thread.
 */
public class LoadPageData {

    /**
     * onLoadPage and onLoadRefreshPage receive the parsed bean typed as Object; onLoadError
     * carries no index, so a listener cannot tell which request failed.
     */
    public interface LoadListener {
        void onLoadPage(Object object);

        void onLoadRefreshPage(Object object);

        void onLoadError();

        /**
         * popToast comes back unchanged from loadMaxId, letting the listener tell a pull refresh
         * from a first load.
         */
        void onLoadMaxID(MaxID maxID, Boolean popToast);

        void onLoadMaxIDError();
    }

    private final String serverUrl;
    private final LoadListener listener;
    /**
     * Bound to the main looper, so results posted from worker threads reach the listener on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadPageData(Context context, LoadListener listener) {
        this.serverUrl = context.getString(R.string.server_url);
        this.listener = listener;
    }

    /**
     * Loads the item of the given type ("1" article, "2" movie, "3" music) and page id. The bean
     * carries index back; isDownRefresh selects onLoadRefreshPage over onLoadPage.
     */
    public void loadFromNet(final int pageId, final int type, final int index, final boolean isDownRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A connection failure, a non-200 status or malformed JSON all land in the
                    // catch below as onLoadError. Example: type 2, pageId 93 requests /item/2/93
                    // and yields a Movie.
                    final BaseBean bean = parse(new JSONObject(get("/item/" + type + "/" + pageId)), type);
                    // The index comes from the caller, letting the listener fill the slot it
                    // reserved even when replies come back out of order.
                    bean.setIndex(index);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isDownRefresh) {
                                listener.onLoadRefreshPage(bean);
                            } else {
                                listener.onLoadPage(bean);
                            }
                        }
                    });
                } catch (Exception e) {
                    Util.print("load " + type + "/" + pageId + " failed: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadError();
                        }
                    });
                }
            }
        }).start();
    }

    public void loadMaxId(final Boolean popToast) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or non-integer releaseMaxID throws a JSONException and ends in
                    // onLoadMaxIDError.
                    final MaxID maxID = new MaxID(new JSONObject(get("/maxid")).getInt("releaseMaxID"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadMaxID(maxID, popToast);
                        }
                    });
                } catch (Exception e) {
                    Util.print("load max id failed: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadMaxIDError();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Type 3 builds a Music with its song fields, 2 a Movie, and any other number an Article.
     * optString returns an empty string for absent keys, so missing fields become empty text
     * rather than null.
     */
    private BaseBean parse(JSONObject json, int type) {
        BaseBean bean;
        if (type == 3) {
            Music music = new Music();
            music.setSongName(json.optString("songName"));
            music.setSinger(json.optString("singer"));
            music.setSongUrl(json.optString("songUrl"));
            bean = music;
        } else if (type == 2) {
            bean = new Movie();
        } else {
            bean = new Article();
        }
        bean.setType(String.valueOf(type));
        bean.setPageId(json.optString("pageId"));
        bean.setTitle(json.optString("title"));
        bean.setDesc(json.optString("desc"));
        bean.setCoverImageUrl(json.optString("coverImageUrl"));
        bean.setWebPageUrl(json.optString("webPageUrl"));
        return bean;
    }

    private String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            // Any status but 200 is thrown as an IOException carrying that status, so callers
            // handle it like a network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }
}
