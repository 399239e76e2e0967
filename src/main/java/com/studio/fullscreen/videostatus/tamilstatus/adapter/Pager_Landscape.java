/*
 * Supplies the fragments for the landscape tab pager. Position 0 is FragmentMore, and positions 1
 * to 14 each create a new fragment from the myfragmenthorizontal package in a fixed category
 * order. The page count is not derived from the switch but taken from the constructor, so the
 * caller's tab setup and this order must agree. As a FragmentStatePagerAdapter, it asks getItem
 * for a fresh instance whenever a page is needed, and saves and drops the state of pages that move
 * far off screen.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.studio.fullscreen.videostatus.tamilstatus.FragmentMore;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenBreakup_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenDance_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenDevotional_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenDialogue_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenEmotional_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenFestival_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenFriendship_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenFunny_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenGreetings_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenInspiration_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenLove_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmenSad_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmentAttitude_Horizontal;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal.FragmentFlirt_Horizontal;

public class Pager_Landscape extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager; it is set once in the constructor and never changed here.
     */
    private int TabCount;

    public Pager_Landscape(FragmentManager fm,int TabCount) {
        super(fm);
        this.TabCount = TabCount;
    }

    @Override
    public Fragment getItem(int i) {

        // Each call builds a new fragment instance and nothing is cached, so position 3, for
        // example, always yields a new FragmenFunny_Horizontal.
        switch (i){

            case 0:
                return new FragmentMore();
            case 1:
                return new FragmenLove_Horizontal();
            case 2:
                return new FragmenSad_Horizontal();
            case 3:
                return new FragmenFunny_Horizontal();
            case 4:
                return new FragmenDance_Horizontal();
            case 5:
                return new FragmenDialogue_Horizontal();
            case 6:
                return new FragmenFestival_Horizontal();
            case 7:
                return new FragmenEmotional_Horizontal();
            case 8:
                return new FragmenGreetings_Horizontal();
            case 9:
                return new FragmenInspiration_Horizontal();
            case 10:
                return new FragmenDevotional_Horizontal();
            case 11:
                return new FragmenBreakup_Horizontal();
            case 12:
                return new FragmenFriendship_Horizontal();
            case 13:
                return new FragmentFlirt_Horizontal();
            case 14:
                return new FragmentAttitude_Horizontal();

            // Positions outside 0 to 14 return null, so the count passed in must not exceed 15.
            default: return null;


        }


    }

    @Override
    public int getCount() {

        // Returns the constructor value as is; a caller passing 15, for example, exposes pages 0
        // to 14.
        return TabCount;

    }
}
