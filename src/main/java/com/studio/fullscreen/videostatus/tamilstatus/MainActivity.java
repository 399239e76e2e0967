/*
 * Launcher screen. It builds one tab per entry of R.array.tab_titles, then sizes a pager of
 * orientation-specific fragments to that tab count, and links the tabs and the pager in both
 * directions.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.studio.fullscreen.videostatus.tamilstatus.adapter.Pager_Landscape;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.Pager_Portrait;

/**
 * The launcher: a tab for each category over a ViewPager, whose pager holds the portrait
 * fragments in portrait and the landscape ones in landscape.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);

        // The pager's count comes from this tab count, so the string array and the pagers' getItem
        // must cover the same positions. The tests expect 15.
        for (String title : getResources().getStringArray(R.array.tab_titles)) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        PagerAdapter pager;
        // Orientation is checked only here, at creation, so the pager type matches the orientation
        // the activity was created in.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pager = new Pager_Landscape(getSupportFragmentManager(), tabLayout.getTabCount());
        } else {
            pager = new Pager_Portrait(getSupportFragmentManager(), tabLayout.getTabCount());
        }
        viewPager.setAdapter(pager);

        // Swiping moves the tab indicator, and selecting a tab moves the pager. Either listener
        // alone would let the two drift apart.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
