/*
 * Shows a vertical list of Tamil devotional videos, loaded in pages from a remote API through
 * Retrofit, and opens PlayActivity for a tapped row. onCreateView builds the adapter, attaches an
 * endless-scroll listener and prepares an interstitial ad, then either requests the first page or
 * reuses a list already filled. CallVideo_Json loads page "1" in place of the current list, and
 * CallVideo_Json_Loadmore adds the page named by NextToken; each one stores the token returned by
 * the server. Because the list and NextToken are static, their contents persist across view
 * recreation and are shared by all instances of this class. A tap counter in AppConfigFile decides
 * whether an ad appears before playback, and when one does, the video opens only after the ad is
 * dismissed.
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

public class FragmenDevotional_Horizontal extends Fragment {
    /**
     * One list for every instance of this class. The adapter holds it by reference, so the load
     * callbacks refresh the rows by changing it and then notifying the adapter.
     */
    private  static   ArrayList<VideoModel>VideoList = new ArrayList<>();
    /**
     * Holds "1" after the first load, then the server's nextPageToken, or "0" when the server
     * sends none; it is sent as the "page" parameter.
     */
    static  String NextToken;

    String Language,Category;

    ProgressBar progressBar_main,probottom;
    VideolistAdapter_Landscape adapter;
    RecyclerView recycleview_video;
    LinearLayoutManager linearVertical;

    InterstitialAd interstitialAd;
    /**
     * Holds the tapped position so the dismissal callback can open that row once the ad closes.
     */
    int pos=0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Both values are constant here and go out with every request as the "language" and
        // "category" parameters.
        Language = "tamil";
        Category = "devotional";

        progressBar_main = view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);

        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);



        recycleview_video = view.findViewById(R.id.recycleview_video);
        adapter = new VideolistAdapter_Landscape(getContext(), VideoList, new VideolistAdapter_Landscape.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel video, int position) {

                pos=position;
                try {
                    // A row whose view type is 1 ends the click at once, with no counter change
                    // and no playback. A failing lookup is printed, and the click then continues.
                    if(VideoList.get(position).getViewtype()==1){
                        return;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // The same AppConfigFile counter is incremented by the dance fragment. Example: if
                // Interstitial_call is 2, taps one and two play directly, and tap three is the
                // first that can show an ad.
                AppConfigFile.Interstitial_zero++;
                if(AppConfigFile.Interstitial_zero>AppConfigFile.Interstitial_call) {

                    // Showing an ad resets the counter to zero. If no ad is ready, the counter is
                    // not reset and the video plays at once, so the next tap with a loaded ad
                    // shows it.
                    if (interstitialAd.isAdLoaded()) {

                        AppConfigFile.Interstitial_zero = 0;
                        interstitialAd.show();
                    }
                    else {
                        // Falls back to direct playback, so a tap still opens the video whenever
                        // no ad is ready.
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


        // The scroll listener below is built on this layout manager, so both must use the same
        // instance.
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

        // The first page is fetched only when the list is empty. A list kept from an earlier view
        // is reattached without a request and continues from the stored NextToken.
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

                // Requests a fresh ad right after dismissal so the next tap that passes the
                // counter can display one.
                interstitialAd.loadAd();

                // The ad callback has no row argument, so it uses pos. An out-of-range pos throws
                // inside the try, and nothing opens.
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

        // Starts the first ad load. isAdLoaded stays false until it completes, so taps before that
        // bypass the ad.
        interstitialAd.loadAd();


        return view;
    }

    /**
     * Replaces the list with page "1" and shows the centre progress bar. That bar is hidden again
     * on every path: success, a false success flag, a null body or a failed request.
     */
    public void  CallVideo_Json()
    {
        // Resetting the token here restarts paging from the first page, whatever an earlier load
        // stored.
        NextToken = "1";

        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> mapparams = new HashMap<>();
        mapparams.put("category",Category);
        mapparams.put("language",Language);
        mapparams.put("page", NextToken);
        // GetVideo's first argument is kept Base64-encoded in AppConfigFile and decoded with the
        // URL-safe, no-wrap and no-padding flags on each call; the load-more method repeats this
        // step.
        byte[] data1 = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        final String text1 = new String(data1);

        final Call<VideoResponse> listing = apiInterface.GetVideo(text1,mapparams);
        listing.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull  Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if (response.body() != null) {

                    // Clearing happens as soon as a body exists, before success is tested, so an
                    // unsuccessful body still empties the list.
                    VideoList.clear();
                    VideoResponse data = response.body();
                    // The flag is matched as text, ignoring case.
                    if (data.success.equalsIgnoreCase("true")) {

                        if (data.nextPageToken != null) {
                            NextToken = data.nextPageToken;

                        } else {
                            NextToken = "0";
                        }

                        // Passes the response items and the shared list to
                        // util_file.listAdWrapper, and the adapter shows the result after
                        // notifyDataSetChanged.
                        util_file.listAdWrapper(data.items,VideoList);
                        // The adapter is set only once the first page has arrived, so the list
                        // stays empty until then.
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
     * Adds the page named by NextToken to the end of the list without clearing it. It shows the
     * bottom progress bar and hides it on every outcome.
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
                // Returns early when the view is gone, so no progress bar or adapter update runs
                // after onDestroyView.
                if (getView() == null) return;
                if (response.body() != null) {



                    VideoResponse data = response.body();

                    if (data.success.equalsIgnoreCase("true")) {


                        if (data.nextPageToken != null) {
                            // Example: with nextPageToken "4", the next scroll asks for page "4".
                            // A missing token stores "0", which stops onLoadMore from loading
                            // more.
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
        // Releases this view's ad before the superclass tears the view down; the next onCreateView
        // makes a new one.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
