/*
 * Shows a paged two-column grid of "attitude" category videos and opens the player for a tapped
 * video, sometimes after a full-screen interstitial ad. onCreateView wires the portrait adapter, a
 * grid whose rows span by view type, a scroll listener and the ad. CallVideo_Json fetches page one
 * only when the static VideoList is empty, and CallVideo_Json_Loadmore fetches later pages while
 * NextToken is not "0". Both requests send category, language and page to a URL decoded from
 * AppConfigFile.mainjson(). The tapped position is kept in pos so the ad's dismiss callback can
 * open the same video.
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

public class FragmenAttitude_Vertical extends Fragment {

    RecyclerView recycleview_video;
    ProgressBar progressBar_main, probottom;
    /**
     * Static, so items fetched earlier remain when the view is recreated; onCreateView then only
     * reattaches the adapter instead of fetching again.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    /**
     * Set to "1" by the first load, then to the server's next-page token, or to "0" when none is
     * returned, which ends paging.
     */
    static String NextToken;
    String Language, Category;
    VideolistAdapter_Portrait adapter;
    GridLayoutManager Gridlayer;
    InterstitialAd interstitialAd;
    /**
     * Position saved by the click handler so onInterstitialDismissed knows which video to open
     * once the ad closes.
     */
    int pos;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Fixed query values for this screen, sent as language and category on every request.
        Language = "tamil";
        Category = "attitude";

        progressBar_main = view.findViewById(R.id.progressBar);
        // Both progress bars start hidden; the first load uses progressBar_main and load-more uses
        // probottom.
        progressBar_main.setVisibility(View.GONE);
        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);
        recycleview_video = view.findViewById(R.id.recycleview_video);
        // The adapter is built on the same static list that the fetch callbacks change, so
        // notifyDataSetChanged alone refreshes the grid.
        adapter = new VideolistAdapter_Portrait(getContext(), VideoList, new VideolistAdapter_Portrait.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel videoDetailsModel, int pos) {

                FragmenAttitude_Vertical.this.pos = pos;

                try {
                    // Items of view type 1 ignore taps; if reading the item throws, the error is
                    // printed and the tap still continues below.
                    if (VideoList.get(pos).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The counter lives in AppConfigFile and is bumped before the comparison, so with
                // Interstitial_call at 2 the third tap (counter 3 > 2) is the first one that can
                // show an ad.
                AppConfigFile.Interstitial_zero++;

                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    // Only a loaded ad resets the counter; the player then opens from
                    // onInterstitialDismissed.
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        interstitialAd.show();
                    } else {
                        // With no ad ready the counter is not reset, so every following tap tries
                        // the ad again until one has loaded.
                        try {
                            VideoModel videoDetailsModel1 = VideoList.get(pos);
                            // Passes the url, title, id and thumbnail to PlayActivity under the
                            // key strings used throughout this file, including "videotitile".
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
                    // Under the limit the video opens directly with the same extras.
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
        // Two columns per row; the lookup below decides whether an item fills one or both.
        Gridlayer = new GridLayoutManager(getContext(), 2);
        // View type 1 takes the full row, view type 0 half of it
        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Starts at -1 so that, if getItemViewType throws, the switch falls to its default
                // branch.
                int itemViewType = -1;
                try {
                    itemViewType = adapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: a view type 0 item returns span 1 and sits beside another, while a view
                // type 1 item returns 2 and fills the whole row.
                switch (itemViewType) {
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

        // The scroll listener gets the grid manager so it can measure how close the user is to the
        // last item.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(Gridlayer) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A token of "0" marks the last page, so no further requests are sent.
                if (!NextToken.equalsIgnoreCase("0"))
                    CallVideo_Json_Loadmore();
            }
        };
// Adds the scroll listener to RecyclerView
        recycleview_video.addOnScrollListener(scrollListener);
        
        // The first page is fetched only for an empty list, and that fetch attaches the adapter
        // when data arrives.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }

        // A fresh ad is created per view using the placement id from AppConfigFile, and is
        // destroyed again in onDestroyView.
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
                // Reloads right after dismissal so the next tap that passes the counter can show
                // an ad.
                interstitialAd.loadAd();
                // Opens the video chosen by the tap that triggered the ad, using the saved pos.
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

            // Errors are only logged; until a later load succeeds, taps past the limit open the
            // player directly.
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
     * Fetches page one, clears the list and fills it with the new items.
     */
    public void CallVideo_Json() {
        // Paging restarts at "1" before the value goes into the query map.
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String url;
        Map<String, String> map = new HashMap<>();
        map.put("category", Category);
        map.put("language", Language);
        map.put("page", NextToken);

        // mainjson() supplies an encoded string, decoded here with URL-safe, unpadded, unwrapped
        // flags into the request URL; the horizontal flirt fragment uses mainjsonlandscape()
        // instead.
        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        url = new String(data);

        // The URL and the query map form the request; enqueue returns at once and answers through
        // one of the callbacks below.
        Call<VideoResponse> call = apiService.GetVideo(url, map);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull final Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if (response.body() != null) {
                    // Clearing waits for a non-null body, so a failed request leaves the previous
                    // items on screen.
                    VideoList.clear();
                    final VideoResponse videoResponse = response.body();
                    // success must equal "true" ignoring case; anything else only hides the
                    // spinner.
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        // No nextPageToken means this was the last page, recorded as "0" for
                        // onLoadMore.
                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";

                        util_file.listAdWrapper(videoResponse.items, VideoList);
                        // The adapter is attached here, so the grid stays empty until the first
                        // page has been put into VideoList.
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
     * Requests the page named by NextToken and adds its items to the existing list.
     */
    public void CallVideo_Json_Loadmore() {
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String url;
        Map<String, String> map = new HashMap<>();
        map.put("category", Category);
        map.put("language", Language);
        // Uses whatever token the previous response stored, so pages are requested in the order
        // the server hands them out.
        map.put("page", NextToken);

        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        url = new String(data);

        Call<VideoResponse> call = apiService.GetVideo(url, map);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull final Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // The view may already be gone when the reply arrives; returning then avoids
                // touching destroyed views.
                if (getView() == null) return;
                if (response.body() != null) {
                    final VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";

                        // Nothing is cleared first, so earlier pages stay in the list that
                        // listAdWrapper receives.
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
                // The token is not changed on failure, so the next onLoadMore asks for the same
                // page again.
                probottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before the view; onCreateView builds and loads a new one next time.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
