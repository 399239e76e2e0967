/*
 * Shows a vertical list of Tamil dance videos, fetched page by page from a remote API through
 * Retrofit, and opens PlayActivity when a row is tapped. onCreateView sets up the adapter, the
 * scroll listener and an interstitial ad, then either starts the first-page load or reattaches the
 * adapter to a list that already holds items. CallVideo_Json replaces the list with page "1", and
 * CallVideo_Json_Loadmore appends the page named by NextToken; both store the next token from the
 * response. The video list and NextToken are static, so they outlive this fragment's view and are
 * shared by every instance of the class. Taps go through a click counter kept in AppConfigFile,
 * which decides whether an interstitial is shown first; if it is, playback starts only when the ad
 * is dismissed.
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

public class FragmenDance_Horizontal extends Fragment {
    /**
     * Static backing list given to the adapter. Both load callbacks clear or fill this same
     * object, so calling notifyDataSetChanged is enough to refresh the rows.
     */
    private  static   ArrayList<VideoModel>VideoList = new ArrayList<>();
    /**
     * Page value sent as the "page" parameter. The first load sets it to "1", and each response
     * then sets it to the server's nextPageToken, or to "0" when there is none.
     */
    static  String NextToken;

    String Language,Category;

    ProgressBar progressBar_main,probottom;
    VideolistAdapter_Landscape adapter;
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;

    InterstitialAd interstitialAd;
    /**
     * Position of the last accepted tap. The ad-dismissed callback reads it to open the same video
     * after the ad closes.
     */
    int pos=0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        Language = "tamil";
        Category = "dance";

        progressBar_main = view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);

        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);



        recycleview_video = view.findViewById(R.id.recycleview_video);
        // The adapter is built over the static list before any load finishes, so a later response
        // only has to fill the list and notify.
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel video,int position) {

                pos=position;
                try {
                    // Rows with view type 1 are ignored: the method returns before the ad counter
                    // moves, and nothing opens. If the lookup throws, the exception is printed and
                    // the tap carries on.
                    if(VideoList.get(position).getViewtype()==1){
                        return;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // The counter lives in AppConfigFile, and the devotional fragment increments the
                // same one. Example: with Interstitial_call at 3, the fourth counted tap is the
                // first to pass the test.
                AppConfigFile.Interstitial_zero++;
                if(AppConfigFile.Interstitial_zero>AppConfigFile.Interstitial_call) {

                    // The counter is reset only when an ad is actually shown. While no ad is
                    // loaded, the counter keeps rising and every tap plays the video directly, so
                    // the first tap after an ad loads shows it.
                    if (interstitialAd.isAdLoaded()) {

                        AppConfigFile.Interstitial_zero = 0;
                        // Playback does not start here; onInterstitialDismissed opens the video
                        // saved in pos.
                        interstitialAd.show();
                    }
                    else {
                        try {
                            VideoModel model = VideoList.get(position);
                            Intent intent = new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl", model.getVid_url());
                            intent.putExtra("videotitile", model.getVid_name());
                            intent.putExtra("videoid", model.getId());
                            intent.putExtra("videothumb", model.getVid_thumb());
                            startActivity(intent);

                        }catch (Exception e){e.printStackTrace();}

                    }
                }
                else {
                    try {
                        VideoModel model = VideoList.get(position);
                        Intent intent = new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl", model.getVid_url());
                        intent.putExtra("videotitile", model.getVid_name());
                        intent.putExtra("videoid", model.getId());
                        intent.putExtra("videothumb", model.getVid_thumb());
                        startActivity(intent);

                    }catch (Exception e){e.printStackTrace();}
                }
            }
        });

        linearVertical = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recycleview_video.setLayoutManager(linearVertical);

        EndlessRecyclerViewScrollListener staggeredGridLayoutManager=new EndlessRecyclerViewScrollListener(linearVertical) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // "0" marks that there are no more pages
                if(!NextToken.equalsIgnoreCase("0"))
                    CallVideo_Json_Loadmore();
            }
        };
        recycleview_video.addOnScrollListener(staggeredGridLayoutManager);

        // An empty list triggers the first-page request. Otherwise the list is left over from an
        // earlier view and is reattached with no network call, and NextToken keeps its value.
        if (VideoList.isEmpty())
            CallVideo_Json();
        else
            recycleview_video.setAdapter(adapter);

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

                // Loads the next ad as soon as one closes, so a later tap that passes the counter
                // can show it.
                interstitialAd.loadAd();

                // Uses pos because this callback receives only the ad. If the list has changed and
                // pos is out of range, the exception is caught and nothing opens.
                try {
                    VideoModel model = VideoList.get(pos);
                    Intent intent = new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl", model.getVid_url());
                    intent.putExtra("videotitile", model.getVid_name());
                    intent.putExtra("videoid", model.getId());
                    intent.putExtra("videothumb", model.getVid_thumb());
                    startActivity(intent);

                }catch (Exception e){e.printStackTrace();}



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

        // First ad request for this view. Until it loads, isAdLoaded returns false and taps skip
        // the ad.
        interstitialAd.loadAd();


        return view;
    }

    /**
     * Loads page "1" and replaces the list with it. The centre progress bar stays visible until
     * any outcome, and a success, a failed success flag, an empty body and a network failure all
     * hide it.
     */
    public void  CallVideo_Json()
    {
        NextToken = "1";

        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> mapparams = new HashMap<>();
        mapparams.put("category",Category);
        mapparams.put("language",Language);
        mapparams.put("page", NextToken);

        // The first argument of GetVideo is stored Base64-encoded in AppConfigFile. It is decoded
        // with the URL-safe, no-wrap and no-padding flags before every request, and
        // CallVideo_Json_Loadmore does the same.
        byte[] data1 = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        final String text1 = new String(data1);

        final Call<VideoResponse> listing = apiInterface.GetVideo(text1,mapparams);
        // enqueue runs the request in the background and delivers onResponse or onFailure on the
        // main thread, so the view updates below can run directly.
        listing.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull  Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if (response.body() != null) {

                    // The list is cleared for any non-null body before the success flag is
                    // checked. A body whose flag is not "true" therefore leaves the list empty.
                    VideoList.clear();
                    VideoResponse data = response.body();
                    // success is compared as text and ignores case, so both "true" and "TRUE"
                    // pass.
                    if (data.success.equalsIgnoreCase("true")) {

                        if (data.nextPageToken != null) {
                            NextToken = data.nextPageToken;

                        } else {
                            NextToken = "0";
                        }

                        // Hands the new items and the shared list to util_file.listAdWrapper; the
                        // adapter then picks up the result through notifyDataSetChanged.
                        util_file.listAdWrapper(data.items,VideoList);
                        recycleview_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        progressBar_main.setVisibility(View.GONE);
                    }
                    else {
                        progressBar_main.setVisibility(View.GONE);
                    }
                }
                else {
                    progressBar_main.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(@NonNull  Call<VideoResponse> call, @NonNull  Throwable t) {
                progressBar_main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends the page named by NextToken without clearing the list, so it depends on an earlier
     * load having set the token. It uses the bottom progress bar instead of the centre one.
     */
    public void  CallVideo_Json_Loadmore()
    {

        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> mapparams = new HashMap<>();
        mapparams.put("category",Category);
        mapparams.put("language",Language);
        mapparams.put("page",NextToken );

        byte[] data1 = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        final String text1 = new String(data1);

        final Call<VideoResponse> listing = apiInterface.GetVideo(text1,mapparams);
        listing.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull  Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // Skips every update once the fragment has no view, so a late response does not
                // touch a progress bar or adapter whose view is gone.
                if (getView() == null) return;
                if (response.body() != null) {



                    VideoResponse data = response.body();

                    if (data.success.equalsIgnoreCase("true")) {


                        if (data.nextPageToken != null) {
                            // Example: a response with nextPageToken "3" makes the next scroll
                            // request page "3". A response with no token stores "0", and
                            // onLoadMore then stops calling this method.
                            NextToken = data.nextPageToken;

                        } else {
                            NextToken = "0";
                        }

                        util_file.listAdWrapper(data.items,VideoList);
                        adapter.notifyDataSetChanged();
                        probottom.setVisibility(View.GONE);

                    }
                    else {
                        probottom.setVisibility(View.GONE);
                    }
                }
                else {
                    probottom.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(@NonNull  Call<VideoResponse> call, @NonNull  Throwable t) {
                probottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed together with the view because each onCreateView creates and loads a
        // new one.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
