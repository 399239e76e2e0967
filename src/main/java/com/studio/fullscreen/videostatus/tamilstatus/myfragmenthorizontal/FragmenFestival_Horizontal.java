/*
 * Shows a vertical list of landscape videos for the tamil "festival" category, fetched page by
 * page through Retrofit, and opens PlayActivity for a tapped row. onCreateView builds the views,
 * adapter and scroll listener, then either starts the first fetch with CallVideo_Json or
 * reattaches rows already held in the static VideoList. Scrolling near the end calls
 * CallVideo_Json_Loadmore, which keeps asking for the page named in the static NextToken until a
 * response has no next token and NextToken becomes "0". Each tap bumps a global counter in
 * AppConfigFile that decides when an interstitial is shown first. In that case the player opens
 * from the ad's dismissal callback, using the saved position pos.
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

public class FragmenFestival_Horizontal extends Fragment {

    /**
     * Static, so loaded rows outlive this fragment's view and are shared by every instance of this
     * class. The adapter wraps this same list object, so changes show after notifyDataSetChanged.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    VideolistAdapter_Landscape adapter;
    ProgressBar progressBar_main,probottom;
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;
    /**
     * Static page marker: "1" means the first page, and "0" means the server sent no further page,
     * so load-more stops. Only the two fetch methods write it.
     */
    static String NextToken;
    String Language,Category;
    /**
     * Position of the last tapped row, read by onInterstitialDismissed to know which video to open
     * once the ad closes.
     */
    int pos;
    InterstitialAd interstitialAd;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        Language="tamil";
        Category="festival";
        progressBar_main =  view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(ProgressBar.GONE);
        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(ProgressBar.GONE);

        recycleview_video = view.findViewById(R.id.recycleview_video);
        // Rows with view type 1 are ignored; any other row either opens PlayActivity directly or
        // shows the interstitial first.
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel item, int position) {

                pos=position;


                // If the lookup throws, for example on a stale position, the exception is only
                // printed and the click carries on. The later get at that position then fails
                // again and is caught there.
                try {
                    int th = VideoList.get(position).getViewtype();

                    if (th==1) {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // The counter is shared through AppConfigFile. With Interstitial_call at 3, taps 1
                // to 3 open the player directly, and tap 4 (4 > 3) tries the ad.
                AppConfigFile.Interstitial_zero = AppConfigFile.Interstitial_zero + 1;

                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {

                    // The counter is reset only when the ad really shows. If no ad is loaded, the
                    // counter stays above the limit, so the player opens now and each later tap
                    // tries the ad again.
                    if (interstitialAd.isAdLoaded()) {

                        AppConfigFile.Interstitial_zero =0;
                        // The player is not started here; onInterstitialDismissed starts it with
                        // pos after the ad closes.
                        interstitialAd.show();

                    } else {



                        try {
                        // The same four extras are built in three places in this class, so any
                        // change to their keys must be made in all three.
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
                } else {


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

        linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleview_video.setLayoutManager(linearVertical);
        // onLoadMore fires as scrolling nears the end of the list; the "0" check stops requests
        // after the last page.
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

        // On a first visit the list is empty, so page one is fetched. When the view is recreated,
        // the static list still holds rows, so the adapter is attached at once with no request.
        if (VideoList.isEmpty()) {

            CallVideo_Json();
        } else {

            recycleview_video.setAdapter(adapter);


        }

        // A new ad object is made for each view and destroyed in onDestroyView.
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
                // Loads the next ad so a later qualifying tap can show one, then opens the video
                // at the saved pos.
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

            // Nothing reloads here. After a failed load, isAdLoaded stays false and taps open the
            // player directly until the view is recreated.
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
     * Loads the first page: it resets NextToken to "1", shows the central spinner, and on success
     * replaces the list contents. The call is asynchronous, so this returns before any data
     * arrives.
     */
    public void CallVideo_Json() {

        NextToken = "1";
        progressBar_main.setVisibility(ProgressBar.VISIBLE);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> data = new HashMap<>();
        data.put("category", Category);
        data.put("language", Language);
        data.put("page", NextToken);

        // The endpoint is kept encoded in AppConfigFile and decoded with URL-safe, unpadded Base64
        // flags before going to GetVideo together with the query map.
        byte[] decode= Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String url=new String(decode);

        Call<VideoResponse> call = apiInterface.GetVideo(url,data);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {

                if (response.body() != null) {
                    // The list is cleared as soon as any body arrives, before success is checked.
                    // A body whose success is not "true" therefore leaves the list empty.
                    VideoList.clear();
                    VideoResponse videoResponse = response.body();
                    String Sucess_response = videoResponse.success;
                    if (Sucess_response.equalsIgnoreCase("true")) {

                        String NextPage = videoResponse.nextPageToken;
                        // A missing nextPageToken marks the last page: NextToken becomes "0",
                        // which the scroll listener treats as stop.
                        if (NextPage != null) {


                            NextToken = videoResponse.nextPageToken;

                        } else {
                            NextToken = "0";
                        }


                        // The new items and the shared list go to util_file.listAdWrapper. The
                        // adapter is attached here on the first load and then told the data
                        // changed.
                        util_file.listAdWrapper(videoResponse.items, VideoList);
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

                // A network or parse failure only hides the spinner; nothing retries.
                progressBar_main.setVisibility(ProgressBar.GONE);
            }
        });
    }

    /**
     * Asks for the page named by NextToken and adds to the list, using the bottom spinner. It
     * depends on CallVideo_Json having set NextToken first.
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
                // If the view was destroyed while the request was in flight, the response is
                // dropped before any view is touched.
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

                        // The list is not cleared here, so the new rows follow the existing ones,
                        // and the already attached adapter is only notified.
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

                probottom.setVisibility(ProgressBar.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Frees the interstitial made in onCreateView before the view goes away.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
