/*
 * Holds a parsed list of myadsmodel entries in its public data field.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

import java.util.ArrayList;

public class myads_structure {

    public ArrayList<myadsmodel> data;
}
