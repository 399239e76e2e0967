/*
 * Shows a two-column grid of portrait videos for one fixed language and category, loads them page
 * by page from a remote list endpoint, and opens a tapped video in PlayActivity. onCreateView
 * wires the adapter, the span lookup and the endless-scroll listener. It then either requests the
 * first page or reattaches the adapter to the static VideoList kept from an earlier view.
 * CallVideo_Json resets the page token and replaces the list, while CallVideo_Json_Loadmore
 * appends the page named by the static NextToken; both set NextToken to "0" when no next token
 * comes back, which stops further loads. Taps raise a counter shared through AppConfigFile, and
 * once it passes Interstitial_call a loaded interstitial is shown first, with the video opened on
 * dismissal using the saved pos.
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
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmenFlirt_Vertical extends Fragment {
    RecyclerView recycleview_video;
    String Language, Category;
    InterstitialAd interstitialAd;
    /**
     * Static, so every instance of this class shares it: "1" when the first page is requested, the
     * server's token after each successful response, and "0" once a response carries none, which
     * the scroll listener treats as the last page.
     */
    static String NextToken;
    ProgressBar progressBar_main, probottom;
    GridLayoutManager Gridlayer;
    VideolistAdapter_Portrait adapter;
    /**
     * Static, so the loaded rows outlive the view and the fragment instance, and onCreateView
     * skips the network when it is not empty; the adapter is built over this same list object, so
     * it is cleared and refilled in place rather than replaced.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<VideoModel>();
    /**
     * Row index of the most recent tap, saved so onInterstitialDismissed can open that video after
     * the ad closes.
     */
    int pos;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Language and Category are fixed here and are sent as the "language" and "category" query
        // values on every page request.
        Language = "tamil";


        Category = "flirt";

//      Initilize loading bar
        progressBar_main = view.findViewById(R.id.progressBar);
        // Both bars start hidden: the main bar is shown only for the first-page request and the
        // bottom bar only while a further page loads.
        progressBar_main.setVisibility(View.GONE);

        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);

//     find recycle id
        recycleview_video = view.findViewById(R.id.recycleview_video);

