/*
 * Shows a paged list of "flirt" category videos in a single vertical column and opens the player
 * for a tapped video, sometimes after a full-screen interstitial ad. onCreateView builds the list,
 * a scroll listener and the ad. CallVideo_Json fetches the first page only when the static
 * VideoList is empty, and CallVideo_Json_Loadmore fetches later pages as the user nears the end.
 * Both fetches send category, language and page to the same decoded URL and store the returned
 * next-page token in the static NextToken, where "0" means there are no more pages. The tapped
 * position is kept in pos so the ad's dismiss callback can open the same video.
 */
package com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.studio.fullscreen.videostatus.tamilstatus.adapter.VideolistAdapter_Landscape;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiClient;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiInterface;
import com.studio.fullscreen.videostatus.tamilstatus.util_file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentFlirt_Horizontal extends Fragment {

    RecyclerView recycleview_video;
    ProgressBar progressBar_main, probottom;
    /**
     * Static, so the loaded items outlive the fragment's view: when the view is rebuilt and the
     * list already holds items, onCreateView reattaches the adapter instead of fetching page one
     * again.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    /**
     * Page to request next: "1" before the first fetch, then the server's token, or "0" once a
     * response carries no token, which stops load-more.
     */
    static String NextToken;
    String Language, Category;
    LinearLayoutManager linearVertical;
    VideolistAdapter_Landscape adapter;

    InterstitialAd interstitialAd;
    /**
     * Adapter position of the last tap that passed the view-type check, read later by
     * onInterstitialDismissed to open that video after the ad closes.
     */
    int pos;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Sent as the language and category query values on every request from this fragment.
        Language = "tamil";
        Category = "flirt";

        progressBar_main = view.findViewById(R.id.progressBar);
        // Both spinners start hidden; each fetch shows its own spinner and hides it again on every
        // response path and on failure.
        progressBar_main.setVisibility(View.GONE);
        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);
        recycleview_video = view.findViewById(R.id.recycleview_video);
        // The adapter is built on the shared static list, so changing VideoList and calling
        // notifyDataSetChanged is enough to update the screen.
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel videoDetailsModel, int pos) {
                FragmentFlirt_Horizontal.this.pos = pos;

                try {
                    // Taps on items of view type 1 do nothing; an exception here is only printed,
                    // and the tap goes on to the ad logic.
                    if (VideoList.get(pos).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Interstitial_zero is a counter kept in AppConfigFile, so every screen that bumps
                // it counts toward the same ad. Example with Interstitial_call at 3: taps one to
                // three open the player directly, and tap four makes the counter 4, which is above
                // 3, so a loaded ad is shown and the counter resets to 0.
                AppConfigFile.Interstitial_zero++;

                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    if (interstitialAd.isAdLoaded()) {
                        // Reset only when an ad is actually shown; the player is then opened from
                        // onInterstitialDismissed rather than here.
                        AppConfigFile.Interstitial_zero = 0;
                        interstitialAd.show();
                    } else {
                        // No ad is ready, so the counter stays above the limit and the next tap
                        // tries the ad again, while this tap opens the player at once.
                        try {
                            VideoModel videoDetailsModel1 = VideoList.get(pos);
                            // The four extras carry the url, title, id and thumbnail under these
                            // exact key strings, including the spelling "videotitile".
                            Intent intent = new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl", videoDetailsModel1.getVid_url());
                            intent.putExtra("videotitile", videoDetailsModel1.getVid_name());
                            intent.putExtra("videoid", videoDetailsModel1.getId());
                            intent.putExtra("videothumb", videoDetailsModel1.getVid_thumb());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Below the limit the player opens straight away with the same four extras.
                    try {
                        VideoModel videoDetailsModel1 = VideoList.get(pos);
                        Intent intent = new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl", videoDetailsModel1.getVid_url());
                        intent.putExtra("videotitile", videoDetailsModel1.getVid_name());
                        intent.putExtra("videoid", videoDetailsModel1.getId());
                        intent.putExtra("videothumb", videoDetailsModel1.getVid_thumb());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // The same manager is handed to the scroll listener, which uses it to tell when the end of
        // the list is near.
        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleview_video.setLayoutManager(linearVertical);

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A token of "0" means the last page was reached, so further scrolling sends no
                // request.
                if (!NextToken.equalsIgnoreCase("0"))
                    CallVideo_Json_Loadmore();
            }
        };
// Adds the scroll listener to RecyclerView
        recycleview_video.addOnScrollListener(scrollListener);

        // Only an empty list triggers the first-page fetch; CallVideo_Json attaches the adapter
        // itself once the data arrives.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }

        // A new ad object is created, and loading starts, each time the view is created, using the
        // placement id from AppConfigFile.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("Constraints", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Constraints", "Interstitial ad dismissed.");
                // Starts loading the next ad at once so it can be ready when a later tap passes
                // the counter again.
                interstitialAd.loadAd();
                // Opens the video whose position was saved in pos by the tap that led to this ad.
                try {
                    VideoModel videoDetailsModel1 = VideoList.get(pos);
                    Intent intent = new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl", videoDetailsModel1.getVid_url());
                    intent.putExtra("videotitile", videoDetailsModel1.getVid_name());
                    intent.putExtra("videoid", videoDetailsModel1.getId());
                    intent.putExtra("videothumb", videoDetailsModel1.getVid_thumb());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A load error is only logged; the click handler then takes its not-loaded branch and
            // opens the player directly.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Constraints", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("Constraints", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("Constraints", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("Constraints", "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
        return view;
    }

    /**
     * Loads page one and replaces the list contents with it.
     */
    public void CallVideo_Json() {
        // Paging restarts from "1", and this value goes into the query map below.
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String url;
        Map<String, String> map = new HashMap<>();
        map.put("category", Category);
        map.put("language", Language);
        map.put("page", NextToken);

        // The string from mainjsonlandscape() is decoded with URL-safe, unpadded, unwrapped flags
        // into the request URL; FragmenAttitude_Vertical decodes mainjson() instead.
        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        url = new String(data);

        // GetVideo takes the full URL plus the query map; enqueue runs the request in the
        // background and delivers one of the callbacks later.
        Call<VideoResponse> call = apiService.GetVideo(url, map);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull final Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if (response.body() != null) {
                    // The list is cleared only once a body arrives, so a failed or empty reply
                    // leaves the earlier items in place.
                    VideoList.clear();
                    final VideoResponse videoResponse = response.body();
                    // success is compared as text ignoring case, so "TRUE" also passes; any other
                    // value only hides the spinner.
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        // A missing nextPageToken becomes "0", which onLoadMore treats as the end
                        // of the list.
                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";

                        util_file.listAdWrapper(videoResponse.items, VideoList);
                        // The adapter is attached here rather than in onCreateView, so the list
                        // appears only once the first page is in place.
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
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                progressBar_main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the page named by NextToken and merges the reply into VideoList.
     */
    public void CallVideo_Json_Loadmore() {
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String url;
        Map<String, String> map = new HashMap<>();
        map.put("category", Category);
        map.put("language", Language);
        map.put("page", NextToken);

        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        url = new String(data);

        Call<VideoResponse> call = apiService.GetVideo(url, map);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull final Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // The reply can arrive after the view is destroyed; returning then keeps the
                // callback away from views that no longer exist.
                if (getView() == null) return;
                if (response.body() != null) {
                    final VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";

                        // There is no clear beforehand, unlike the first load, so the existing
                        // items stay in the list that listAdWrapper receives.
                        util_file.listAdWrapper(videoResponse.items, VideoList);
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
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                // NextToken is left as it was, so the next onLoadMore call asks for the same page.
                probottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The ad is released before the view goes; the next onCreateView builds a fresh one.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
