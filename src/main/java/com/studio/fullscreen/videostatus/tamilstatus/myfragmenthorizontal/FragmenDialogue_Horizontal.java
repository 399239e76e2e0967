/*
 * Shows a vertically scrolling, paged list of videos requested with category "dialogue" and
 * language "tamil", and opens PlayActivity for a tapped video, sometimes after an interstitial ad.
 * onCreateView builds the views and an adapter over the static VideoList. It then either fetches
 * page one through CallVideo_Json or, when the list already holds items, reattaches the adapter
 * without a request. Scrolling to the end calls CallVideo_Json_Loadmore, which appends the next
 * page using the static NextToken, where "0" means no further page. The tapped position is kept in
 * pos so the ad's dismiss callback can open the same video.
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
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmenDialogue_Horizontal extends Fragment {
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;
    ProgressBar progressBar_main, probottom;
    VideolistAdapter_Landscape adapter;
    /**
     * Sent as the "page" parameter. It is set to "1" before the first request, then replaced by
     * the server's nextPageToken, or by "0" when a response carries none; being static, it
     * outlives the view along with VideoList.
     */
    static String NextToken;
    /**
     * Static, so loaded items survive the view being destroyed and rebuilt. The adapter wraps this
     * same list object, so the screen updates by clearing or appending here and then calling
     * notifyDataSetChanged.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    String Category;
    String Language;
    InterstitialAd interstitialAd;
    /**
     * Position of the last tapped item, read later by onInterstitialDismissed.
     */
    int pos;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_video, container, false);
        Language = "tamil";
        Category = "dialogue";
        progressBar_main = viewFragment.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);
        probottom = viewFragment.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);
        recycleview_video = viewFragment.findViewById(R.id.recycleview_video);
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel item, final int pos) {
                // Saved before any ad is shown, because the ad path returns without starting the
                // player and the dismiss callback needs to know which item to open.
                FragmenDialogue_Horizontal.this.pos = pos;

                // Rows with view type 1 open nothing and do not advance the ad counter; if the
                // lookup throws, the trace is printed and the tap goes on to the counter logic.
                try {
                    VideoModel mData = VideoList.get(pos);
                    if (mData.getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Interstitial_zero is a static field of AppConfigFile, so taps add up across
                // fragment instances. Example: with Interstitial_call at 3, taps one to three open
                // the player directly and the fourth takes the ad branch.
                AppConfigFile.Interstitial_zero++;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    // The counter resets only when an ad is really shown; with no ad loaded the
                    // video opens directly, and the next tap tries the ad branch again.
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        // The player is not started here; onInterstitialDismissed starts it once
                        // the ad is closed.
                        interstitialAd.show();
                    } else {
                        try {
                            VideoModel mData = VideoList.get(pos);
                            // The video's URL, name, id and thumbnail go to PlayActivity as extras
                            // under these keys, the same four keys used everywhere this fragment
                            // opens the player.
                            Intent viewVideo = new Intent(getContext(), PlayActivity.class);
                            viewVideo.putExtra("videourl", mData.getVid_url());
                            viewVideo.putExtra("videotitile", mData.getVid_name());
                            viewVideo.putExtra("videoid", mData.getId());
                            viewVideo.putExtra("videothumb", mData.getVid_thumb());
                            startActivity(viewVideo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        VideoModel mData = VideoList.get(pos);
                        Intent viewVideo = new Intent(getContext(), PlayActivity.class);
                        viewVideo.putExtra("videourl", mData.getVid_url());
                        viewVideo.putExtra("videotitile", mData.getVid_name());
                        viewVideo.putExtra("videoid", mData.getId());
                        viewVideo.putExtra("videothumb", mData.getVid_thumb());
                        startActivity(viewVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The adapter is attached just below when VideoList already has items, or else in the
        // first-page callback once data arrives.
        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleview_video.setLayoutManager(linearVertical);
        recycleview_video.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int dx, RecyclerView view) {
                // "0" means the last response had no nextPageToken, so scrolling makes no more
                // requests.
                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        });
        // An empty list triggers a fetch of page one; otherwise the retained items are shown again
        // with no network call.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }
        // A fresh ad object is made for each view and loaded at once so it may be ready by the
        // time the counter passes its threshold.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("Constraints", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Constraints", "Interstitial ad dismissed.");
                // Starts loading a new ad before opening the player, so one can be ready the next
                // time the threshold is passed.
                interstitialAd.loadAd();
                try {
                    // Uses the position saved at tap time to open the video chosen before the ad.
                    VideoModel mData = VideoList.get(pos);
                    Intent viewVideo = new Intent(getContext(), PlayActivity.class);
                    viewVideo.putExtra("videourl", mData.getVid_url());
                    viewVideo.putExtra("videotitile", mData.getVid_name());
                    viewVideo.putExtra("videoid", mData.getId());
                    viewVideo.putExtra("videothumb", mData.getVid_thumb());
                    startActivity(viewVideo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged; taps past the threshold then fall back to opening
                // the video directly while no ad is loaded.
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
        // The first load starts only after the listener is set, so its callbacks reach it.
        interstitialAd.loadAd();
        return viewFragment;
    }

    public void CallVideo_Json() {
        // Resets paging to the first page; the same value goes into the "page" parameter below.
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("category", Category);
        map.put("language", Language);
        map.put("page", NextToken);
        // The endpoint address is kept Base64-encoded in AppConfigFile and decoded here with the
        // URL-safe, unwrapped, unpadded alphabet, then passed to GetVideo with the query map.
        String url = new String(Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        apiInterface.GetVideo(url, map)
                .enqueue(new Callback<VideoResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                        if (response.body() != null) {
                            // Clearing happens only once a body has arrived, so a failed request
                            // leaves earlier items in place; a body whose success is not "true"
                            // still leaves the list cleared.
                            VideoList.clear();
                            VideoResponse modeList_obj = response.body();
                            if (modeList_obj.success.equalsIgnoreCase("true")) {
                                // A missing nextPageToken becomes "0", which stops later load-more
                                // calls.
                                if (modeList_obj.nextPageToken != null) {
                                    NextToken = modeList_obj.nextPageToken;
                                } else {
                                    NextToken = "0";
                                }
                                List<VideoModel> videoModelList = modeList_obj.items;
                                // util_file.listAdWrapper fills VideoList from the response items;
                                // the adapter is then attached and told the whole data set
                                // changed.
                                util_file.listAdWrapper(videoModelList, VideoList);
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

                    // A network or parsing failure only hides the spinner; NextToken stays "1" and
                    // the list is unchanged.
                    @Override
                    public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                        progressBar_main.setVisibility(View.GONE);
                    }
                });
    }

    public void CallVideo_Json_Loadmore() {
        // The bottom spinner shows while the next page loads, and each callback path below hides
        // it again.
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("category", Category);
        map.put("language", Language);
        // Sends the token from the previous response, e.g. when page one returned nextPageToken
        // "2", this request asks for page "2".
        map.put("page", NextToken);
        String url = new String(Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        apiInterface.GetVideo(url, map)
                .enqueue(new Callback<VideoResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                        // The reply can arrive after the view is gone; returning here keeps the
                        // callback away from views of a destroyed layout.
                        if (getView() == null) return;
                        if (response.body() != null) {
                            VideoResponse modeList_obj = response.body();
                            // Unlike the first-page load, nothing is cleared: new items are
                            // appended after the existing ones and the adapter is only notified.
                            if (modeList_obj.success.equalsIgnoreCase("true")) {
                                if (modeList_obj.nextPageToken != null) {
                                    NextToken = modeList_obj.nextPageToken;
                                } else {
                                    NextToken = "0";
                                }
                                List<VideoModel> videoModelList = modeList_obj.items;
                                util_file.listAdWrapper(videoModelList, VideoList);
                                adapter.notifyDataSetChanged();
                                probottom.setVisibility(View.GONE);
                            } else {
                                probottom.setVisibility(View.GONE);
                            }
                        } else {
                            probottom.setVisibility(View.GONE);
                        }
                    }

                    // NextToken keeps its value, so a later load-more call asks for the same page
                    // again.
                    @Override
                    public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                        probottom.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Releases the ad before the view goes away; the next onCreateView creates and loads a new
        // one.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
