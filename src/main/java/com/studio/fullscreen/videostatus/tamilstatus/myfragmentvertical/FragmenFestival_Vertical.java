/*
 * Lists Tamil "festival" videos in a two-column grid, fetching pages from a remote API and
 * appending more on scroll; a tap plays the video in PlayActivity, sometimes after an interstitial
 * ad. onCreateView builds the adapter, grid and scroll listener, then fetches the first page with
 * CallVideo_Json unless VideoList still holds items from an earlier view. Paging state lives in
 * the static NextToken: CallVideo_Json sets it to "1" and replaces the list, and
 * CallVideo_Json_Loadmore sends it and appends. pos links the tap handler to the ad's dismiss
 * callback, which starts playback of the tapped item after the ad closes.
 */
package com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.studio.fullscreen.videostatus.tamilstatus.AppConfigFile;
import com.studio.fullscreen.videostatus.tamilstatus.EndlessRecyclerViewScrollListener;
import com.studio.fullscreen.videostatus.tamilstatus.PlayActivity;
import com.studio.fullscreen.videostatus.tamilstatus.R;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.VideoModel;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.VideoResponse;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.VideolistAdapter_Portrait;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiClient;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiInterface;
import com.studio.fullscreen.videostatus.tamilstatus.util_file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmenFestival_Vertical extends Fragment {
    /**
     * Static and private to this class, so festival items persist across view recreation without
     * mixing with other categories; a non-empty list skips the initial fetch.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    InterstitialAd interstitialAd;
    /**
     * Index of the last tapped item; onInterstitialDismissed reads it to play that video after the
     * ad.
     */
    int pos;
    VideolistAdapter_Portrait adapter;
    RecyclerView recycleview_video;
    String Language, Category;
    GridLayoutManager Gridlayer;
    ProgressBar progressBar_main;
    /**
     * Value of the "page" query parameter. It is "1" for the first page, then whatever
     * nextPageToken the server returns, or "0" when none comes back, which ends paging.
     */
    static String NextToken;
    ProgressBar probottom;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        Language = "tamil";
        Category = "festival";

        progressBar_main = view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);

        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);


        /*Category Vertical*/
        recycleview_video = view.findViewById(R.id.recycleview_video);
        adapter = new VideolistAdapter_Portrait(getContext(), VideoList, new VideolistAdapter_Portrait.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel video, int position) {
                // Recorded first so the deferred playback after an ad uses this same position.
                pos = position;

                try {
                    // Ad rows (view type 1) are not playable, so taps on them return here; a
                    // lookup failure is logged and the tap continues.
                    if (VideoList.get(position).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The static counter is shared with other screens. With Interstitial_call at 2,
                // the third counted tap (3 > 2) shows a loaded ad and resets the count to 0.
                AppConfigFile.Interstitial_zero++;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        // PlayActivity is not started here; the dismiss callback starts it when
                        // the ad closes.
                        interstitialAd.show();
                    } else {
                        // No ad is loaded, so the video plays immediately and the counter stays
                        // high, so the next tap checks for an ad again.
                        try {
                            VideoModel model = VideoList.get(position);
                            Intent intent = new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl", model.getVid_url());
                            intent.putExtra("videotitile", model.getVid_name());
                            intent.putExtra("videoid", model.getId());
                            intent.putExtra("videothumb", model.getVid_thumb());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        VideoModel model = VideoList.get(position);
                        Intent intent = new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl", model.getVid_url());
                        intent.putExtra("videotitile", model.getVid_name());
                        intent.putExtra("videoid", model.getId());
                        intent.putExtra("videothumb", model.getVid_thumb());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });


        // A row holds two spans; the lookup below gives each item one span or both.
        Gridlayer = new GridLayoutManager(getContext(), 2);
        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int v_type = -1;
                try {
                    // A failure here leaves v_type at -1, which reaches the default branch.
                    v_type = adapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // ads (view type 1) span the full row
                switch (v_type) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }

            }
        });

        recycleview_video.setLayoutManager(Gridlayer);

        // onLoadMore runs as the user scrolls near the bottom; paging follows NextToken rather
        // than the page number passed in.
        EndlessRecyclerViewScrollListener onScrollListener = new EndlessRecyclerViewScrollListener(Gridlayer) {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Stop requesting once the server has signalled the last page with "0".
                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        };
        recycleview_video.addOnScrollListener(onScrollListener);


        // An empty list means a fresh fetch, whose callback attaches the adapter. Otherwise the
        // cached items are shown at once.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }


        // Created with the ad unit id from AppConfigFile and loaded at the end of onCreateView;
        // the tap handler checks isAdLoaded before showing it.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("Constraints", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Constraints", "Interstitial ad dismissed.");
                // Preload the next ad so a later qualifying tap can show one without waiting.
                interstitialAd.loadAd();
                try {
                    // pos still holds the position tapped before the ad, so the matching video
                    // opens.
                    VideoModel model = VideoList.get(pos);
                    Intent intent = new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl", model.getVid_url());
                    intent.putExtra("videotitile", model.getVid_name());
                    intent.putExtra("videoid", model.getId());
                    intent.putExtra("videothumb", model.getVid_thumb());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Constraints", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Constraints", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("Constraints", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("Constraints", "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();

        return view;
    }

    /**
     * First-page load: sets NextToken to "1", shows the main spinner and, when the server reports
     * success, rebuilds VideoList from the response.
     */
    public void CallVideo_Json() {
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Map < String, String > map = new HashMap<>();
        map.put("category", Category);
        map.put("language", Language);
        map.put("page", NextToken);
        // The endpoint URL is decoded from AppConfigFile.mainjson() using URL-safe Base64 with no
        // padding or wrapping, then handed to GetVideo along with the category, language and page
        // parameters.
        byte[] decodedBytes = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String decodedUrl = new String(decodedBytes);
        Call < VideoResponse > call = apiService.GetVideo(decodedUrl,map);
        call .enqueue(new Callback < VideoResponse > () {
            @Override
            public void onResponse(@NonNull Call < VideoResponse > call, @NonNull Response < VideoResponse > response) {

                if (response.body() != null) {
                    // Cleared as soon as any body arrives, ahead of the success check, so an
                    // unsuccessful body also empties the grid.
                    VideoList.clear();
                    VideoResponse resource = response.body();
                    if (resource.success.equalsIgnoreCase("true")) {

                        if (resource.nextPageToken != null) {
                            NextToken = resource.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // Adds the response items to VideoList, the list the adapter was built
                        // with.
                        util_file.listAdWrapper(resource.items,VideoList);

                        // The adapter is attached only here on a first load, so the grid stays
                        // empty until data arrives.
                        recycleview_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        progressBar_main.setVisibility(View.GONE);
                    } else {
                        progressBar_main.setVisibility(View.GONE);
                    }
                } else {
                    progressBar_main.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call < VideoResponse > call, @NonNull Throwable t) {
                progressBar_main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the next page using the current NextToken and appends the result; probottom stays
     * visible until the response or failure comes back.
     */
    public void CallVideo_Json_Loadmore() {
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map < String, String > map = new HashMap<>();
        map.put("category", Category);
        map.put("language", Language);
        map.put("page", NextToken);
        byte[] decodedBytes = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String decodedUrl = new String(decodedBytes);
        Call < VideoResponse > call = apiService.GetVideo(decodedUrl,map);
        call .enqueue(new Callback < VideoResponse > () {
            @Override
            public void onResponse(@NonNull Call < VideoResponse > call, @NonNull Response < VideoResponse > response) {
                // Skip the update if the view was destroyed while the request was in flight, since
                // adapter and probottom belong to that old view.
                if (getView() == null) return;

                if (response.body() != null) {
                    VideoResponse resource = response.body();
                    if (resource.success.equalsIgnoreCase("true")) {

                        if (resource.nextPageToken != null) {
                            NextToken = resource.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // Appends rather than clears, so earlier pages stay in the grid.
                        util_file.listAdWrapper(resource.items,VideoList);

                        adapter.notifyDataSetChanged();
                        probottom.setVisibility(View.GONE);
                    } else {
                        probottom.setVisibility(View.GONE);
                    }
                } else {
                    probottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call < VideoResponse > call, @NonNull Throwable t) {

                probottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Frees this view's ad before the view goes away; a new ad is built on the next
        // onCreateView.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
