/*
 * Plain data holder with six public String fields and no behaviour.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

public class nativemyadsmodel {
    public String what;
    public String icon_app;
    public String name;
    public String packag;
    public String des;
    public String force;
}
