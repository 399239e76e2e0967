/*
 * Declares Retrofit GET calls that each take the complete request URL as an argument. GetVideo
 * also sends each map entry as a query parameter and parses the reply as a VideoResponse.
 */
package com.studio.fullscreen.videostatus.tamilstatus.retrofit;

import com.studio.fullscreen.videostatus.tamilstatus.adapter.VideoResponse;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.myads_structure;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.nativemyadsmodel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    Call<myads_structure> MyAds(@Url String url);

    @GET
    Call<nativemyadsmodel> NativeMyads(@Url String url);

    @GET
    Call<VideoResponse> GetVideo(@Url String url, @QueryMap Map<String, String> parameters);
}
