/*
 * Shows a two-column grid of short videos for the fixed "tamil" language and "funny" category,
 * fetched page by page through Retrofit and kept in a static list that outlives the fragment's
 * view. onCreateView sets up the adapter, the grid span rules and an endless-scroll listener. It
 * then either fetches page one with CallVideo_Json or reattaches the adapter to the list that is
 * already loaded. CallVideo_Json_Loadmore adds later pages to the same list for as long as
 * NextToken says more remain. Tapping a video opens PlayActivity, either at once or after an
 * interstitial ad whose dismissal callback opens the item saved in pos.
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

public class FragmenFunny_Vertical extends Fragment {
    GridLayoutManager Gridlayer;
    VideolistAdapter_Portrait adapter;
    ProgressBar progressBar_main, probottom;
    RecyclerView recycleview_video;
    /**
     * Paging cursor sent as the "page" field. It is set to "1" before the first request, then to
     * the server's nextPageToken, or to "0" when the reply has none, which stops onLoadMore from
     * fetching. Being static, every instance of this class shares it.
     */
    static String NextToken;
    String Language;
    String Category;

    /**
     * Static, so the loaded items survive a rebuilt view and onCreateView can skip the first
     * fetch. The adapter reads this same list object, and the code here only clears and refills
     * it, never reassigns it.
     */
    private static ArrayList<VideoModel> VideoList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Both values are sent as request fields on every fetch, so they decide which videos this
        // fragment lists.
        Language = "tamil";
        Category = "funny";
        progressBar_main = view.findViewById(R.id.progressBar);
        progressBar_main.setVisibility(View.GONE);
        probottom = view.findViewById(R.id.probottom);
        probottom.setVisibility(View.GONE);
        recycleview_video = view.findViewById(R.id.recycleview_video);
        // The adapter wraps VideoList itself, so changes made in the fetch callbacks appear after
        // notifyDataSetChanged.
        adapter =  new VideolistAdapter_Portrait(getContext(), VideoList, new VideolistAdapter_Portrait.ITEMClickListener() {

            @Override
            public void onItemClick(VideoModel item, int pos) {
                // Saved in a field because, when an ad is shown, playback starts later in
                // onInterstitialDismissed, which reads this position.
                FragmenFunny_Vertical.this.pos = pos;
                try
                {
                    // Taps on items of view type 1 do nothing. If the lookup throws, the exception
                    // is printed and the tap is handled as a normal video.
                    if(VideoList.get(pos).getViewtype() == 1) {
                        return;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Each counted tap raises the shared counter. Once it exceeds Interstitial_call
                // and an ad is loaded, the counter resets to 0 and the ad is shown instead of
                // playing now. For example, with Interstitial_call 3, taps 1 to 3 play directly
                // and tap 4 shows the ad. If no ad is loaded, the counter is not reset, so each
                // later tap tries again.
                AppConfigFile.Interstitial_zero = AppConfigFile.Interstitial_zero + 1;
                if(AppConfigFile.Interstitial_zero > AppConfigFile.Interstitial_call) {
                    if (interstitialAd.isAdLoaded()) {
                        AppConfigFile.Interstitial_zero = 0;
                        interstitialAd.show();
                    }
                    else
                    {
                        try {
                            VideoModel bean = VideoList.get(pos);
                            // The extras carry the item's URL, name, id and thumbnail under these
                            // exact keys.
                            Intent intent = new Intent(getContext(), PlayActivity.class);
                            intent.putExtra("videourl", bean.getVid_url());
                            intent.putExtra("videotitile", bean.getVid_name());
                            intent.putExtra("videoid", bean.getId());
                            intent.putExtra("videothumb", bean.getVid_thumb());
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                else
                {
                    try {
                        VideoModel bean = VideoList.get(pos);
                        Intent intent = new Intent(getContext(), PlayActivity.class);
                        intent.putExtra("videourl", bean.getVid_url());
                        intent.putExtra("videotitile", bean.getVid_name());
                        intent.putExtra("videoid", bean.getId());
                        intent.putExtra("videothumb", bean.getVid_thumb());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Two columns. The span lookup gives view type 0 one cell and lets view type 1 span the
        // whole row.
        Gridlayer = new GridLayoutManager(getContext(),2);
        Gridlayer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Starts at -1 so that a failed lookup falls to the default branch.
                int itemViewType=-1;
                try
                    {
                        itemViewType = adapter.getItemViewType(position);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                switch (itemViewType) {
                    case 0: return 1;
                    case 1: return 2;
                    default: return -1;
                }
            }
        });

        recycleview_video.setLayoutManager(Gridlayer);
        // Fires as scrolling nears the end of the grid. A NextToken of "0" means the last page has
        // already arrived, so no request is made.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(Gridlayer) {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if(!NextToken.equalsIgnoreCase("0")) {
                    CallVideo_Json_Loadmore();
                }
            }
        };

        recycleview_video.addOnScrollListener(scrollListener);


        // A non-empty static list means an earlier view already loaded data, so the adapter is
        // attached at once with no request. Otherwise the adapter is only attached once the first
        // page arrives.
        if (VideoList.isEmpty()) {
            CallVideo_Json();
        } else {
            recycleview_video.setAdapter(adapter);
        }


        // A new ad is created and starts loading with each new view, so one may be ready by the
        // time the tap threshold is reached.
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
                // Loads the next ad before opening the saved item, so a later threshold hit has
                // one to show.
                interstitialAd.loadAd();
                try {
                    VideoModel bean = VideoList.get(pos);
                    Intent intent = new Intent(getContext(), PlayActivity.class);
                    intent.putExtra("videourl", bean.getVid_url());
                    intent.putExtra("videotitile", bean.getVid_name());
                    intent.putExtra("videoid", bean.getId());
                    intent.putExtra("videothumb", bean.getVid_thumb());
                    startActivity(intent);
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
    public void CallVideo_Json()
    {
        // Restarts from page "1", and the reply replaces the whole list.
        NextToken = "1";
        progressBar_main.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("category", Category);
        requestBodyMap.put("language", Language);
        requestBodyMap.put("page", NextToken);

        // The first GetVideo argument is the string Base64-decoded from AppConfigFile.mainjson()
        // with the URL-safe, no-wrap and no-padding flags. The map carries category, language and
        // page.
        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
        Call<VideoResponse> call = apiInterface.GetVideo(new String(data),requestBodyMap);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                if(response.body() != null) {
                    // Cleared as soon as any body arrives, even one whose success flag is not
                    // "true"; in that case the list stays empty.
                    VideoList.clear();
                    VideoResponse resource = response.body();
                    if (resource.success.equalsIgnoreCase("true")) {
                        if(resource.nextPageToken != null) {
                            NextToken = resource.nextPageToken;
                        } else  {
                            NextToken= "0";
                        }
                        // Hands the reply's items and VideoList to util_file.listAdWrapper, then
                        // attaches the adapter on this first load and tells it to redraw.
                        util_file.listAdWrapper(resource.items,VideoList);
                        recycleview_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        progressBar_main.setVisibility(View.GONE);
                    } else
                        progressBar_main.setVisibility(View.GONE);
                } else {
                    progressBar_main.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                // A network or parse failure only hides the spinner and leaves the list as it was.
                progressBar_main.setVisibility(View.GONE);
            }
        });
    }
    public void CallVideo_Json_Loadmore() {
        // Uses the bottom spinner and the current NextToken and does not clear the list, so
        // whatever listAdWrapper adds comes after the items already shown.
        probottom.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Map<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("category", Category);
        requestBodyMap.put("language", Language);
        requestBodyMap.put("page", NextToken);

        byte[] data = Base64.decode(AppConfigFile.mainjson(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
        Call<VideoResponse> call = apiInterface.GetVideo(new String(data),requestBodyMap);
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response) {
                // Skips all updates if the view was destroyed while the request was in flight.
                if (getView() == null) return;
                if(response.body() != null) {
                    VideoResponse resource = response.body();
                    if (resource.success.equalsIgnoreCase("true")) {
                        if(resource.nextPageToken != null) {
                            NextToken = resource.nextPageToken;
                        } else  {
                            NextToken= "0";
                        }
                        // NextToken moves to the server's next token, or to "0" to end paging,
                        // before the adapter is refreshed.
                        util_file.listAdWrapper(resource.items,VideoList);
                        adapter.notifyDataSetChanged();
                        probottom.setVisibility(View.GONE);
                    } else
                        probottom.setVisibility(View.GONE);
                } else {
                    probottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t) {
                // A failure only hides the bottom spinner. NextToken is unchanged, so the next
                // scroll to the end asks for the same page again.
                probottom.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created anew in each onCreateView and freed in onDestroyView.
     */
    InterstitialAd interstitialAd;
    /**
     * Adapter position of the last tapped item, read when an ad is dismissed.
     */
    int pos;

    @Override
    public void onDestroyView() {
        // Frees the ad before the view goes away; the next onCreateView makes a new one.
        interstitialAd.destroy();
        super.onDestroyView();
    }
}
