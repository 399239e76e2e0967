/*
 * Checks that the More tab shows the server's app list and hides its spinner once the answer is
 * in.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The More tab lists the server's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Rule
    public final AppRun appRun = new AppRun();

    @Test
    public void theMoreTabListsTheAppsOfTheServer() throws Exception {
        // Tab 0 is the first page, so it is already the shown one after launch.
        View page = AppRun.showTab(AppRun.launch().get(), 0);
        RecyclerView list = page.findViewById(R.id.recycleview_video);
        // Waits for exactly three rows, the length of the server's list, so a duplicated refill
        // would time out.
        AppRun.await(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("Tamil Love Status", AppRun.row(list, 0));
        assertEquals("Tamil Wallpapers", AppRun.row(list, 2));
        // The spinner must be hidden after a successful answer.
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }
}
