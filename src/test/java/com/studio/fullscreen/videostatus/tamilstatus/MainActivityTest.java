/*
 * Tests the launcher. They check the tab titles and the pager type for each orientation, check
 * that tab selection and pager position follow each other, and check that every category tab loads
 * a list whose first row is that category's first video.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.studio.fullscreen.videostatus.tamilstatus.adapter.Pager_Landscape;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.Pager_Portrait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's tabs over the pager of the screen's orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Before each test it starts or reuses the local server and points the app at it. After each
     * test it waits out pending requests so that no answer lands in the next test.
     */
    @Rule
    public final AppRun appRun = new AppRun();

    @Test
    public void launchShowsTheTabsOverThePortraitPagerAndTheyFollowEachOther() throws Exception {
        // launch() resets the tap count and the category fragments' static lists, so rows from an
        // earlier test cannot appear.
        Activity activity = AppRun.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Tab 0 is the "more apps" page, and tabs 1 to 14 are the video categories, 15 in all.
        assertEquals(Arrays.asList("More", "Love", "Sad", "Funny", "Dance", "Dialogue", "Festival", "Emotional",
                "Greetings", "Inspiration", "Devotional", "Breakup", "Friendship", "Flirt", "Attitude"), titles);
        assertTrue(pager.getAdapter() instanceof Pager_Portrait);
        // The pager count equals the tab count passed in by MainActivity.
        assertEquals(15, pager.getAdapter().getCount());

        // Exercises both listeners. Selecting tab 9 moves the pager, and setting page 3 moves the
        // selected tab.
        tabs.getTabAt(9).select();
        assertEquals(9, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    /**
     * The "land" qualifier makes the configuration report landscape, so MainActivity picks
     * Pager_Landscape.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesTheLandscapePager() throws Exception {
        ViewPager pager = AppRun.launch().get().findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter() instanceof Pager_Landscape);
        assertEquals(15, pager.getAdapter().getCount());
    }

    /**
     * Chooses each category's tab in turn and checks that its list starts with that category's
     * first video on the server.
     */
    private static void assertEachTabShowsItsCategory(List<String> firstVideos) throws Exception {
        Activity activity = AppRun.launch().get();
        // Tab 0 is skipped because it holds apps, not videos. Tab n is checked against
        // firstVideos.get(n - 1), so tab 2 (Sad) uses index 1.
        for (int tab = 1; tab <= firstVideos.size(); tab++) {
            RecyclerView list = AppRun.showTab(activity, tab).findViewById(R.id.recycleview_video);
            // The list fills only after the server answers, so this waits for at least one row
            // before reading row 0.
            AppRun.awaitRows(list, 1);
            // Row 0 is always a video, because listAdWrapper adds an ad slot only after every six
            // videos.
            assertEquals(firstVideos.get(tab - 1), AppRun.row(list, 0));
        }
    }

    @Test
    public void eachPortraitTabShowsItsCategoryFriendshipIncluded() throws Exception {
        // Fourteen titles for tabs 1 to 14. Tab 1 expects the same title in both orientations, but
        // the rest differ, so each orientation's fragments must read their own list.
        assertEachTabShowsItsCategory(Arrays.asList("Kadhal Mazhai", "Kanneer Thuli", "Comedy Kalatta", "Kuthu Dance",
                "Mass Dialogue", "Pongal Vazhthukkal", "Amma Anbu", "Kalai Vanakkam", "Vetri Nichayam", "Murugan Pugazh",
                "Pirivu", "Nanban Da", "Kannadikkum Neram", "Naan Thaan Da"));
    }

    @Test
    @Config(qualifiers = "land")
    public void eachLandscapeTabShowsItsCategoryFriendshipIncluded() throws Exception {
        assertEachTabShowsItsCategory(Arrays.asList("Kadhal Mazhai", "Thanimai", "Siripu Vedi", "Aaluma Doluma",
                "Punch Vasanam", "Deepavali Kondattam", "Appa Ninaivugal", "Iniya Iravu", "Mudiyum Endru Nambu", "Amman Arul",
                "Ninaivugal Podhum", "Thozha Thozha", "Sirippu Podhum", "Style Mannan"));
    }
}
