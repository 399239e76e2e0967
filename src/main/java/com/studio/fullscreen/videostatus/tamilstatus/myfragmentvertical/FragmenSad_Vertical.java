/*
 * Shows a two-column grid of videos for a fixed language and category, fetched page by page from a
 * remote endpoint. The first request fills a static list shared by every instance of the class,
 * and scrolling near the end appends further pages using the static NextToken until it becomes
 * "0". Tapping a video row counts taps in AppConfigFile. Once the count passes a threshold and an
 * interstitial is loaded, the ad is shown and the player opens when it is dismissed; otherwise
 * PlayActivity opens at once.
 */
package com.studio.fullscreen.videostatus.tamilstatus.myfragmentvertical;

import android.content.Context;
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

public class FragmenSad_Vertical extends Fragment {

    RecyclerView recycleview_video;
    /**
     * Static, so the rows outlive this fragment's view; a recreated fragment finds them here and
     * skips the first fetch (see the check before CallVideo_Json is called).
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    VideolistAdapter_Portrait adapter;
    GridLayoutManager Gridlayer;
    InterstitialAd interstitialAd;
    /**
     * Position of the last tapped row, read back in onInterstitialDismissed to open the video the
     * ad interrupted.
     */
    int pos;
    ProgressBar progressBar_main, probottom;

    String Language,
    Category;

    /**
     * Page token shared by all instances: "1" for the first request, then the server's
     * nextPageToken after each successful response, and "0" once none is sent, which stops
     * load-more requests.
     */
    static String NextToken;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Fixed values sent as the "language" and "category" query parameters on every request.
        Language = "tamil";
        Category = "sad";

        progressBar_main = view.findViewById(R.id.progressBar);
        // Both spinners start hidden; the main one shows during the first page and probottom
        // during load-more requests.
        progressBar_main.setVisibility(View.GONE);

        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);

        recycleview_video = view.findViewById(R.id.recycleview_video);

        adapter = new VideolistAdapter_Portrait(getContext(), VideoList, new VideolistAdapter_Portrait.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel item, int position) {
                pos = position;


                try {
                    VideoModel model = VideoList.get(position);
                    // view type 1 is a native ad row, not a video
                    if (model.getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The counter lives in AppConfigFile, so taps in any screen that uses it add up.
                // Example: with Interstitial_call at 3, the first three taps open the player
                // directly, and the fourth makes the counter 4, which is greater than 3. If no ad
                // is loaded then, the counter is not reset, so every later tap checks again until
                // one is ready.
                AppConfigFile.Interstitial_zero++;

                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    if (interstitialAd.isAdLoaded()) {
                        // Playback is not started here; onInterstitialDismissed opens the video at
                        // pos after the ad closes.
                        AppConfigFile.Interstitial_zero = 0;// first make zero
                        interstitialAd.show();
                    } else {


                        try {

                            VideoModel model = VideoList.get(position);
                            // The same four extras are built in three places; keep the keys
                            // identical in all of them.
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

        // Rows whose view type is 1 span both columns and rows of type 0 take one column.
        Gridlayer = new GridLayoutManager(getContext(), 2);
        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int from_index = -1;
                try {
                    from_index = adapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (from_index) {
                    case 1:
                        return 2;
                    case 0:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        recycleview_video.setLayoutManager(Gridlayer);

        //Load More VideoList
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(Gridlayer) {
            // A new page is requested only while NextToken is not "0", that is, while the server
            // has reported another page.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list

                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }

            }
        };
        // Adds the scroll listener to RecyclerView
        recycleview_video.addOnScrollListener(scrollListener);

        // If an earlier view already filled the static list, the adapter is bound at once and no
        // request is made. Otherwise the adapter is set when the first page arrives.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }


        // The ad is loaded once here and reloaded after each dismissal, so one may be ready the
        // next time the tap counter passes the threshold.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("Constraints", "Interstitial ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Constraints", "Interstitial ad dismissed.");

                interstitialAd.loadAd();

                try {

                    // pos holds the row tapped just before the ad was shown, so that video opens
                    // once the ad closes.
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
     * Resets the token to "1" and requests the first page. On success it replaces the shared
     * list's contents and binds the adapter.
     */
    public void CallVideo_Json() {

        NextToken = "1";

        progressBar_main.setVisibility(View.VISIBLE);
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        Map<String, String> parameter = new HashMap<>();
        parameter.put("category", Category);
        parameter.put("language", Language);
        parameter.put("page", NextToken);


        // The endpoint is kept encoded in AppConfigFile and decoded on every call with URL-safe,
        // no-wrap, no-padding flags. It is passed as the full request URL, and the parameter map
        // is added to it as the query string.
        byte[] to_decode = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url = new String(to_decode);

        Call<VideoResponse> call = apiService.GetVideo(url, parameter);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {


                if (response.body() != null) {

                    // The list is cleared only once a body arrives, so a failed request leaves the
                    // earlier rows in place.
                    VideoList.clear();
                    VideoResponse resp = response.body();
                    if (resp.success.equalsIgnoreCase("true")) {

                        // A missing token becomes "0", which makes onLoadMore stop asking for more
                        // pages.
                        if (resp.nextPageToken != null) {
                            NextToken = resp.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // util_file.listAdWrapper fills VideoList from resp.items; the adapter
                        // holds that same list, so notifying it is enough to redraw.
                        util_file.listAdWrapper(resp.items, VideoList);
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
     * Sends the same request with the current NextToken and appends the results without clearing
     * the list, showing the bottom spinner meanwhile.
     */
    public void CallVideo_Json_Loadmore() {

        probottom.setVisibility(View.VISIBLE);
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        Map<String, String> parameter = new HashMap<>();
        parameter.put("category", Category);
        parameter.put("language", Language);
        parameter.put("page", NextToken);


        byte[] to_decode = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url = new String(to_decode);

        Call<VideoResponse> call = apiService.GetVideo(url, parameter);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // If the fragment's view is gone by the time the response arrives, nothing is
                // updated.
                if (getView() == null) return;

                if (response.body() != null) {
                    VideoResponse resp = response.body();
                    if (resp.success.equalsIgnoreCase("true")) {

                        if (resp.nextPageToken != null) {
                            NextToken = resp.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // New rows are added after the existing ones, and notifyDataSetChanged
                        // redraws the whole grid.
                        util_file.listAdWrapper(resp.items, VideoList);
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
                probottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The interstitial is released together with the view, and the next onCreateView creates a
        // new one.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
