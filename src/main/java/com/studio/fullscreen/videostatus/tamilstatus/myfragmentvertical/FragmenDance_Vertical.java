/*
 * Shows a two-column, endlessly scrolling grid of Tamil "dance" videos loaded page by page from a
 * remote API, and starts PlayActivity for a tapped video. onCreateView sets up the adapter, grid
 * layout, scroll listener and an interstitial ad. CallVideo_Json fetches the first page and
 * CallVideo_Json_Loadmore fetches each further page, both writing into the static VideoList that
 * the adapter displays. The static NextToken carries the page value between calls, and "0" ends
 * paging. When the shared tap counter exceeds AppConfigFile.Interstitial_call and an ad is ready,
 * the ad runs first and playback begins from its dismiss callback, using the saved pos.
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

public class FragmenDance_Vertical extends Fragment {

    /**
     * Both are fixed in onCreateView and sent as the "language" and "category" query parameters on
     * every request.
     */
    String Language;
    String Category;
    /**
     * Page value for the next request. It is "1" for the first load and afterwards the response's
     * nextPageToken, or "0" when none is returned. The scroll listener stops fetching while it is
     * "0".
     */
    static String NextToken;
    RecyclerView recycleview_video;
    VideolistAdapter_Portrait adapter;
    /**
     * Static backing list for the adapter. It survives the fragment's view, so a rebuilt view with
     * a non-empty list shows the stored items again without a request. It holds entries of view
     * type 0 and 1, and taps on type 1 do nothing.
     */
    private static ArrayList<VideoModel> VideoList;
    GridLayoutManager Gridlayer;

    /**
     * progressBar_main covers the first-page load and probottom covers each further page. Both
     * start hidden.
     */
    ProgressBar progressBar_main, probottom;//recycle load more

    static {
        VideoList = new ArrayList<>();
    }

    /**
     * Built and loaded in onCreateView, reloaded after every dismissal, and destroyed in
     * onDestroyView.
     */
    InterstitialAd interstitialAd;
    /**
     * Position of the last tap that passed the view-type check, read by the dismiss callback to
     * open that same video after the ad.
     */
    int pos;

    /**
     * The adapter has to exist before the span lookup calls it. The view is returned immediately,
     * and with an empty list the adapter is attached later by the network callback.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        Language = "tamil";
        Category = "dance";

        progressBar_main = rootView.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);
        probottom = rootView.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);

        recycleview_video = rootView.findViewById(R.id.recycleview_video);

        //setting adapter

        adapter = new VideolistAdapter_Portrait(getContext(), VideoList, new VideolistAdapter_Portrait.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel videoModel, int position) {
                // Saved before anything else, so pos is set if this tap ends up showing the
                // interstitial.
                pos = position;
                // Click on Recycleview

                try {
                    // Entries of view type 1 cannot be played, so the tap ends here. An
                    // out-of-range position only logs its exception and continues to the counter.
                    VideoModel datas;
                    datas = VideoList.get(position);
                    if (datas.getViewtype() == 1){
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The tap counter is shared through AppConfigFile. For example, with
                // Interstitial_call at 2 and the counter at 0, the third tap raises it to 3, which
                // exceeds 2.
                AppConfigFile.Interstitial_zero++;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    // Only an ad that is actually shown resets the counter, and playback is then
                    // deferred to onInterstitialDismissed.
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero=0;
                        interstitialAd.show();
                    } else {

                        // With no ad ready the video plays directly. The counter stays past the
                        // threshold, so the next tap looks for an ad again.
                        try {
                            VideoModel videoModel1;
                            videoModel1 = VideoList.get(position);

                            // The tapped item's URL, name, id and thumbnail are passed to
                            // PlayActivity as intent extras.
                            Intent intent = new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl", videoModel1.getVid_url());
                            intent.putExtra("videotitile", videoModel1.getVid_name());
                            intent.putExtra("videoid", videoModel1.getId());
                            intent.putExtra("videothumb", videoModel1.getVid_thumb());
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }else{
                    // The threshold has not been passed, so the video plays immediately.
                    try {
                        VideoModel videoModel1;
                        videoModel1 = VideoList.get(position);

                        Intent intent = new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl", videoModel1.getVid_url());
                        intent.putExtra("videotitile", videoModel1.getVid_name());
                        intent.putExtra("videoid", videoModel1.getId());
                        intent.putExtra("videothumb", videoModel1.getVid_thumb());
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });
        // A grid of two columns, in which the span lookup sets how many columns each entry takes.
        Gridlayer = new GridLayoutManager(getContext(), 2);
        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int type;
                try {
                    // The span depends on the adapter's view type. A throwing lookup yields -1,
                    // and any type other than 0 or 1 reaches the final return.
                    type = adapter.getItemViewType(i);
                }catch (Exception e){
                    e.printStackTrace();
                    type = -1;
                }
                // video items take one column, ad items the full row
                switch (type){
                    case 0: return 1;
                    case 1: return 2;
                }
                return -1;
            }
        });
        recycleview_video.setLayoutManager(Gridlayer);


        //Call Json
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(Gridlayer) {
            // onLoadMore fires as scrolling approaches the end of the grid. No request is made
            // once NextToken is "0", meaning the last page is already in the list.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        };

        // Adds the scroll listener to RecyclerView
        recycleview_video.addOnScrollListener(scrollListener);
        //End Call Json

        if (VideoList.isEmpty()) {
            // An empty list triggers the first-page fetch, and the adapter is attached in its
            // callback. A filled list gets the adapter attached right away.
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }



        // Interstitial Facebook
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("Constraints", "Interstitial ad displayed.");
            }

            // A new ad is requested for later, and then the video at pos opens, finishing the tap
            // that showed this ad.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Constraints", "Interstitial ad dismissed.");
                // Load the interstitial ad:
                interstitialAd.loadAd();
                try {
                    VideoModel videoModel1 = VideoList.get(pos);
                    Intent intent = new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl", videoModel1.getVid_url());
                    intent.putExtra("videotitile", videoModel1.getVid_name());
                    intent.putExtra("videoid", videoModel1.getId());
                    intent.putExtra("videothumb", videoModel1.getVid_thumb());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // A load failure leaves isAdLoaded false, so taps over the threshold play without an
            // ad.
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

        // Until onAdLoaded is called, isAdLoaded returns false and taps play directly.
        interstitialAd.loadAd();
        //End Interstitial Facebook


        return rootView;
    }

    /**
     * Resets to page "1" and shows the main spinner. The call is asynchronous, and Retrofit on
     * Android runs the callback on the main thread, where the views may be updated.
     */
    public void CallVideo_Json() {
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> queries = new HashMap<>();
        queries.put("category", Category);
        queries.put("language", Language);
        queries.put("page", NextToken);
        // GetVideo's first argument comes from AppConfigFile.mainjson(), decoded as URL-safe
        // Base64 without wrapping or padding and turned into a String.
        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoResponse> call = apiInterface.GetVideo(new String(data), queries);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // A null body, as on an HTTP error, only hides the spinner and keeps the list and
                // token as they were.
                if (response.body() != null) {
                    // Clearing happens before the success check, so a response whose success is
                    // not "true" leaves the list empty.
                    VideoList.clear();
                    VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        // When nextPageToken is absent it becomes "0", so no further page is
                        // requested.
                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";

                        // util_file.listAdWrapper fills VideoList from the response items, after
                        // which the adapter is attached and refreshed.
                        util_file.listAdWrapper(videoResponse.items, VideoList);
                        // Here the adapter gets attached when onCreateView found the list empty.
                        recycleview_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        progressBar_main.setVisibility(View.GONE);
                    }else {
                        progressBar_main.setVisibility(View.GONE);
                    }
                } else {
                    progressBar_main.setVisibility(View.GONE);
                }
            }

            // A network failure only hides the spinner, and NextToken remains "1".
            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                progressBar_main.setVisibility(View.GONE);

            }
        });

    }

    //Load More
    public void CallVideo_Json_Loadmore() {
        // Asks for the page held in NextToken, with the bottom spinner visible until the answer
        // arrives.
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> queries = new HashMap<>();
        queries.put("category", Category);
        queries.put("language", Language);
        queries.put("page", NextToken);
        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoResponse> call = apiInterface.GetVideo(new String(data), queries);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // A response that arrives after the view is gone is ignored, leaving the old
                // spinner, adapter and list untouched.
                if (getView() == null) return;
                if (response.body() != null) {
                    VideoResponse videoResponse = response.body();
                    // The same success check as the first load, except that the existing list is
                    // kept and the new page follows it.
                    if (videoResponse.success.equalsIgnoreCase("true")) {
                        if (videoResponse.nextPageToken != null)
                            NextToken = videoResponse.nextPageToken;
                        else
                            NextToken = "0";

                        // Entries are appended after those already shown, so the list grows page
                        // by page.
                        util_file.listAdWrapper(videoResponse.items, VideoList);
                        adapter.notifyDataSetChanged();
                        probottom.setVisibility(View.GONE);
                    }else {
                        probottom.setVisibility(View.GONE);
                    }
                } else {
                    probottom.setVisibility(View.GONE);
                }
            }

            // NextToken is unchanged here, so a later load-more requests the same page again.
            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                probottom.setVisibility(View.GONE);

            }
        });

    }
    //End Load More

    @Override
    public void onDestroyView() {
        // The interstitial belongs to this view and is freed with it. VideoList and NextToken are
        // static and remain for the next view.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
