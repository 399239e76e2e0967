/*
 * Lists videos fetched with category "emotional" and language "tamil" a page at a time in a
 * vertical RecyclerView, opening PlayActivity for a tapped entry and showing an interstitial ad on
 * some taps. The static VideoList and NextToken keep loaded items and paging state across view
 * rebuilds, so onCreateView requests page one only when the list is empty. CallVideo_Json replaces
 * the list with the first page, and CallVideo_Json_Loadmore, started by the scroll listener,
 * appends later pages until the token becomes "0". The tapped index is stored in pos so that
 * closing an ad leads to the chosen video.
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

public class FragmenEmotional_Horizontal extends Fragment {
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;
    ProgressBar progressBar_main, probottom;
    VideolistAdapter_Landscape adapter;
    /**
     * Paging state sent as "page": "1" for the first request, then the server's nextPageToken, or
     * "0" once a reply has none. Static, like VideoList, so it persists while this class is
     * loaded.
     */
    static String NextToken;
    /**
     * Shared by every instance of this fragment and wrapped by the adapter; updates go through
     * clear or append followed by notifyDataSetChanged.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();

    String Category;
    String Language;
    InterstitialAd interstitialAd;
    /**
     * Last tapped index, needed after an ad closes.
     */
    int pos;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.fragment_video, container, false);
        Language = "tamil";
        Category = "emotional";
        progressBar_main = viewFragment.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);
        probottom = viewFragment.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);
        recycleview_video = viewFragment.findViewById(R.id.recycleview_video);
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel item, final int pos) {
                // Recorded first, because when an ad is shown this method opens nothing and the
                // dismiss callback relies on this value.
                FragmenEmotional_Horizontal.this.pos=pos;

                // View type 1 rows are skipped entirely, before the ad counter moves; a failed
                // lookup is printed and the tap continues.
                try {
                    VideoModel mData = VideoList.get(pos);
                    if(mData.getViewtype()==1){
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Static counter on AppConfigFile, so its count carries across instances. Example:
                // Interstitial_call of 2 means the third tap since the last shown ad tries to show
                // one.
                AppConfigFile.Interstitial_zero++;
                if(AppConfigFile.Interstitial_zero>AppConfigFile.Interstitial_call) {
                    // Only a shown ad resets the counter; without a loaded ad the video opens at
                    // once and the counter stays above the threshold.
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero=0;
                        // Playback waits for onInterstitialDismissed.
                        interstitialAd.show();
                    }
                    else{
                        try {
                            VideoModel mData = VideoList.get(pos);
                            // The URL, name, id and thumbnail of the item are handed over under
                            // the four extra keys used in all three places this fragment starts
                            // PlayActivity.
                            Intent viewVideo = new Intent(getContext(),PlayActivity.class);
                            viewVideo.putExtra("videourl",mData.getVid_url());
                            viewVideo.putExtra("videotitile",mData.getVid_name());
                            viewVideo.putExtra("videoid",mData.getId());
                            viewVideo.putExtra("videothumb",mData.getVid_thumb());
                            startActivity(viewVideo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                else{
                    try {
                        VideoModel mData = VideoList.get(pos);
                        Intent viewVideo = new Intent(getContext(), PlayActivity.class);
                        viewVideo.putExtra("videourl", mData.getVid_url());
                        viewVideo.putExtra("videotitile", mData.getVid_name());
                        viewVideo.putExtra("videoid", mData.getId());
                        viewVideo.putExtra("videothumb", mData.getVid_thumb());
                        startActivity(viewVideo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // The adapter is set only when there is data: just below for a retained list, or in the
        // first-page callback.
        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleview_video.setLayoutManager(linearVertical);
        recycleview_video.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int dx, RecyclerView view) {
                // Scrolling stops fetching once the token is "0".
                if(!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        });
        // Retained items are reused without a request; only an empty list causes page one to be
        // fetched.
        if(VideoList.isEmpty())
        {
            CallVideo_Json();
        }
        else{
            recycleview_video.setAdapter(adapter);
        }
        // Each view gets its own ad object, loaded below so it can be ready when the threshold is
        // reached.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("Constraints", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Constraints", "Interstitial ad dismissed.");
                // Loads the next ad before leaving for the player, ready for the next threshold
                // crossing.
                interstitialAd.loadAd();
                try {
                    // Opens the item recorded in pos when it was tapped.
                    VideoModel mData = VideoList.get(pos);
                    Intent viewVideo = new Intent(getContext(),PlayActivity.class);
                    viewVideo.putExtra("videourl",mData.getVid_url());
                    viewVideo.putExtra("videotitile",mData.getVid_name());
                    viewVideo.putExtra("videoid",mData.getId());
                    viewVideo.putExtra("videothumb",mData.getVid_thumb());
                    startActivity(viewVideo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Load errors are only logged; until an ad loads, taps past the threshold open the
                // video directly.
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
        // Loading starts after the listener is set so its callbacks are delivered.
        interstitialAd.loadAd();
        return viewFragment;
    }

    public void CallVideo_Json() {
        // Every first-page load restarts paging at "1".
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("category", Category);
        map.put("language", Language);
        map.put("page", NextToken);
        // The request URL is stored Base64-encoded in AppConfigFile and decoded here with the
        // URL-safe, no-wrap, no-padding flags before going to GetVideo with the parameters.
        String url = new String(Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        apiInterface.GetVideo(url, map)
                .enqueue(new Callback<VideoResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                        if (response.body() != null) {
                            // The list is emptied only when a body exists, even if success turns
                            // out not to be "true"; with no body or a failed call the old items
                            // remain.
                            VideoList.clear();
                            VideoResponse modeList_obj = response.body();
                            // success is compared to "true" ignoring case; any other value just
                            // hides the spinner.
                            if(modeList_obj.success.equalsIgnoreCase("true")) {
                                // A null token is stored as "0" so that load-more ends.
                                if(modeList_obj.nextPageToken!=null){
                                    NextToken = modeList_obj.nextPageToken;
                                } else{
                                    NextToken = "0";
                                }

                                List<VideoModel> videoModelList = modeList_obj.items;
                                // listAdWrapper fills VideoList from the items; the adapter is
                                // then set and refreshed.
                                util_file.listAdWrapper(videoModelList,VideoList);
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

                    // On failure only the spinner is hidden, and NextToken stays at "1".
                    @Override
                    public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                        progressBar_main.setVisibility(View.GONE);
                    }
                });
    }

    public void CallVideo_Json_Loadmore() {
        // Every outcome below hides this bottom spinner again.
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("category", Category);
        map.put("language", Language);
        // Carries the token from the last reply, e.g. "3" after a reply whose nextPageToken was
        // "3".
        map.put("page", NextToken);
        String url = new String(Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        apiInterface.GetVideo(url, map)
                .enqueue(new Callback<VideoResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                        // A reply arriving after the view was destroyed is ignored so no views of
                        // a dead layout are touched.
                        if (getView() == null) return;
                        if (response.body() != null) {
                            VideoResponse modeList_obj = response.body();
                            // New items go after the existing ones; nothing is cleared and the
                            // adapter is only notified.
                            if(modeList_obj.success.equalsIgnoreCase("true")) {
                                if(modeList_obj.nextPageToken!=null){
                                    NextToken = modeList_obj.nextPageToken;
                                } else{
                                    NextToken = "0";
                                }
                                List<VideoModel> videoModelList = modeList_obj.items;
                                util_file.listAdWrapper(videoModelList,VideoList);
                                adapter.notifyDataSetChanged();
                                probottom.setVisibility(View.GONE);
                            } else {
                                probottom.setVisibility(View.GONE);
                            }
                        } else {
                            probottom.setVisibility(View.GONE);
                        }
                    }
                    // NextToken is left as it was, so the next load-more call requests the same
                    // page.
                    @Override
                    public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                        probottom.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed with the view; onCreateView makes a new one next time.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
