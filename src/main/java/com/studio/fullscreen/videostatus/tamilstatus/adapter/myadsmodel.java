package com.studio.fullscreen.videostatus.tamilstatus.adapter;

/**
 * One entry of the "more apps" list, filled by Gson from the server's data.
 */
public class myadsmodel {
    private String app_name;
    private String app_icon;

    public String getAppName() {
        return app_name;
    }

    /**
     * The address of the app's icon.
     */
    public String getAppIcon() {
        return app_icon;
    }
}
