/*
 * Lists tamil "friendship" landscape videos in a vertical RecyclerView, loading them a page at a
 * time from a Retrofit endpoint, and starts PlayActivity when a row is tapped. onCreateView wires
 * the adapter, an endless-scroll listener and an interstitial. It fetches page one only when the
 * static VideoList is empty, so a recreated view reuses earlier rows. Further pages come from
 * CallVideo_Json_Loadmore while the static NextToken is not "0". Taps advance a counter in
 * AppConfigFile; past its limit, a loaded interstitial is shown and the video opens only when the
 * ad is dismissed, using the stored pos.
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

public class FragmenFriendship_Horizontal extends Fragment {

    /**
     * Held statically, so rows survive view recreation and are shared by all instances of this
     * class. The adapter reads this very list.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    VideolistAdapter_Landscape adapter;
    ProgressBar progressBar_main,probottom;
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;
    /**
     * Static page marker: set to "1" before the first fetch, replaced by the server token, and set
     * to "0" when no token comes back.
     */
    static String NextToken;
    String Language,Category;
    /**
     * Stores the tapped index so the dismissal callback can open the same row after the ad.
     */
    int pos;
    InterstitialAd interstitialAd;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        Language="tamil";
        Category="friendship";
        progressBar_main =  view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(ProgressBar.GONE);
        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(ProgressBar.GONE);

        recycleview_video = view.findViewById(R.id.recycleview_video);
        // A row whose view type is 1 does nothing on tap. Other rows go to the player, directly or
        // after an interstitial.
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel item, int position) {
                pos=position;

                try {
                    // A failed lookup is only printed; the click then goes on, and the later get
                    // at this position is guarded by its own try.
                    int th = VideoList.get(position).getViewtype();

                    if (th==1) {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // The count is global across screens using AppConfigFile. With Interstitial_call
                // at 2, the third tap (3 > 2) is the first to try the ad.
                AppConfigFile.Interstitial_zero = AppConfigFile.Interstitial_zero + 1;

                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {

                    // Only a shown ad resets the count. When none is loaded, the player opens at
                    // once and the next tap tries again.
                    if (interstitialAd.isAdLoaded()) {

                        AppConfigFile.Interstitial_zero =0;
                        // Playback waits for onInterstitialDismissed, which reads pos.
                        interstitialAd.show();

                    } else {

                // This is the fallback when the ad is not ready; it builds the same extras as the
                // other two launch sites.
                try {
                    VideoModel model = VideoList.get(position);
                    Intent i = new Intent(getContext(), PlayActivity.class);
                    i.putExtra("videourl", model.getVid_url());
                    i.putExtra("videotitile", model.getVid_name());
                    i.putExtra("videoid", model.getId());
                    i.putExtra("videothumb", model.getVid_thumb());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();


                }

                } } else {


                    try {
                        VideoModel model = VideoList.get(position);
                        Intent i = new Intent(getContext(), PlayActivity.class);
                        i.putExtra("videourl", model.getVid_url());
                        i.putExtra("videotitile", model.getVid_name());
                        i.putExtra("videoid", model.getId());
                        i.putExtra("videothumb", model.getVid_thumb());
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }


                }


            }
        });

        // The listener asks for more rows as scrolling approaches the end, and the "0" guard stops
        // it after the final page.
        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleview_video.setLayoutManager(linearVertical);
        EndlessRecyclerViewScrollListener endlessScrollListener = new EndlessRecyclerViewScrollListener(linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (!NextToken.equalsIgnoreCase("0")) {

                    CallVideo_Json_Loadmore();
                }


            }
        };
        recycleview_video.addOnScrollListener(endlessScrollListener);

        // An empty list means nothing was loaded yet, so page one is requested. Otherwise the
        // existing rows are shown immediately with no network call.
        if (VideoList.isEmpty()) {

            CallVideo_Json();
        } else {

            recycleview_video.setAdapter(adapter);


        }


        // Each view gets its own ad object, released in onDestroyView.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);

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
                // Queues the next ad, then opens the video that was tapped before the ad appeared.
                interstitialAd.loadAd();


                try {
                    VideoModel model = VideoList.get(pos);
                    Intent i = new Intent(getContext(), PlayActivity.class);
                    i.putExtra("videourl", model.getVid_url());
                    i.putExtra("videotitile", model.getVid_name());
                    i.putExtra("videoid", model.getId());
                    i.putExtra("videothumb", model.getVid_thumb());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();


                }


            }

            // There is no retry on error, so isAdLoaded stays false and taps skip the ad until the
            // view is rebuilt.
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
     * Starts over from page one, showing the central spinner. The list is refilled in the
     * asynchronous callback, not before this returns.
     */
    public void CallVideo_Json() {

        NextToken = "1";
        progressBar_main.setVisibility(ProgressBar.VISIBLE);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> data = new HashMap<>();
        data.put("category", Category);
        data.put("language", Language);
        data.put("page", NextToken);

        // The stored endpoint string is Base64-decoded with URL-safe, no-wrap, no-padding flags
        // and passed to GetVideo along with category, language and page.
        byte[] decode= Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url=new String(decode);

        Call<VideoResponse> call = apiInterface.GetVideo(url,data);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {

                if (response.body() != null) {
                    // Clearing happens for any non-null body, even one whose success field is not
                    // "true", which leaves the list empty.
                    VideoList.clear();
                    VideoResponse videoResponse = response.body();
                    String Sucess_response = videoResponse.success;
                    if (Sucess_response.equalsIgnoreCase("true")) {

                        String NextPage = videoResponse.nextPageToken;
                        // With no nextPageToken, NextToken becomes "0" and load-more stops.
                        if (NextPage != null) {


                            NextToken = videoResponse.nextPageToken;

                        } else {
                            NextToken = "0";
                        }

                        // The items and the shared list are handed to util_file.listAdWrapper.
                        util_file.listAdWrapper(videoResponse.items, VideoList);

                        // The adapter is attached only after page one succeeds, unless
                        // onCreateView already attached it for existing rows.
                        recycleview_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        progressBar_main.setVisibility(ProgressBar.GONE);
                    } else {


                        progressBar_main.setVisibility(ProgressBar.GONE);
                    }

                } else {
                    progressBar_main.setVisibility(ProgressBar.GONE);
                }

            }

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {

                // On failure only the spinner is hidden, and the list keeps what it had.
                progressBar_main.setVisibility(ProgressBar.GONE);
            }
        });
    }
    /**
     * Loads the page in NextToken and adds it below the current rows, showing the bottom spinner
     * while the request runs.
     */
    public void CallVideo_Json_Loadmore() {

        probottom.setVisibility(ProgressBar.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> data = new HashMap<>();
        data.put("category", Category);
        data.put("language", Language);
        data.put("page", NextToken);

        byte[] decode= Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url=new String(decode);

        Call<VideoResponse> call = apiInterface.GetVideo(url, data);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // The response is skipped if the view is gone, so no destroyed view is updated.
                if (getView() == null) return;

                if (response.body() != null) {

                    VideoResponse videoResponse = response.body();
                    String Sucess_response = videoResponse.success;
                    if (Sucess_response.equalsIgnoreCase("true")) {


                        String NextPage = videoResponse.nextPageToken;
                        if (NextPage != null) {

                            NextToken = videoResponse.nextPageToken;


                        } else {
                            NextToken = "0";
                        }

                        // No clear() here: the new page follows the existing rows, and
                        // notifyDataSetChanged redraws them.
                        util_file.listAdWrapper(videoResponse.items, VideoList);

                        adapter.notifyDataSetChanged();
                        probottom.setVisibility(ProgressBar.GONE);


                    } else {


                        probottom.setVisibility(ProgressBar.GONE);
                    }

                } else {
                    probottom.setVisibility(ProgressBar.GONE);
                }

            }

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {

                // A failed page only hides the bottom spinner; a later scroll may ask for the same
                // token again.
                probottom.setVisibility(ProgressBar.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases this view's interstitial before the view is torn down.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
