package com.studio.fullscreen.videostatus.tamilstatus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start, not a test (surefire leaves it out of the test run): serves the stubs/
 * video server on this machine, has Robolectric launch the manifest's launcher activity as
 * Android would, lets the pages that open first load, prints the tabs and the rows of each
 * loaded page, and saves the screen as target/start-portrait.png (or -landscape.png).
 * Run: mvn test -Dtest=StartApp, with -Dorientation=landscape to start in landscape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String orientation = "landscape".equals(System.getProperty("orientation")) ? "landscape" : "portrait";
        if (orientation.equals("landscape")) {
            RuntimeEnvironment.setQualifiers("+land");
        }
        System.out.println("Video server (stubs/) at " + AppRun.server().url());
        Activity activity = AppRun.launch().get();
        AppRun.settle();
        AppRun.settle();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        System.out.println(titles);
        System.out.println("Pager: " + pager.getAdapter().getClass().getSimpleName());

        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        for (int tab = 0; tab < pages.getCount(); tab++) {
            Class<?> tabPage = pages.getItem(tab).getClass();
            for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (page.getClass() == tabPage && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(R.id.recycleview_video);
                    int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                    System.out.println("Page " + tabs.getTabAt(tab).getText() + " (" + page.getClass().getSimpleName() + "), " + rows + " rows:");
                    for (int i = 0; i < rows; i++) {
                        System.out.println("  " + AppRun.row(list, i));
                    }
                }
            }
        }

        View screen = activity.getWindow().getDecorView();
        AppRun.await(() -> imagesLoaded(screen));
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        String file = "target/start-" + orientation + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + file);
    }

    /**
     * Whether every thumbnail and icon under view has its image from the server (Glide loads them
     * on threads of its own).
     */
    private static boolean imagesLoaded(View view) {
        if (view.getId() == R.id.thumb_imageview || view.getId() == R.id.ad_icon) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
