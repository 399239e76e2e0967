/*
 * Carries one video entry (id, title, video URL, thumbnail and optionally a source), or, through
 * the int constructor, a placeholder that only sets viewtype. Every other constructor leaves
 * viewtype at 0. VideolistAdapter_Landscape treats 0 as a video row and 1 as an ad row.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

public class VideoModel {
    private int viewtype;
    public String id, u_id, firstname, lastname, pic, title;
    private String language, video_thumb, video_src, video_url;


    public VideoModel(String id, String title, String video_url, String video_thumb) {
        this.id = id;
        this.title = title;
        this.video_url = video_url;
        this.video_thumb = video_thumb;
    }

    public VideoModel(String id, String title, String video_url, String video_thumb, String video_src) {
        this.id = id;
        this.title = title;
        this.video_url = video_url;
        this.video_thumb = video_thumb;
        this.video_src = video_src;
    }

    public VideoModel(int viewtype) {
        this.viewtype = viewtype;
    }

    public VideoModel() {

    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public int getViewtype() {
        return viewtype;
    }


    /**
     * Returns title; there is no separate name field.
     */
    public String getVid_name() {
        return title;
    }

    public String getVid_url() {
        return video_url;
    }

    public String getVid_thumb() {
        return video_thumb;
    }

}
