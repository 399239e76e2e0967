package com.studio.fullscreen.videostatus.tamilstatus;

import com.studio.fullscreen.videostatus.tamilstatus.adapter.VideoModel;

import java.util.List;

/**
 * Helpers that the category fragments share.
 */
public class util_file {

    /**
     * Videos between two native-ad slots. Even, so that a run of videos fills whole rows of the
     * two-column grid.
     */
    static final int VIDEOS_PER_AD = 6;

    /**
     * Appends a page's videos to the list that the adapter reads, with a native-ad slot
     * (VideoModel(1)) after every VIDEOS_PER_AD videos of the whole list. A page without items
     * adds nothing.
     */
    public static void listAdWrapper(List<VideoModel> items, List<VideoModel> list) {
        if (items == null) {
            return;
        }
        int videos = 0;
        for (VideoModel row : list) {
            if (row.getViewtype() != 1) {
                videos++;
            }
        }
        for (VideoModel video : items) {
            list.add(video);
            videos++;
            if (videos % VIDEOS_PER_AD == 0) {
                list.add(new VideoModel(1));
            }
        }
    }
}
