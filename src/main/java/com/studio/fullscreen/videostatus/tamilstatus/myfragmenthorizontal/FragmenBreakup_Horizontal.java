/*
 * Shows a paged, vertically scrolling list of videos for a fixed language and category, fetched
 * from a remote API with Retrofit. onCreateView builds the adapter over the static VideoList and
 * fetches page one only when that list is empty. It asks for the next page whenever the
 * endless-scroll listener fires and NextToken is not "0". Item clicks count toward an interstitial
 * ad: once a shared counter passes AppConfigFile.Interstitial_call and an ad is loaded, the ad is
 * shown and PlayActivity opens when it is dismissed. Otherwise PlayActivity opens at once with the
 * clicked video's details.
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

public class FragmenBreakup_Horizontal extends Fragment {

    /**
     * Static, so the loaded pages outlive the fragment's view and instance; a new onCreateView
     * with a non-empty list reuses them without a network call.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    /**
     * Page token sent as the page parameter. It is set to "1" before the first fetch and replaced
     * by each response's nextPageToken. It becomes "0" when a response has none, which stops
     * further load-more requests.
     */
    static String NextToken;
    String Language;
    String Category;
    VideolistAdapter_Landscape adapter;
    ProgressBar progressBar_main;
    ProgressBar probottom;
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;
    /**
     * Position of the last clicked item, read again when the interstitial is dismissed to pick the
     * video to play.
     */
    int pos;
    InterstitialAd interstitialAd;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Fixed values sent as the language and category query parameters in both fetch methods.
        Language = "tamil";
        Category = "breakup";
        // Both progress bars start hidden and are shown only while their request is in flight.
        progressBar_main = view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);

        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);

        recycleview_video = view.findViewById(R.id.recycleview_video);

        VideolistAdapter_Landscape.ITEMClickListener itemClickListner = new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel videoModel, int position) {
                // Stored before anything else so onInterstitialDismissed can open the same item
                // later.
                pos = position;
                try {
                    // Ad rows (viewtype 1) are ignored and do not count toward the interstitial;
                    // if the lookup throws, the click still goes ahead.
                    VideoModel currentItem = VideoList.get(position);
                    if (currentItem.getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shared click counter kept in AppConfigFile. Example: with Interstitial_call at 3
                // and the counter at 3, this click makes it 4, which passes the threshold. If the
                // ad is loaded, the counter resets to 0 and the ad is shown instead of the player.
                AppConfigFile.Interstitial_zero++;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        interstitialAd.show();

                    } else {
                        // If the ad is not ready, the counter is left above the threshold, so each
                        // later click tries the ad again before falling back to playing directly.
                        try {
                            VideoModel adData = VideoList.get(position);
                            // The same four extras are sent on every path that opens PlayActivity:
                            // video URL, title, id and thumbnail.
                            Intent intent = new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl", adData.getVid_url());
                            intent.putExtra("videotitile", adData.getVid_name());
                            intent.putExtra("videoid", adData.getId());
                            intent.putExtra("videothumb", adData.getVid_thumb());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        VideoModel adData = VideoList.get(pos);
                        Intent intent = new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl", adData.getVid_url());
                        intent.putExtra("videotitile", adData.getVid_name());
                        intent.putExtra("videoid", adData.getId());
                        intent.putExtra("videothumb", adData.getVid_thumb());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The adapter shares VideoList by reference, so changes the fetch callbacks make to it
        // show after notifyDataSetChanged.
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, itemClickListner);
        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleview_video.setLayoutManager(linearVertical);
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // NextToken "0" means the last response had no next page, so scrolling to the end
                // makes no request.
                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        };

        recycleview_video.addOnScrollListener(scrollListener);

        // On first use the adapter is attached in CallVideo_Json's success path; when data is
        // already present it is attached straight away.
        if (VideoList.isEmpty())
            CallVideo_Json();
        else {
            recycleview_video.setAdapter(adapter);
        }

        // A new interstitial is created on each onCreateView and released in onDestroyView.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("Constraints", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Constraints", "Interstitial ad dismissed.");
                // Requests the next ad for a later click before opening the video at pos.
                interstitialAd.loadAd();
                try {
                    VideoModel adData = VideoList.get(pos);
                    Intent intent = new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl", adData.getVid_url());
                    intent.putExtra("videotitile", adData.getVid_name());
                    intent.putExtra("videoid", adData.getId());
                    intent.putExtra("videothumb", adData.getVid_thumb());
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
        };

        interstitialAd.setAdListener(interstitialAdListener);
        // Loading starts here; isAdLoaded in the click handler stays false until it completes.
        interstitialAd.loadAd();


        return view;
    }

    /**
     * Fetches page one. It resets NextToken to "1", shows the main spinner and, on success,
     * replaces the list contents.
     */
    public void CallVideo_Json() {

        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("category", Category);
        params.put("language", Language);
        params.put("page", NextToken);

        // The first argument to GetVideo is decoded on each call from URL-safe Base64 with no
        // padding or line wrapping; the load-more method repeats the same decode.
        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String text = null;
        try {
            text = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        assert text != null;
        Call<VideoResponse> call = apiInterface.GetVideo(text, params);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {

                if (response.body() != null) {

                    // Clearing happens only once a body arrives, so a failed request keeps
                    // whatever list was already there. A body whose success is not "true" still
                    // leaves the list empty.
                    VideoList.clear();
                    VideoResponse videoResponse = response.body();

                    assert videoResponse != null;
                    if (videoResponse.success.equalsIgnoreCase("true")) {

                        // Example: a null nextPageToken stores "0", so onLoadMore will not fetch
                        // again.
                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";
                        util_file.listAdWrapper(videoResponse.items, VideoList);
                        // Attaching the adapter here is what first shows the list when
                        // onCreateView found VideoList empty.
                        recycleview_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        progressBar_main.setVisibility(View.GONE);

                    } else {
                        // The spinner is hidden on every outcome: success, unsuccessful body,
                        // empty body or network failure.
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
     * Fetches the page named by NextToken with its own bottom spinner and does not clear the list
     * first.
     */
    public void CallVideo_Json_Loadmore() {
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<>();
        params.put("category", Category);
        params.put("language", Language);
        params.put("page", NextToken);

        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String text = null;
        try {
            text = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        assert text != null;
        Call<VideoResponse> call = apiInterface.GetVideo(text, params);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // A response that arrives after the view is gone is dropped, leaving VideoList and
                // NextToken unchanged.
                if (getView() == null) return;

                if (response.body() != null) {

                    VideoResponse videoResponse = response.body();

                    assert videoResponse != null;
                    if (videoResponse.success.equalsIgnoreCase("true")) {

                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";

                        // There is no clear here, so the new page goes into VideoList alongside
                        // the rows already there.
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
                probottom.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the interstitial before the view goes; onCreateView builds a fresh one if the
        // view is recreated.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