//        set Alladapter
        adapter = new VideolistAdapter_Portrait(getContext(), VideoList, new VideolistAdapter_Portrait.ITEMClickListener() {
            @Override
            public void onItemClick(VideoModel video, int position) {
                // Saved before the ad-row check, so pos also changes on a tap on an ad row, though
                // nothing opens in that case.
                pos = position;
//                 ignore clicks on ad rows
                try {
                    // Rows of view type 1 do nothing when tapped; if the lookup throws, the trace
                    // is printed and the tap is handled as a video tap.
                    int ad = (VideoList.get(position)).getViewtype();
                    if (ad == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The counter lives in AppConfigFile, so taps in every screen that uses it add up,
                // and it is reset only when an ad is actually shown. With Interstitial_call at 3
                // and the counter at 0, taps one to three open the video directly and the fourth
                // shows the ad if loaded. If the ad is not loaded, the counter keeps growing and
                // every later tap checks again.
                AppConfigFile.Interstitial_zero++;
                if (AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    // No activity is started on this branch; the video opens from
                    // onInterstitialDismissed once the user closes the ad.
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        // Ad loaded, show it!
                        interstitialAd.show();
                    } else {

                        // Threshold passed but no ad ready, so the video opens at once and the
                        // counter is left as is.
                        try {
                            VideoModel item = VideoList.get(position);
                            Intent i = new Intent(getContext(), PlayActivity.class);
                            // Extras are looked up by key, so keep these four key spellings,
                            // "videotitile" included, exactly as the receiving activity expects
                            // them.
                            i.putExtra("videourl", item.getVid_url());
                            i.putExtra("videotitile", item.getVid_name());
                            i.putExtra("videoid", item.getId());
                            i.putExtra("videothumb", item.getVid_thumb());
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Below the threshold the tap goes straight to the player with the same four
                    // extras.
                    try {
                        VideoModel item = VideoList.get(position);
                        Intent i = new Intent(getContext(), PlayActivity.class);
                        i.putExtra("videourl", item.getVid_url());
                        i.putExtra("videotitile", item.getVid_name());
                        i.putExtra("videoid", item.getId());
                        i.putExtra("videothumb", item.getVid_thumb());
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

//        set layoutmanger
        Gridlayer = new GridLayoutManager(getContext(), 2);
        // The grid has two columns: a video row (type 0) takes one span, so two sit side by side,
        // and an ad row (type 1) takes both spans and fills a whole line.
        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = -1;
                try {
                    viewType = adapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (viewType) {
                    case 0:
                        return 1;//video row
                    case 1:
                        return 2; //ad row

                }
                return -1;
            }
        });

        recycleview_video.setLayoutManager(Gridlayer);
        // onLoadMore ignores its page and totalItemsCount arguments and relies only on NextToken,
        // so paging is driven entirely by the server's token.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(Gridlayer) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // NextToken is set synchronously in CallVideo_Json or kept from a previous load,
                // so it is not null here in the normal flow; "0" blocks any further request.
                if (!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        };

//        add endless scroll listener
        recycleview_video.addOnScrollListener(scrollListener);

//      request data
        if (VideoList.isEmpty()) {
            // Only an empty shared list triggers a first-page request; otherwise the cached rows
            // are shown again without any network call.
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }

//      set interstitial view
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(Objects.requireNonNull(getContext()), AppConfigFile.Interstitial);

        // Set listeners for the Interstitial Ad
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
                // A new ad is requested as soon as the old one closes, so one can be ready when
                // the counter next passes the threshold.
                interstitialAd.loadAd();
                try {
                    // Uses pos from the tap that triggered the ad; if the list has since changed,
                    // the try block prints the error instead of crashing.
                    VideoModel item = VideoList.get(pos);
                    Intent i = new Intent(getContext(), PlayActivity.class);
                    i.putExtra("videourl", item.getVid_url());
                    i.putExtra("videotitile", item.getVid_name());
                    i.putExtra("videoid", item.getId());
                    i.putExtra("videothumb", item.getVid_thumb());
                    startActivity(i);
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
        // Starts the first ad load; isAdLoaded stays false until it finishes, so early taps past
        // the threshold fall back to opening the video directly.
        interstitialAd.loadAd();


        return view;
    }

    //    call the requiret data on the api
    public void CallVideo_Json() {
        // Reset before the params are built, so the first request always asks for page "1".
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", Category);
        params.put("language", Language);
        params.put("page", NextToken);

//             decode the list url
        byte[] data1 = Base64.decode(AppConfigFile.mainjson(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // The encoded value from AppConfigFile.mainjson() is decoded with URL-safe, no-wrap,
        // no-padding flags and turned into the request URL using the platform default charset.
        String listUrl = new String(data1);

        // GetVideo takes the full URL and the query map, so every page request goes to the same
        // decoded endpoint.
        Call<VideoResponse> call = apiService.GetVideo(listUrl, params);

        // The request runs asynchronously; the callback runs later on the main thread, so the list
        // and views are changed only there.
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if (response.body() != null) {

                    // The list is emptied as soon as any body arrives, before success is checked,
                    // so a body whose success is not "true" leaves the grid with no rows.
                    VideoList.clear();
                    VideoResponse res = response.body();
                    // success is a string field compared without regard to case, so "TRUE" also
                    // counts.
                    if (res.success.equalsIgnoreCase("true")) {

                        // A missing token becomes "0", which the scroll listener reads as the end
                        // of the list.
                        if (res.nextPageToken != null) {
                            NextToken = res.nextPageToken;
                        } else
                            NextToken = "0";

                        // Passes the response items and the shared VideoList to
                        // util_file.listAdWrapper, whose result the adapter shows once notified.
                        util_file.listAdWrapper(res.items, VideoList);

                        // On a first load the adapter is attached only here, once the list holds
                        // the new page.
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
//                hide loading bar on error
                progressBar_main.setVisibility(View.GONE);

            }
        });
    }

    //    call the requiret data on the api
    public void CallVideo_Json_Loadmore() {
        // Shows the bottom bar while the next page loads; every outcome below hides it again.
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", Category);
        params.put("language", Language);
        // Sends the token taken from the previous response, not a page number counted here.
        params.put("page", NextToken);

//             decode the list url
        byte[] data1 = Base64.decode(AppConfigFile.mainjson(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String listUrl = new String(data1);


        Call<VideoResponse> call = apiService.GetVideo(listUrl, params);

        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // Drops the response if the view has already been torn down, so the bars and
                // adapter of a destroyed view are not touched.
                if (getView() == null) return;
                if (response.body() != null) {
                    VideoResponse res = response.body();
                    if (res.success.equalsIgnoreCase("true")) {

                        if (res.nextPageToken != null) {
                            NextToken = res.nextPageToken;
                        } else
                            NextToken = "0";

                        // Rows are added to the existing list without clearing, so earlier
                        // positions, pos included, keep pointing at the same items.
                        util_file.listAdWrapper(res.items, VideoList);
                        // Signals that the whole data set changed, so every visible row is
                        // rebound, not just the new ones.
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
                //hide bottom loading bar on error
                probottom.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases this view's ad before the view goes; onCreateView builds and loads a new one
        // next time.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
