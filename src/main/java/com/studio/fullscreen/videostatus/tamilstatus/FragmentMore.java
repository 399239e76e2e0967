/*
 * Shows the "more apps" list as a plain vertical list. The view is built, then CallMyAds asks the
 * server at AppConfigFile.myads() through the shared Retrofit client, and the answer arrives on
 * the main thread. Array_Ad is handed to the adapter once and then filled in place. The spinner is
 * hidden on any outcome, but rows change only when the answer carries data.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.studio.fullscreen.videostatus.tamilstatus.adapter.MyadAdapter;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.myads_structure;
import com.studio.fullscreen.videostatus.tamilstatus.adapter.myadsmodel;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiClient;
import com.studio.fullscreen.videostatus.tamilstatus.retrofit.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab 0 of both pagers: the "more apps" list from the server, each with its name and icon.
 */
public class FragmentMore extends Fragment {

    ProgressBar progressBar_main;
    RecyclerView recycleview_video;
    MyadAdapter adapter;
    /**
     * Filled only by CallMyAds. The adapter is given this list at creation, so later answers clear
     * and refill it rather than replace it.
     */
    private ArrayList<myadsmodel> Array_Ad = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);

        progressBar_main = v.findViewById(R.id.progressBar);
        // The layout is shared with the video pages. This list loads once and has no scroll
        // listener asking for more pages, so the bottom spinner stays hidden.
        v.findViewById(R.id.probottom).setVisibility(View.GONE);

        recycleview_video = v.findViewById(R.id.recycleview_video);
        recycleview_video.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyadAdapter(getContext(), Array_Ad);
        recycleview_video.setAdapter(adapter);

        // Runs on every view creation, so the list is fetched again whenever the pager rebuilds
        // this page.
        CallMyAds();
        return v;
    }

    public void CallMyAds() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.MyAds(AppConfigFile.myads()).enqueue(new Callback<myads_structure>() {
            @Override
            public void onResponse(@NonNull Call<myads_structure> call, @NonNull Response<myads_structure> response) {
                // Hidden on every answer, including an error status or an empty body, so the
                // spinner never outlives the request.
                progressBar_main.setVisibility(View.GONE);
                // A null body or a null data list leaves the previous rows as they were. Clearing
                // first means a refetch replaces the rows instead of appending duplicates.
                if (response.body() != null && response.body().data != null) {
                    Array_Ad.clear();
                    Array_Ad.addAll(response.body().data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<myads_structure> call, @NonNull Throwable t) {
                // No retry is made. The list keeps what it showed, which is empty on the first
                // load.
                progressBar_main.setVisibility(View.GONE);
            }
        });
    }
}
