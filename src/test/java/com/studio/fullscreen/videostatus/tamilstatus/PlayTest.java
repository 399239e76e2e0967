/*
 * Tests the tap path from a video row to the player. A helper scrolls to a row and clicks it, and
 * the started intents are read through the application shadow. The cases cover a plain tap, a tap
 * that reaches the interstitial threshold, and a tap on an ad slot. Every test starts from a fresh
 * launch, so the shared tap counter begins at 0.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * A tap on a video plays it, and every few taps an interstitial comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Rule
    public final AppRun appRun = new AppRun();

    /**
     * Robolectric records activities started by the app instead of running them, so each test can
     * read the intent that a tap sent.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppRun.launch().get();
    }

    /**
     * Taps a row of the list of a tab, once the tab shows at least that many rows.
     */
    private void tap(int tab, int position) throws Exception {
        RecyclerView list = AppRun.showTab(activity, tab).findViewById(R.id.recycleview_video);
        // Rows arrive from the server, so this waits until the list reaches the requested position
        // before scrolling to it.
        AppRun.awaitRows(list, position + 1);
        ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Scrolling lays the row out at the top. Its holder exists only after the next layout
        // pass.
        AppRun.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Video rows take clicks on Clickview. Rows without it, such as ad slots, are clicked on
        // the whole item.
        if (row.itemView.findViewById(R.id.Clickview) != null) {
            row.itemView.findViewById(R.id.Clickview).performClick();
        } else {
            row.itemView.performClick();
        }
    }

    private void assertPlays(Intent intent, String id, String title) {
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // The URL and the thumbnail are built on the server base, so they follow whatever port the
        // server took.
        assertEquals(AppConfigFile.server + "media/" + id + ".mp4", intent.getStringExtra("videourl"));
        assertEquals(title, intent.getStringExtra("videotitile"));
        assertEquals(id, intent.getStringExtra("videoid"));
        assertEquals(AppConfigFile.server + "placeholder.png", intent.getStringExtra("videothumb"));
    }

    @Test
    public void tappingAVideoPlaysItFullScreenWithItsTitle() throws Exception {
        // Tab 2 (Sad), row 1 is the second video, with no ad slot before row 6. The counter goes
        // from 0 to 1, below Interstitial_call (3), so the player opens at once.
        tap(2, 1);
        Intent intent = app.getNextStartedActivity();
        assertPlays(intent, "p-sad-02", "Thanimai");
        assertEquals(1, AppConfigFile.Interstitial_zero);

        // Runs the player from the captured intent to check what it actually loads.
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.play_video);
        assertEquals(intent.getStringExtra("videourl"), shadowOf(video).getVideoURIString());
        assertEquals("Thanimai", ((TextView) player.findViewById(R.id.play_title)).getText().toString());
    }

    @Test
    public void theTapPastInterstitialCallShowsTheAdThenOpensTheVideo() throws Exception {
        // Starting the counter at Interstitial_call makes this tap the one that shows the
        // interstitial. The counter drops back to 0 and the player waits.
        AppConfigFile.Interstitial_zero = AppConfigFile.Interstitial_call;
        tap(2, 2);
        assertEquals(0, AppConfigFile.Interstitial_zero);
        // Nothing has started right after the tap, so the interstitial comes before the video.
        assertNull(app.peekNextStartedActivity());

        // The player starts only once the main loop has run further.
        AppRun.await(() -> app.peekNextStartedActivity() != null);
        assertPlays(app.getNextStartedActivity(), "p-sad-03", "Vali Theriyuma");
    }

    @Test
    public void aTapOnAnAdRowOpensNothing() throws Exception {
        // Tab 1, row 6: rows 0 to 5 are videos and row 6 is the first native-ad slot. Settling
        // runs any late answers; after that no activity has started and the counter is still 0.
        tap(1, 6);
        AppRun.settle();
        assertNull(app.getNextStartedActivity());
        assertEquals(0, AppConfigFile.Interstitial_zero);
    }
}
