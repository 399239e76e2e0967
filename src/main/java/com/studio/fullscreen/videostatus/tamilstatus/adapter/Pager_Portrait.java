/*
 * Supplies the fragments for the portrait tab pager. Position 0 is FragmentMore, and positions 1
 * to 14 each create a new fragment from the myfragmentvertical package. The category order matches
 * Pager_Landscape, so the same tab index selects the same category in either orientation. The page
 * count comes from the constructor rather than from the switch. As a FragmentStatePagerAdapter, it
 * calls getItem for a new instance whenever a page is needed and keeps only saved state for pages
 * far off screen.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.studio.fullscreen.videostatus.tamilstatus.FragmentMore;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenAttitude_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenBreakup_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenDance_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenDevotional_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenDialogue_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenEmotional_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenFestival_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenFlirt_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenFrinendship_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenFunny_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenGreetings_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenInspiration_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenLove_Vertical;
import com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical.FragmenSad_Vertical;

public class Pager_Portrait extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager; it is fixed at construction.
     */
    private int TabCount;

    public Pager_Portrait(FragmentManager fm,int TabCount) {
        super(fm);
        this.TabCount = TabCount;
    }

    @Override
    public Fragment getItem(int i) {

        // Every call creates a new fragment; position 12, for example, always gives a new
        // FragmenFrinendship_Vertical.
        switch (i){

            case 0:
                return new FragmentMore();
            case 1:
                return new FragmenLove_Vertical();
            case 2:
                return new FragmenSad_Vertical();
            case 3:
                return new FragmenFunny_Vertical();
            case 4:
                return new FragmenDance_Vertical();
            case 5:
                return new FragmenDialogue_Vertical();
            case 6:
                return new FragmenFestival_Vertical();
            case 7:
                return new FragmenEmotional_Vertical();
            case 8:
                return new FragmenGreetings_Vertical();
            case 9:
                return new FragmenInspiration_Vertical();
            case 10:
                return new FragmenDevotional_Vertical();
            case 11:
                return new FragmenBreakup_Vertical();
            case 12:
                return new FragmenFrinendship_Vertical();
            case 13:
                return new FragmenFlirt_Vertical();
            case 14:
                return new FragmenAttitude_Vertical();

            // Positions past 14 return null, so the constructor count must stay at or below 15.
            default: return null;


        }

    }

    @Override
    public int getCount() {
        // Returns the count passed in, unchanged.
        return TabCount;
    }
}
