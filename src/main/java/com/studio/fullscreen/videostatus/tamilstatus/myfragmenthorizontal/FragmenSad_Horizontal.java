/*
 * Shows a vertical list of "attitude" videos in "tamil", fetched page by page from a remote
 * endpoint, and opens PlayActivity for a tapped video. The list and the page token are static, so
 * they outlive the view. onCreateView fetches page one only when the list is empty, and the scroll
 * listener asks for later pages until the token is "0". Each tap raises a counter in
 * AppConfigFile. Once the counter passes Interstitial_call and an ad is loaded, the ad is shown,
 * and playback starts from the dismiss callback using pos.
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

public class FragmenSad_Horizontal extends Fragment
{

	RecyclerView recycleview_video;
	ProgressBar probottom,progressBar_main;

	LinearLayoutManager linearVertical;
	/**
	 * Static, so every instance of this class shares one list, and its rows survive a rebuilt
	 * view; the adapter reads this same list.
	 */
	private static ArrayList<VideoModel> VideoList = new ArrayList<>();
	VideolistAdapter_Landscape adapter;
	/**
	 * Sent as "page". The first load sets it to "1", each response replaces it with nextPageToken,
	 * and it becomes "0" when the server sends none, which stops paging.
	 */
	static String NextToken;
	String Language;
	String Category;
	/**
	 * Holds the last tapped position so the ad's dismiss callback can open the same video once the
	 * ad closes.
	 */
	int pos;
	InterstitialAd interstitialAd;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{

		View view=inflater.inflate(R.layout.fragment_video, container, false);

		Language="tamil";
		Category="sad";

		progressBar_main=view.findViewById(R.id.progressBar);
		// Both spinners start hidden; each request shows its own spinner, and every callback path
		// hides it again.
		progressBar_main.setVisibility(View.GONE);
		probottom=view.findViewById(R.id.probottom);
		probottom.setVisibility(View.GONE);

		recycleview_video=view.findViewById(R.id.recycleview_video);

		adapter=new VideolistAdapter_Landscape(getContext(), VideoList,new VideolistAdapter_Landscape.ITEMClickListener()
		{
			@Override
			public void onItemClick(VideoModel video, int position)
			{
				pos=position;
				try
				{
					// A tap on a row of view type 1 does nothing. If the lookup throws, the error
					// is only logged and the tap is handled like a normal video.
					int type=VideoList.get(position).getViewtype();
					if(type==1)
					{
						return;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Example with Interstitial_call of 3: taps one to three play straight away; the
				// fourth tap makes the counter 4, which is greater than 3, so the ad is shown if
				// it is loaded.
				AppConfigFile.Interstitial_zero++;
				if(AppConfigFile.Interstitial_zero>AppConfigFile.Interstitial_call)
				{
					if(interstitialAd.isAdLoaded())
					{
						// The counter resets only when an ad is really shown, so if no ad is
						// loaded the video plays and the next tap tries the ad again.
						AppConfigFile.Interstitial_zero=0;
						interstitialAd.show();
					}
					else
					{
						try
						{
							VideoModel model=VideoList.get(position);
							Intent intent = new Intent(getContext(), PlayActivity.class);
							// Extras are read by key, so these exact spellings, "videotitile"
							// included, must match whatever reads them.
							intent.putExtra("videourl",model.getVid_url());
							intent.putExtra("videotitile",model.getVid_name());
							intent.putExtra("videoid",model.getId());
							intent.putExtra("videothumb",model.getVid_thumb());
							startActivity(intent);
						}
						catch (Exception s)
						{
							s.printStackTrace();
						}
					}
				}
				else
				{
					try
					{
						VideoModel model=VideoList.get(position);
						Intent intent = new Intent(getContext(), PlayActivity.class);
						intent.putExtra("videourl",model.getVid_url());
						intent.putExtra("videotitile",model.getVid_name());
						intent.putExtra("videoid",model.getId());
						intent.putExtra("videothumb",model.getVid_thumb());
						startActivity(intent);
					}
					catch (Exception s)
					{
						s.printStackTrace();
					}
				}
			}
		});
		linearVertical = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recycleview_video.setLayoutManager(linearVertical);
		EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearVertical)
		{
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
			{
				// The listener's page number is ignored; the server token drives paging, and "0"
				// means there is nothing more to load.
				if(!NextToken.equalsIgnoreCase("0"))
				{
					CallVideo_Json_Loadmore();
				}
			}
		};
		recycleview_video.addOnScrollListener(scrollListener);
		// After a rebuild the static list already has rows, so the adapter is attached without a
		// request and paging goes on from the stored token.
		if(VideoList.isEmpty())
		{
			CallVideo_Json();
		}
		else
		{
			recycleview_video.setAdapter(adapter);
		}

		interstitialAd = new InterstitialAd(getContext(), AppConfigFile.Interstitial);
		InterstitialAdListener listener = new InterstitialAdListener()
		{
			@Override
			public void onInterstitialDisplayed(Ad ad)
			{
				Log.e("Constraints", "Interstitial ad displayed.");
			}
			@Override
			public void onInterstitialDismissed(Ad ad)
			{
				Log.e("Constraints", "Interstitial ad dismissed.");
				// Loads the next ad at once so one can be ready for a later tap, then opens the
				// video stored in pos.
				interstitialAd.loadAd();
				try
				{
					VideoModel model = VideoList.get(pos);
					Intent intent = new Intent(getContext(), PlayActivity.class);
					intent.putExtra("videourl", model.getVid_url());
					intent.putExtra("videotitile", model.getVid_name());
					intent.putExtra("videoid", model.getId());
					intent.putExtra("videothumb", model.getVid_thumb());
					startActivity(intent);
				}
				catch (Exception s)
				{
					s.printStackTrace();
				}
			}
			@Override
			public void onError(Ad ad, AdError adError)
			{
				Log.e("Constraints", "Interstitial ad failed to load: " + adError.getErrorMessage());
			}
			@Override
			public void onAdLoaded(Ad ad)
			{
				Log.d("Constraints", "Interstitial ad is loaded and ready to be displayed!");
			}
			@Override
			public void onAdClicked(Ad ad)
			{
				Log.d("Constraints", "Interstitial ad clicked!");
			}
			@Override
			public void onLoggingImpression(Ad ad)
			{
				Log.d("Constraints", "Interstitial ad impression logged!");
			}
		};
		interstitialAd.setAdListener(listener);
		interstitialAd.loadAd();

		return view;
	}

	public void CallVideo_Json()
	{
		// Resets paging to the first page before the token is put into the query map.
		NextToken="1";
		progressBar_main.setVisibility(View.VISIBLE);
		ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

		Map<String, String> map = new HashMap<>();
		map.put("category",Category);
		map.put("language",Language);
		map.put("page",NextToken);

		// the endpoint is stored Base64-encoded
		byte[] data_ = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		String json_url= new String(data_);

		Call<VideoResponse> videoResponseCall = apiInterface.GetVideo(json_url,map);
		videoResponseCall.enqueue(new Callback<VideoResponse>()
		{
			@Override
			public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response)
			{
				if (response.body() != null)
				{
					// Runs for any non-null body, before success is checked, so a body whose
					// success is not "true" leaves the list empty.
					VideoList.clear();

					VideoResponse videoResponse = response.body();
					if(videoResponse.success.equalsIgnoreCase("true"))
					{
						if (videoResponse.nextPageToken != null)
						{
							NextToken = videoResponse.nextPageToken;
						}
						else
						{
							NextToken = "0";
						}

						 // Fills the shared list the adapter reads. The adapter is attached here
						 // on a first load because it was never set while the list was empty.
						 util_file.listAdWrapper(videoResponse.items, VideoList);

						recycleview_video.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						progressBar_main.setVisibility(View.GONE);
					}
					else
					{
						progressBar_main.setVisibility(View.GONE);
					}
				}
				else
				{
					progressBar_main.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t)
			{
				progressBar_main.setVisibility(View.GONE);
			}
		});
	}

	public void CallVideo_Json_Loadmore()
	{
		// Unlike the first load, this keeps the current token and list, so the new page lands
		// after the rows already shown.
		probottom.setVisibility(View.VISIBLE);
		ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

		Map<String, String> map = new HashMap<>();
		map.put("category", Category);
		map.put("language",Language);
		map.put("page",NextToken);

		// With URL_SAFE, NO_WRAP and NO_PADDING the stored text uses '-' and '_'
		// and may lack '=' padding.
		byte[] data_ = Base64.decode(AppConfigFile.mainjsonlandscape(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		String json_url= new String(data_);

		Call<VideoResponse> videoResponseCall = apiInterface.GetVideo(json_url,map);
		videoResponseCall.enqueue(new Callback<VideoResponse>()
		{
			@Override
			public void onResponse(@NonNull Call<VideoResponse> call, @NonNull Response<VideoResponse> response)
			{
				// Returns without touching the spinner or the adapter if the view was destroyed
				// while the request was in flight.
				if (getView() == null) return;
				if (response.body() != null)
				{
					VideoResponse videoResponse = response.body();
					if(videoResponse.success.equalsIgnoreCase("true"))
					{
						if (videoResponse.nextPageToken != null)
						{
							NextToken = videoResponse.nextPageToken;
						}
						else
						{
							NextToken = "0";
						}

						 util_file.listAdWrapper(videoResponse.items, VideoList);

						adapter.notifyDataSetChanged();
						probottom.setVisibility(View.GONE);
					}
					else
					{
						probottom.setVisibility(View.GONE);
					}
				}
				else
				{
					probottom.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(@NonNull Call<VideoResponse> call, @NonNull Throwable t)
			{
				probottom.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		// Releases the ad before the view goes; the next onCreateView creates and loads a fresh
		// one.
		interstitialAd.destroy();
		super.onDestroyView();
	}
}
