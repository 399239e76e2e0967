/*
 * Shows a vertically scrolling, paged list of Tamil "love" videos and opens a tapped one in
 * PlayActivity, at times behind an interstitial ad. onCreateView sets up the views, an adapter
 * over the static VideoList, a paging scroll listener and the ad. CallVideo_Json loads page one
 * and replaces the list; CallVideo_Json_Loadmore adds the page named by the static NextToken to
 * its end. Since list and token are static, a recreated view reuses them instead of fetching
 * again. Once the shared AppConfigFile tap counter passes its limit and an ad is loaded, the ad is
 * shown and the video opens from onInterstitialDismissed using the saved pos.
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmenLove_Horizontal extends Fragment {


    /**
     * Next page to ask for: "1" after a first load starts, then the server's nextPageToken, or "0"
     * when none comes back, which ends paging. Static, so every instance of this class shares it.
     */
    static String NextToken;
    LinearLayoutManager linearVertical;
    String Language, Category;
    /**
     * Static so its items outlive the view; onCreateView tests it to decide between fetching and
     * reattaching. The adapter holds this same list, so loads change it in place and then notify.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    VideolistAdapter_Landscape adapter;
    ProgressBar progressBar_main, probottom;
    RecyclerView recycleview_video;

    InterstitialAd interstitialAd;
    /**
     * Row of the last tap, saved so the ad-dismiss callback opens that video when the ad closes.
     */
    int pos;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_video, container, false);
        Language = "tamil";
        Category = "love";


        progressBar_main = view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);
        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);
        recycleview_video=view.findViewById(R.id.recycleview_video);
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel video, int pos) {

                // Saved before the check so a later onInterstitialDismissed plays the chosen row.
                FragmenLove_Horizontal.this.pos=pos;
                try {
                    VideoModel videoModel_check = VideoList.get(pos);
                    // Rows of view type 1 stop here with no count and no playback; if get throws,
                    // the catch just logs and the tap carries on to the counter.
                    if(videoModel_check.getViewtype()==1){return;}
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Taps are counted in a static AppConfigFile counter. Example: with
                // Interstitial_call at 2, the third tap gives 3 > 2 and tries the ad. Only showing
                // an ad resets it, so while none is loaded each further tap tries again.
                AppConfigFile.Interstitial_zero++;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        // The video is not opened here; onInterstitialDismissed does that after
                        // the ad closes.
                        interstitialAd.show();
                    } else {
                        try{
                            VideoModel videoModel = VideoList.get(pos);
                            // No ad ready, so the video opens now with URL, name, id and thumbnail
                            // under these exact extra keys.
                            Intent in = new Intent(getContext(), PlayActivity.class);
                            in.putExtra("videourl", videoModel.getVid_url());
                            in.putExtra("videotitile", videoModel.getVid_name());
                            in.putExtra("videoid", videoModel.getId());
                            in.putExtra("videothumb", videoModel.getVid_thumb());
                            startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Under the limit the tap plays immediately with the same extras.
                    try {
                        VideoModel videoModel = VideoList.get(pos);
                        Intent in = new Intent(getContext(), PlayActivity.class);
                        in.putExtra("videourl", videoModel.getVid_url());
                        in.putExtra("videotitile", videoModel.getVid_name());
                        in.putExtra("videoid", videoModel.getId());
                        in.putExtra("videothumb", videoModel.getVid_thumb());
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Rows run top to bottom, not reversed.
        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        recycleview_video.setLayoutManager(linearVertical);
        EndlessRecyclerViewScrollListener scrollListener =new EndlessRecyclerViewScrollListener( linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Asks for another page unless NextToken is "0", set when the server sent no
                // next-page token.
                if(!NextToken.equalsIgnoreCase("0")) CallVideo_Json_Loadmore();

            }
        };
        recycleview_video.addOnScrollListener(scrollListener);


        // With nothing in the static list, page one is fetched and the adapter is attached in the
        // callback; otherwise earlier items are shown again with no request.
        if(VideoList.isEmpty()){
            CallVideo_Json();
        }else{
            recycleview_video.setAdapter(adapter);
        }

        // Placement id comes from AppConfigFile; one ad object per view, released in
        // onDestroyView.
        interstitialAd = new InterstitialAd(getContext(),AppConfigFile.Interstitial);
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
                // Another ad is requested at once so one can be ready next time the counter passes
                // the limit.
                interstitialAd.loadAd();
                try{
                    // Opens the row tapped before the ad, taken from the pos field set in
                    // onItemClick.
                    VideoModel videoModel = VideoList.get(pos);
                    Intent in = new Intent(getContext(), PlayActivity.class);
                    in.putExtra("videourl", videoModel.getVid_url());
                    in.putExtra("videotitile", videoModel.getVid_name());
                    in.putExtra("videoid", videoModel.getId());
                    in.putExtra("videothumb", videoModel.getVid_thumb());
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed ad load is only logged, so taps over the limit go on playing directly.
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

        // Load the interstitial ad
        interstitialAd.loadAd();

        return view;
    }



    /**
     * Loads page one and replaces the list; NextToken is set to "1" first so the page parameter
     * always asks for the first page.
     */
    public void CallVideo_Json() {
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> param = new HashMap<>();
        param.put("category", Category);
        param.put("language", Language);
        param.put("page", NextToken);


        // The request address is held Base64-encoded in AppConfigFile and decoded with URL-safe,
        // no-wrap and no-padding flags, which must match how it was encoded.
        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url = null;
        try {
            // Java guarantees UTF-8 support, so this catch does not run in practice. If it did,
            // url would stay null.
            url = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // GetVideo gets the decoded address plus the category, language and page map; enqueue runs
        // it in the background and calls back later on the main thread.
        Call<VideoResponse> call = apiService.GetVideo(url, param);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if (response.body() != null) {
                    // Clearing waits for a body, so a failed request keeps the old items; a body
                    // whose success is not "true" still empties the list.
                    VideoList.clear();
                    VideoResponse videoResponse = response.body();
                    // success is matched as text ignoring case, so "True" is accepted too.
                    if(videoResponse.success.equalsIgnoreCase("true")){

                        // A missing token becomes "0", which the scroll listener reads as the end
                        // of the feed.
                        if (videoResponse.nextPageToken != null) {
                            NextToken = videoResponse.nextPageToken;
                        } else {
                            NextToken = "0";
                        }
                        util_file.listAdWrapper(videoResponse.items,VideoList);


                        // The adapter is attached here on a first load, since onCreateView
                        // attaches it only when the list already had items.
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

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                // A failure just hides the spinner, leaving the list as it was and NextToken at
                // "1".
                progressBar_main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds the page named by NextToken; it neither clears the list nor resets the token, so a
     * first load must already have set NextToken.
     */
    public void CallVideo_Json_Loadmore() {
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> param = new HashMap<>();
        param.put("category", Category);
        param.put("language", Language);
        param.put("page", NextToken);

        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url = null;
        try {
            url = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Call<VideoResponse> call = apiService.GetVideo(url, param);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // When the view has gone before the reply, everything is dropped, token included,
                // so the next load requests the same page again.
                if (getView() == null) return;
                if (response.body() != null) {
                    VideoResponse videoResponse = response.body();
                    if(videoResponse.success.equalsIgnoreCase("true")){
                        if (videoResponse.nextPageToken != null) {
                            NextToken = videoResponse.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // The new items are added after the current ones, and notifyDataSetChanged
                        // redraws the whole list.
                        util_file.listAdWrapper(videoResponse.items,VideoList);


                        adapter.notifyDataSetChanged();
                        probottom.setVisibility(View.GONE);
                    }else {
                        probottom.setVisibility(View.GONE);
                    }
                } else {
                    probottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                // The token is left as it was, so the next scroll trigger asks for the same page.
                probottom.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Frees the ad made in onCreateView; the static list and token stay, which lets a new view
        // reuse them.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
