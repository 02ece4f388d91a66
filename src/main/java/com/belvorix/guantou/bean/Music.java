/*
 * Adds the song's name, singer and audio address, which LoadPageData parses only for type 3.
 */
package com.belvorix.guantou.bean;

/**
 * A song (音乐), type "3". Its cover and text are the ones BaseBean holds.
 */
public class Music extends BaseBean {
    private String songName;
    private String singer;
    private String songUrl;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    /**
     * Another name for the cover address kept in BaseBean; getContent likewise returns the
     * description.
     */
    public String getCoverUrl() {
        return getCoverImageUrl();
    }

    public String getContent() {
        return getDesc();
    }
}
