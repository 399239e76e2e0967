/*
 * Runs the app through AppRun against the stubs/ video server, or against a JDK HttpServer that
 * takes its place, and checks the category lists' rows, layout, paging, native-ad slots and
 * spinners. serveInstead points AppConfigFile.server at a handler on a free loopback port, so
 * every request the app sends from then on reaches that handler. The AppRun rule points the app
 * back at the video server before each test and settles pending requests after it. Most tests that
 * replace the server settle and stop it in a finally block, so no answer lands in the next test.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The category lists, their paging and their native ads, and what they do when the server
 * fails them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Rule
    public final AppRun appRun = new AppRun();

    /**
     * The first page of "love" as rows: six videos, then the ad slot that listAdWrapper adds after
     * every sixth video, then two more, nine rows in all.
     */
    private static final List<String> FIRST_LOVE_VIDEOS = Arrays.asList("Kadhal Mazhai", "Un Kannil", "Anbe Anbe",
            "Nenjukkul Peidhidum", "Kadhal Sadugudu", "En Uyir Nee", "[ad]", "Mounam Pesiyadhe", "Ninaithu Ninaithu");

    /**
     * Launches a fresh activity, so the static lists start empty, then selects the tab and waits
     * until its list has at least rows rows.
     */
    private static RecyclerView list(int tab, int rows) throws Exception {
        RecyclerView list = AppRun.showTab(AppRun.launch().get(), tab).findViewById(R.id.recycleview_video);
        AppRun.awaitRows(list, rows);
        return list;
    }

    @Test
    public void aPortraitCategoryShowsItsFirstPageInTwoColumnsWithAdsAcrossBoth() throws Exception {
        RecyclerView list = list(1, FIRST_LOVE_VIDEOS.size());
        for (int i = 0; i < FIRST_LOVE_VIDEOS.size(); i++) {
            assertEquals(FIRST_LOVE_VIDEOS.get(i), AppRun.row(list, i));
        }
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // Position 5 is a video filling one of the two columns; position 6 is the ad slot, which
        // spans both.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(5));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(6));
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeCategoryShowsItsFirstPageInOneColumn() throws Exception {
        RecyclerView list = list(1, FIRST_LOVE_VIDEOS.size());
        for (int i = 0; i < FIRST_LOVE_VIDEOS.size(); i++) {
            assertEquals(FIRST_LOVE_VIDEOS.get(i), AppRun.row(list, i));
        }
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void scrollingAppendsTheNextPageAndStopsAfterTheLast() throws Exception {
        // Landscape "love": ten videos, eight a page. Its requests are counted on the way.
        String videoServer = AppConfigFile.server;
        AtomicInteger loveRequests = new AtomicInteger();
        // Forwards each request to the video server captured above, before serveInstead repointed
        // AppConfigFile.server; substring(1) drops the path's leading slash because that address
        // already ends in one.
        HttpServer counting = serveInstead(exchange -> {
            if (exchange.getRequestURI().getQuery() != null && exchange.getRequestURI().getQuery().contains("category=love")) {
                loveRequests.incrementAndGet();
            }
            try (InputStream answer = new URL(videoServer + exchange.getRequestURI().toString().substring(1)).openStream()) {
                reply(exchange, answer.readAllBytes());
            }
        });
        try {
            RecyclerView list = list(1, 9);
            // Showing the last row brings it within the scroll threshold, so page 2 is asked for.
            // It adds two videos, the ninth and tenth; 10 is not a multiple of 6, so no ad
            // follows: 9 + 2 = 11 rows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppRun.await(() -> list.getAdapter().getItemCount() == 11);
            assertEquals("Kannana Kanne", AppRun.row(list, 10));

            // Scrolling up and back to the end must send no third request, so the count stays at
            // two: the first page and the second.
            AppRun.settle();
            list.scrollToPosition(0);
            AppRun.settle();
            list.scrollToPosition(10);
            AppRun.settle();
            assertEquals(2, loveRequests.get());
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            counting.stop(0);
        }
    }

    @Test
    public void eachAdSlotShowsItsNativeAd() throws Exception {
        RecyclerView list = list(1, 7);
        ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(6, 0);
        AppRun.await(() -> list.findViewHolderForAdapterPosition(6) != null);
        View ad = list.findViewHolderForAdapterPosition(6).itemView;
        AppRun.await(() -> ad.findViewById(R.id.native_ad_call_to_action) != null);

        assertEquals(View.VISIBLE, ad.findViewById(R.id.native_plain).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.native_ad_call_to_action).getVisibility());
        // Exactly one child, so binding the slot leaves a single options view in the container.
        assertEquals(1, ((LinearLayout) ad.findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void aServerThatIsDownHidesTheSpinnersAndKeepsTheList() throws Exception {
        // The love tab loads from the real server first, so there is a list to keep.
        Activity activity = AppRun.launch().get();
        RecyclerView loaded = AppRun.showTab(activity, 1).findViewById(R.id.recycleview_video);
        AppRun.awaitRows(loaded, 1);
        AppRun.settle();
        // A server that is started and stopped at once leaves AppConfigFile.server at a loopback
        // port with nothing listening, so every later request fails.
        serveInstead(exchange -> { }).stop(0);

        // Tab 4 has not loaded yet, so its first-page request fails.
        View page = AppRun.showTab(activity, 4);
        assertSpinnerGoesWithNoList(page);

        page = AppRun.showTab(activity, 1);
        RecyclerView list = page.findViewById(R.id.recycleview_video);
        View probottom = page.findViewById(R.id.probottom);
        AppRun.settle();
        int rows = list.getAdapter().getItemCount();
        // Scrolling far past any list height reaches the end and asks for the next page, and the
        // bottom spinner shows before the failed answer arrives.
        list.scrollBy(0, 100_000);
        assertEquals(View.VISIBLE, probottom.getVisibility());
        AppRun.settle();
        // Once the failure has been handled, the spinner is gone and the rows already shown stay.
        assertEquals(View.GONE, probottom.getVisibility());
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void anAnswerWithoutSuccessHidesTheSpinnerAndShowsNoVideos() throws Exception {
        // "success" is the string "false", yet items and a next-page token are present; none of
        // the items may be shown.
        String answer = "{\"success\":\"false\",\"items\":[{\"id\":\"x\",\"title\":\"Not to be shown\"}],\"nextPageToken\":\"2\"}";
        HttpServer refusing = serveInstead(exchange -> reply(exchange, answer.getBytes(StandardCharsets.UTF_8)));
        try {
            View page = AppRun.showTab(AppRun.launch().get(), 6);
            assertSpinnerGoesWithNoList(page);
        } finally {
            // Settles before stopping, so the app's request is answered rather than cut off.
            AppRun.settle();
            refusing.stop(0);
        }
    }

    @Test
    public void anErrorStatusHidesTheSpinnersOfEveryPortraitCategory() throws Exception {
        assertAnErrorStatusHidesEachTabsSpinners();
    }

    @Test
    @Config(qualifiers = "land")
    public void anErrorStatusHidesTheSpinnersOfEveryLandscapeCategory() throws Exception {
        assertAnErrorStatusHidesEachTabsSpinners();
    }

    /**
     * Has the server answer every category's first page with an error status and no body, then
     * every next page, and checks each tab's spinner after either.
     */
    private static void assertAnErrorStatusHidesEachTabsSpinners() throws Exception {
        // Every request gets status 500 with no body, so each of tabs 1 to 14 must hide its
        // spinner without attaching a list.
        HttpServer failing = serveInstead(VideoListTest::replyWithError);
        try {
            Activity activity = AppRun.launch().get();
            for (int tab = 1; tab < 15; tab++) {
                View page = AppRun.showTab(activity, tab);
                assertSpinnerGoesWithNoList(page);
            }
        } finally {
            AppRun.settle();
            failing.stop(0);
        }

        // Twenty videos are more than the screen shows, so scrolling to the end asks for page 2
        // through the token "2".
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            items.append(i == 1 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"title\":\"Video ").append(i).append("\"}");
        }
        byte[] firstPage = ("{\"success\":\"true\",\"items\":[" + items + "],\"nextPageToken\":\"2\"}").getBytes(StandardCharsets.UTF_8);
        Set<String> nextPagesAsked = ConcurrentHashMap.newKeySet();
        HttpServer failingNextPages = serveInstead(exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // First pages carry page=1; any other query is a next-page request.
            if (query.contains("page=1")) {
                reply(exchange, firstPage);
            } else {
                // Keeps only the category name; the set counts each category once however often it
                // asks.
                nextPagesAsked.add(query.replaceAll(".*category=([a-z]+).*", "$1"));
                replyWithError(exchange);
            }
        });
        try {
            Activity activity = AppRun.launch().get();
            for (int tab = 1; tab < 15; tab++) {
                View page = AppRun.showTab(activity, tab);
                RecyclerView list = page.findViewById(R.id.recycleview_video);
                AppRun.awaitRows(list, 1);
                list.scrollBy(0, 100_000);
                AppRun.settle();
                assertEquals(View.GONE, page.findViewById(R.id.probottom).getVisibility());
            }
            // All 14 categories asked for a next page, so each spinner check above followed a
            // failed request.
            assertEquals(14, nextPagesAsked.size());
        } finally {
            AppRun.settle();
            failingNextPages.stop(0);
        }
    }

    /**
     * Waits for the page's main spinner to go, and checks that no list was attached.
     */
    private static void assertSpinnerGoesWithNoList(View page) throws InterruptedException {
        View spinner = page.findViewById(R.id.progressBar);
        AppRun.await(() -> spinner.getVisibility() == View.GONE);
        assertNull(((RecyclerView) page.findViewById(R.id.recycleview_video)).getAdapter());
    }

    /**
     * Serves the app from this handler instead of the video server, on this machine.
     */
    private static HttpServer serveInstead(HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        // Same shape as the video server's address, with a trailing slash, so the app's paths
        // append to it unchanged.
        AppConfigFile.server = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        return server;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        // The length given is the exact body length, so the client reads exactly that many bytes.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void replyWithError(HttpExchange exchange) throws IOException {
        // A length of -1 means the response has no body.
        exchange.sendResponseHeaders(500, -1);
        exchange.close();
    }
}
