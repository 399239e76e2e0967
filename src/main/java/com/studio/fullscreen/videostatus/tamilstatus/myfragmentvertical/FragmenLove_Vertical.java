/*
 * Shows Tamil "love" videos in a two-column grid, loading them page by page, and opens
 * PlayActivity for a tapped video, sometimes behind an interstitial ad. onCreateView sets up the
 * grid, the endless-scroll pager and the ad. It then either reattaches the static VideoList or
 * calls CallVideo_Json to fetch page one. Further pages come from CallVideo_Json_Loadmore until
 * NextToken holds "0". Because the list and the token are static, rebuilding the view does not
 * refetch. When the ad is shown, playback of the item in pos starts from the ad's dismissal
 * callback.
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

public class FragmenLove_Vertical extends Fragment {


    ProgressBar progressBar_main,probottom;
    RecyclerView recycleview_video;
    VideolistAdapter_Portrait adapter;
    /**
     * Static, so it survives view and instance recreation. The adapter wraps this very list, so
     * the loaders change it in place and notify the adapter rather than assigning a new list.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();
    GridLayoutManager Gridlayer;
    String Language, Category;
    InterstitialAd interstitialAd;
    /**
     * Remembers the tapped position so the dismissal callback can open the right video after the
     * ad closes.
     */
    int pos;
    /**
     * Value of the "page" query parameter. It starts at "1", follows the server's nextPageToken,
     * and becomes "0" when no token comes back, which halts paging.
     */
    static String NextToken;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);

        Language = "tamil";
        Category = "love";

        progressBar_main = v.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);

        probottom = v.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);

        recycleview_video = v.findViewById(R.id.recycleview_video);

        // View-type-1 rows do nothing on tap. Other taps add to the global ad counter and then
        // either show the interstitial or go straight to PlayActivity.
        VideolistAdapter_Portrait.ITEMClickListener Openactivity = new VideolistAdapter_Portrait.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel video, int position) {
                pos = position;

                // A failed lookup is only logged; the tap still reaches the counter and launch
                // code below.
                try {
                    if (VideoList.get(position).getViewtype()==1)
                        return;
                }catch (Exception  e)
                {
                    e.printStackTrace();
                }

                // This counter is shared through AppConfigFile with FragmenInspiration_Vertical,
                // so taps in both screens add up. For example, with Interstitial_call at 3,
                // counted taps 1 to 3 open videos directly, and tap 4 pushes the count to 4, which
                // is above 3, so the ad is shown if it is loaded.
                AppConfigFile.Interstitial_zero++;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call){
                    if (interstitialAd.isAdLoaded()) {
                        // The counter resets only when the ad is actually displayed. While no ad
                        // is loaded, the count stays past the threshold and every tap tries again.
                        AppConfigFile.Interstitial_zero = 0;
                        interstitialAd.show();
                    } else {

                        // The extra keys "videourl", "videotitile", "videoid" and "videothumb"
                        // must match exactly what PlayActivity reads.
                        try {
                            VideoModel PlayVideoModel=VideoList.get(position);
                            Intent intent=new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl",PlayVideoModel.getVid_url());
                            intent.putExtra("videotitile",PlayVideoModel.getVid_name());
                            intent.putExtra("videoid",PlayVideoModel
                                    .getId());
                            intent.putExtra("videothumb",PlayVideoModel.getVid_thumb());
                            startActivity(intent);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }else {

                    try {
                        VideoModel PlayVideoModel=VideoList.get(position);
                        Intent intent=new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl",PlayVideoModel.getVid_url());
                        intent.putExtra("videotitile",PlayVideoModel.getVid_name());
                        intent.putExtra("videoid",PlayVideoModel
                                .getId());
                        intent.putExtra("videothumb",PlayVideoModel.getVid_thumb());
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }


            }
        };


        // Because the adapter shares the static list, appending items and calling
        // notifyDataSetChanged is all the loaders need to refresh the grid.
        adapter = new VideolistAdapter_Portrait(getContext(), VideoList, Openactivity);
        // Two spans per row. Type 0 items use one span each, and type 1 items span the full width.
        Gridlayer = new GridLayoutManager(getContext(), 2);

        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = -1;
                try {
                    type = adapter.getItemViewType(position);
                } catch (Exception e) {
                e.printStackTrace();
                }
                switch (type) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recycleview_video.setLayoutManager(Gridlayer);
        // Called as scrolling approaches the end of the grid. The request is skipped when
        // NextToken is "0", meaning the last page was already received.
        EndlessRecyclerViewScrollListener Paging = new EndlessRecyclerViewScrollListener(Gridlayer) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (!NextToken.equalsIgnoreCase("0"))
                    CallVideo_Json_Loadmore();

            }
        };
        recycleview_video.addOnScrollListener(Paging);

        // Items already present come from an earlier instance, so they are shown at once. An empty
        // list triggers the first-page request, whose response attaches the adapter.
        if(VideoList.isEmpty()){
            CallVideo_Json();
        }else {
            recycleview_video.setAdapter(adapter);
        }

        // Loaded here and again after each dismissal, so a ready ad is usually waiting the next
        // time the threshold is crossed.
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
                // The next ad is requested before the video activity starts.
                interstitialAd.loadAd();
                try {
                    // pos was set by the tap that led to the ad, so playback waits until the ad
                    // closes.
                    VideoModel PlayVideoModel=VideoList.get(pos);
                    Intent intent=new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl",PlayVideoModel.getVid_url());
                    intent.putExtra("videotitile",PlayVideoModel.getVid_name());
                    intent.putExtra("videoid",PlayVideoModel
                            .getId());
                    intent.putExtra("videothumb",PlayVideoModel.getVid_thumb());
                    startActivity(intent);
                }catch (Exception e)
                {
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

        return v;
    }


    public void CallVideo_Json() {

        // Setting the token back to "1" restarts paging from the first page for a full rebuild.
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("category", Category);
        params.put("language", Language);
        params.put("page", NextToken);

        // The endpoint is decoded from AppConfigFile on each call, using the URL-safe Base64
        // alphabet with no wrapping and optional padding. It becomes a String in the default
        // charset and is passed to GetVideo along with the category, language and page map.
        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String finalUrl = new String(data);
        Call<VideoResponse> call = apiInterface.GetVideo(finalUrl, params);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if (response.body() != null) {

                    // Clearing happens for any non-null body, before the success flag is checked.
                    // A response whose success is not "true" therefore leaves the list empty.
                    VideoList.clear();
                    VideoResponse videoResponse = response.body();

                    if (videoResponse.success.equalsIgnoreCase("true")) {


                        // An absent nextPageToken turns into "0", which the pager reads as "no
                        // more pages".
                        if (videoResponse.nextPageToken != null) {
                            NextToken = videoResponse.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

                        // Hands this page's items and the shared list to util_file.listAdWrapper;
                        // the grid then shows whatever VideoList holds.
                        util_file.listAdWrapper(videoResponse.items, VideoList);

                        // The first load attaches the adapter here, because onCreateView skipped
                        // it when the list was empty.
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

    public void CallVideo_Json_Loadmore() {

        // The bottom spinner signals that a page is being appended; the centre spinner is used
        // only for the first page.
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Map<String, String> params = new HashMap<>();
        params.put("category", Category);
        params.put("language", Language);
        // Uses the token from the latest response, so each request asks for the page after the one
        // last appended.
        params.put("page", NextToken);

        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String finalUrl = new String(data);
        Call<VideoResponse> call = apiInterface.GetVideo(finalUrl, params);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // Drops the response if the view has gone, so no views are touched and the token
                // does not advance.
                if (getView() == null) return;
                if (response.body() != null) {


                    VideoResponse videoResponse = response.body();

                    // Nothing is cleared on this path, so new rows follow the existing ones and
                    // NextToken moves forward.
                    if (videoResponse.success.equalsIgnoreCase("true")) {


                        if (videoResponse.nextPageToken != null) {
                            NextToken = videoResponse.nextPageToken;
                        } else {
                            NextToken = "0";
                        }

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

    @Override
    public void onDestroyView() {
        // The ad is destroyed along with the view; the next onCreateView creates and loads a fresh
        // one.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
