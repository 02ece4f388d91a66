package com.belvorix.guantou.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Saved items (收藏): the page ids of each type ("1", "2", "3") in saved order, kept in the
 * "collection" preferences as one comma-separated list per type.
 */
public class CollectionManager {

    private final SharedPreferences sp;

    public CollectionManager(Context context) {
        sp = context.getSharedPreferences("collection", Context.MODE_PRIVATE);
    }

    /**
     * The saved page ids of type, or null when none is saved.
     */
    public List<String> getData(String type) {
        String ids = sp.getString(type, "");
        if (ids.isEmpty()) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public boolean isCollected(String type, String pageId) {
        List<String> ids = getData(type);
        return ids != null && ids.contains(pageId);
    }

    public void addCollection(String type, String pageId) {
        List<String> ids = getData(type);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        if (!ids.contains(pageId)) {
            ids.add(pageId);
            save(type, ids);
        }
    }

    public void removeCollection(String type, String pageId) {
        List<String> ids = getData(type);
        if (ids != null && ids.remove(pageId)) {
            save(type, ids);
        }
    }

    private void save(String type, List<String> ids) {
        sp.edit().putString(type, TextUtils.join(",", ids)).commit();
    }
}
