/*
 * Groups a success string, a VideoModel list and a next-page token.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

import java.util.ArrayList;

public class VideoResponse {

    public String success;
    public ArrayList<VideoModel> items;
    public String nextPageToken;
}
