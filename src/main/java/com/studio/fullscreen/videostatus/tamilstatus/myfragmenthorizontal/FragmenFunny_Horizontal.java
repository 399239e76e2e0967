/*
 * Shows a vertically scrolling list of landscape video entries for the "funny" category in
 * "tamil". Entries are fetched page by page through Retrofit, and a tapped entry opens in
 * PlayActivity, sometimes after a full-screen interstitial. The list and the page token are
 * static, so they outlive the view: onCreateView reuses a filled list and calls CallVideo_Json
 * only when the list is empty. CallVideo_Json resets the token to "1", replaces the list with the
 * first page and attaches the adapter. The endless scroll listener then calls
 * CallVideo_Json_Loadmore, which appends pages until a reply lacks nextPageToken and the token
 * becomes "0".
 */
package com.studio.fullscreen.videostatus.tamilstatus.myfragmenthorizontal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class FragmenFunny_Horizontal extends Fragment {

    /**
     * progressBar_main covers the first-page load and probottom covers each further page; both
     * start hidden and every outcome of a request hides its own bar again.
     */
    ProgressBar progressBar_main,probottom;
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;
    VideolistAdapter_Landscape adapter;
    /**
     * Static, so every instance of this fragment shares one list and it survives view destruction;
     * the adapter holds this same object, so changes show after notifyDataSetChanged.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    /**
     * Value sent as "page": "1" for the first request, then the server's nextPageToken, and "0"
     * once a reply has no token, which stops further loads. Static like the list.
     */
    static String NextToken;
    String Category, Language;
    InterstitialAd interstitialAd;
    /**
     * Position of the last tapped item, kept so the interstitial dismiss callback opens that same
     * video.
     */
    int pos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Sent as the "language" and "category" query values of every request this fragment makes.
        Language = "tamil";
        Category = "funny";

        progressBar_main = view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);

        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);

        recycleview_video = view.findViewById(R.id.recycleview_video);

        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel videoModel, int pos1) {
                // Saved before any check so the dismiss callback has it when this tap ends up
                // showing the ad.
                pos = pos1;

                // Items whose view type is 1 open nothing and leave the click counter unchanged;
                // if the lookup throws, the trace is printed and the tap goes on as a normal one.
                try {
                    int type = VideoList.get(pos1).getViewtype();
                    if (type == 1) {
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The counter lives on AppConfigFile, so taps from every screen that uses it add
                // up. With Interstitial_call at 2, taps one and two open the video directly; tap
                // three makes it 3, which is greater than 2, so the ad is tried.
                AppConfigFile.Interstitial_zero = AppConfigFile.Interstitial_zero + 1;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    // Only a shown ad resets the counter; if none is loaded the video opens at
                    // once and the counter stays over the limit, so the next tap tries again. When
                    // the ad is shown, the video opens from onInterstitialDismissed instead.
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        interstitialAd.show();
                    } else {
                        try {

                            VideoModel model = VideoList.get(pos1);

                            Intent intent1 = new Intent(getContext(), PlayActivity.class);
                            intent1.putExtra("videourl", model.getVid_url());
                            intent1.putExtra("videotitile", model.getVid_name());
                            intent1.putExtra("videoid", model.getId());
                            intent1.putExtra("videothumb", model.getVid_thumb());
                            startActivity(intent1);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    try {

                        VideoModel model = VideoList.get(pos1);

                        Intent intent1 = new Intent(getContext(), PlayActivity.class);
                        intent1.putExtra("videourl", model.getVid_url());
                        intent1.putExtra("videotitile", model.getVid_name());
                        intent1.putExtra("videoid", model.getId());
                        intent1.putExtra("videothumb", model.getVid_thumb());
                        startActivity(intent1);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        });
        // The same manager is given to the scroll listener so it can tell when the end of the list
        // is near.
        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleview_video.setLayoutManager(linearVertical);

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // "0" means the last reply had no nextPageToken, so no more pages are requested.
                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        };

        recycleview_video.addOnScrollListener(scrollListener);

        // An empty list means nothing has been fetched yet; otherwise the kept list is shown again
        // with no network call and paging resumes from the kept NextToken.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }


        // Built before the view is returned, so any tap finds it assigned; the loadAd call at the
        // end starts the first load.
        interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("Constraints", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Constraints", "Interstitial ad dismissed.");

                // Starts loading the next ad right away so a later tap past the threshold can show
                // it.
                interstitialAd.loadAd();

                try {

                    // Uses the position saved in onItemClick; an exception here, such as an
                    // out-of-range index, is printed and no activity starts.
                    VideoModel model = VideoList.get(pos);

                    Intent intent1 = new Intent(getContext(), PlayActivity.class);
                    intent1.putExtra("videourl", model.getVid_url());
                    intent1.putExtra("videotitile", model.getVid_name());
                    intent1.putExtra("videoid", model.getId());
                    intent1.putExtra("videothumb", model.getVid_thumb());
                    startActivity(intent1);

                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Loads the first page and replaces the list's contents with it.
     */
    public void CallVideo_Json() {

        // Set before the request is built, so "page" is "1" and onLoadMore never reads a null
        // token once this has run.
        NextToken = "1";

        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> options = new HashMap<>();
        options.put("category", Category);
        options.put("language", Language);
        options.put("page", NextToken);

        // Decodes a URL-safe Base64 value without padding or line breaks from AppConfigFile; the
        // resulting text is GetVideo's first argument, ahead of the query map.
        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String text = new String(data);

        Call<VideoResponse> call = apiService.GetVideo(text, options);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull retrofit2.Response<VideoResponse> response) {
                if (response.body() != null) {
                    // Cleared as soon as any body arrives, even when its success flag isn't
                    // "true", in which case the list stays empty.
                    VideoList.clear();
                    VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {

                        if (videoResponse.nextPageToken != null) {
                            NextToken = videoResponse.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // Hands the reply items and VideoList to util_file.listAdWrapper; the
                        // adapter is attached only after this, so before the first good reply the
                        // RecyclerView has no adapter.
                        util_file.listAdWrapper(videoResponse.items, VideoList);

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
                // A network or parse failure only hides the spinner; the list and token keep their
                // values.
                progressBar_main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the page named by the current NextToken and appends the result to the shared list.
     */
    public void CallVideo_Json_Loadmore() {

        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> options = new HashMap<>();
        options.put("category", Category);
        options.put("language", Language);
        options.put("page", NextToken);

        byte[] data = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String text = new String(data);

        Call<VideoResponse> call = apiService.GetVideo(text, options);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull retrofit2.Response<VideoResponse> response) {
                // The reply can arrive after the view is gone; then nothing is updated, including
                // the token, so the next load asks for the same page.
                if (getView() == null) return;

                if (response.body() != null) {

                    VideoResponse videoResponse = response.body();
                    if (videoResponse.success.equalsIgnoreCase("true")) {

                        if (videoResponse.nextPageToken != null) {
                            NextToken = videoResponse.nextPageToken;
                        } else {
                            NextToken = "0";
                        }
                        // Appends to the shared list. The bottom spinner is hidden on success, on
                        // a non-"true" success flag, on a reply without a body and on failure.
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

    /**
     * Releases the interstitial along with the view; the next onCreateView builds a new one, while
     * the static list and token remain.
     */
    @Override
    public void onDestroyView() {
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
