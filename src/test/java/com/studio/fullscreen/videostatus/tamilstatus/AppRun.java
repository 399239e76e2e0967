package com.studio.fullscreen.videostatus.tamilstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.studio.fullscreen.videostatus.tamilstatus.adapter.Pager_Landscape;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.Pager_Portrait;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import videoserver.VideoServer;

/**
 * Runs the app as Android would for the tests and the README's start: the stubs/ video server on
 * this machine, AppConfigFile pointed at it, and the manifest's launcher activity started. As a
 * test rule, it points the app at the server before each test and settles the app after it.
 */
public class AppRun extends ExternalResource {

    private static VideoServer server;

    @Override
    protected void before() throws Exception {
        server();
    }

    @Override
    protected void after() {
        try {
            settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the stubs/ video server once for the JVM and points the app at it.
     */
    public static VideoServer server() throws Exception {
        if (server == null) {
            server = VideoServer.start(0);
        }
        AppConfigFile.server = server.url();
        return server;
    }

    /**
     * Starts the activity that the manifest names as launcher, through to visible, as in a new
     * process: the static state that the app keeps, its tap count and the category fragments'
     * lists, starts empty again rather than as an earlier test left it.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        AppConfigFile.Interstitial_zero = 0;
        for (int tab = 1; tab < 15; tab++) {
            for (Fragment page : new Fragment[] {new Pager_Portrait(null, 15).getItem(tab), new Pager_Landscape(null, 15).getItem(tab)}) {
                for (Field field : page.getClass().getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == ArrayList.class) {
                        field.setAccessible(true);
                        ((List<?>) field.get(null)).clear();
                    }
                }
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Lets the main thread run, as the app's frames and server answers come in, until done holds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * Waits until the list has its adapter and at least that many rows.
     */
    public static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
    }

    /**
     * Chooses a tab as a person would and returns the view of the page that it shows.
     */
    public static View showTab(Activity activity, int tab) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(tab).select();
        final Fragment[] page = new Fragment[1];
        await(() -> {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                    page[0] = fragment;
                }
            }
            return page[0] != null;
        });
        return page[0].getView();
    }

    /**
     * What row i of a list shows: its title, or "[ad]" for a native-ad slot.
     */
    public static String row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        TextView title = holder.itemView.findViewById(R.id.video_title);
        if (title == null) {
            title = holder.itemView.findViewById(R.id.ad_name);
        }
        return title == null ? "[ad]" : title.getText().toString();
    }

    /**
     * Lets the app draw its next frames, then waits for the requests that they sent and runs
     * their answers, so that none lands in what comes next.
     */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        await(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
