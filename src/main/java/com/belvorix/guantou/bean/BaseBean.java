/*
 * Plain data holder that LoadPageData fills from one item reply. Being Serializable lets the
 * fragments pass a whole bean to a detail screen as an Intent extra, and its type and pageId
 * together key a saved item in CollectionManager.
 */
package com.belvorix.guantou.bean;

import java.io.Serializable;

/**
 * One item of a volume. type is "1" (article), "2" (movie review) or "3" (song); index is the list
 * slot that the request for it named.
 */
public class BaseBean implements Serializable {
    private String type;
    private String pageId;
    private String title;
    private String desc;
    private String coverImageUrl;
    private String webPageUrl;
    /**
     * Set from the request after parsing, never from the reply; fragments subtract their first
     * slot number from it to find the list position.
     */
    private int index;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
