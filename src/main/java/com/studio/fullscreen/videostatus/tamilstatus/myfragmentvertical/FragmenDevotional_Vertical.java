/*
 * Shows a two-column, endlessly scrolling grid of Tamil devotional videos, fetched page by page
 * from a remote JSON service. Tapping a video opens PlayActivity, sometimes after an interstitial
 * ad. onCreateView wires the adapter, grid span rules, scroll listener and ad. CallVideo_Json
 * loads the first page, and CallVideo_Json_Loadmore appends later pages while NextToken is not
 * "0". The video list and NextToken are static, so they outlive the view and are shared by every
 * instance of this fragment; a rebuilt view reuses them instead of refetching. A tap counter in
 * AppConfigFile decides when the ad is shown, and the ad's dismiss callback finishes the pending
 * navigation using the saved position.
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

/**
 * Fragment for the "devotional" category; all of its state lives in the fields below and is set up
 * in onCreateView.
 */
public class FragmenDevotional_Vertical extends Fragment {

    /**
     * Backing list read by the adapter. Because it is static it keeps loaded pages across view
     * recreation, so onCreateView only fetches when it is empty. A first load clears it, and
     * load-more calls append to it.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    RecyclerView recycleview_video;
    GridLayoutManager Gridlayer;
    /**
     * Page token sent as "page". It is set to "1" before the first request, replaced by the
     * server's nextPageToken, and set to "0" when none is returned, which stops further load-more
     * calls.
     */
    static String NextToken;
    String Language, Category;
    ProgressBar progressBar_main, probottom;
    VideolistAdapter_Portrait adapter;
    InterstitialAd interstitialAd;
    /**
     * Position of the last tapped item, kept so onInterstitialDismissed can open the same video
     * once the ad closes.
     */
    int pos;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video, container, false);
        // Fixed filters sent with every request from this fragment.
        Language = "tamil";
        Category = "devotional";

        progressBar_main = root.findViewById(R.id.progressBar);
        // Both spinners start hidden; the request methods show and hide them.
        progressBar_main.setVisibility(View.GONE);
        probottom = root.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);
        recycleview_video = root.findViewById(R.id.recycleview_video);

        // The adapter reads VideoList directly, so changes made by the request callbacks appear
        // after notifyDataSetChanged.
        adapter = new VideolistAdapter_Portrait(getContext(), VideoList, new VideolistAdapter_Portrait.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel video, final int pos) {
                // Saved before anything else so the ad dismiss path can reuse it.
                FragmenDevotional_Vertical.this.pos = pos;
                try {
                    // Items of view type 1 ignore taps. If the lookup throws, the exception is
                    // only logged and the tap carries on.
                    if (VideoList.get(pos).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Static counter in AppConfigFile, also bumped by the other fragment. Example:
                // with Interstitial_call at 3, taps 1 to 3 open the video directly, and tap 4
                // shows the ad if one is loaded.
                AppConfigFile.Interstitial_zero++;

                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    // The counter is reset only when the ad is actually shown. If no ad is ready,
                    // the video opens now and the counter stays above the limit, so the next tap
                    // tries again.
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        // Navigation is deferred: PlayActivity is started from
                        // onInterstitialDismissed, not from this branch.
                        interstitialAd.show();
                    } else {
                        try {
                            // Passes the tapped item's url, name, id and thumbnail to PlayActivity
                            // under the keys it reads; a failure is logged and no screen opens.
                            VideoModel itm = VideoList.get(pos);
                            Intent intent = new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl", itm.getVid_url());
                            intent.putExtra("videotitile", itm.getVid_name());
                            intent.putExtra("videoid", itm.getId());
                            intent.putExtra("videothumb", itm.getVid_thumb());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        VideoModel itm = VideoList.get(pos);
                        Intent intent = new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl", itm.getVid_url());
                        intent.putExtra("videotitile", itm.getVid_name());
                        intent.putExtra("videoid", itm.getId());
                        intent.putExtra("videothumb", itm.getVid_thumb());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        // Two columns: type 0 items fill one column and type 1 items span both. Any other type, or
        // an error reading the type, yields -1.
        Gridlayer = new GridLayoutManager(getContext(), 2);
        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int res;
                try {
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            res = 1;
                            break;
                        case 1:
                            res = 2;
                            break;
                        default:
                            res = -1;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = -1;
                }
                return res;
            }
        });

        recycleview_video.setLayoutManager(Gridlayer);
        // Asks for another page when the grid nears its end; "0" in NextToken means the last page
        // has been reached.
        recycleview_video.addOnScrollListener(new EndlessRecyclerViewScrollListener(Gridlayer) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        });

        // Fetches only when the static list is empty. Otherwise the adapter is attached to the
        // existing items, and scrolling continues from the stored NextToken.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }


        // A new ad is made each time the view is created and is destroyed in onDestroyView. It is
        // loaded at once so it may be ready by the time the counter passes the limit.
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
                // Reloads so a fresh ad is ready for the next time the limit is passed, then opens
                // the video whose tap triggered this ad.
                interstitialAd.loadAd();

                try {
                    VideoModel itm = VideoList.get(pos);
                    Intent intent = new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl", itm.getVid_url());
                    intent.putExtra("videotitile", itm.getVid_name());
                    intent.putExtra("videoid", itm.getId());
                    intent.putExtra("videothumb", itm.getVid_thumb());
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


        return root;
    }


    /**
     * Loads page "1" from scratch and shows the main spinner meanwhile. The request sends
     * category, language and page. On a successful reply it refills VideoList, stores the next
     * token and attaches the adapter.
     */
    public void CallVideo_Json() {
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> data = new HashMap<>();
        data.put("category", Category);
        data.put("language", Language);
        data.put("page", NextToken);
        // The request URL is decoded from AppConfigFile.mainjson() on each call, using URL-safe
        // Base64 without padding or wraps. It is passed to GetVideo as the full URL, with data as
        // its parameters.
        String FinalUrl = new String(Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        Call<VideoResponse> call = apiService.GetVideo(FinalUrl, data);
        // Runs after the request completes; every outcome hides the main spinner.
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {

                if (response.body() != null) {
                    // Cleared as soon as any body arrives, before success is checked.
                    VideoList.clear();
                    VideoResponse resp = response.body();
                    // success is a text field compared without regard to case.
                    if (resp.success.equalsIgnoreCase("true")) {
                        if (resp.nextPageToken != null) {
                            NextToken = resp.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // Hands the page's items and the shared list to util_file.listAdWrapper;
                        // the adapter then redraws from VideoList.
                        util_file.listAdWrapper(resp.items, VideoList);

                        // Attached here, rather than in onCreateView, so a first load shows the
                        // grid only once data has arrived.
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
     * Requests the page named by NextToken and appends the result to VideoList without clearing
     * it, with the bottom spinner shown meanwhile. Called only from the scroll listener, once
     * NextToken is not "0".
     */
    public void CallVideo_Json_Loadmore() {
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> data = new HashMap<>();
        data.put("category", Category);
        data.put("language", Language);
        data.put("page", NextToken);
        String FinalUrl = new String(Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        Call<VideoResponse> call = apiService.GetVideo(FinalUrl, data);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // Drops the reply if the fragment's view was destroyed in the meantime, so the old
                // spinner and adapter are not touched.
                if (getView() == null) return;

                if (response.body() != null) {
                    VideoResponse resp = response.body();
                    if (resp.success.equalsIgnoreCase("true")) {
                        if (resp.nextPageToken != null) {
                            // Each reply names the following page, and a missing token ends
                            // paging.
                            NextToken = resp.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        util_file.listAdWrapper(resp.items, VideoList);


                        // No setAdapter here: the adapter is already attached, so a notify is
                        // enough to show the appended items.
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
        // Releases the ad made in onCreateView before the view goes away; the static list and
        // token stay for the next view.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
