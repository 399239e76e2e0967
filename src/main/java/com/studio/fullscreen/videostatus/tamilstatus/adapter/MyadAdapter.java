/*
 * Shows a list of myadsmodel entries in a RecyclerView, one my_ad_layout row each, with the app
 * name as text and the app icon loaded by Glide. The constructor keeps the caller's list by
 * reference, so getItemCount and onBindViewHolder read it live. ViewHolder looks up the two child
 * views once per inflated row.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.studio.fullscreen.videostatus.tamilstatus.R;

import java.util.List;

public class MyadAdapter extends RecyclerView.Adapter<MyadAdapter.ViewHolder> {
    private Context context;
    private List<myadsmodel> Array_Ad;

    public MyadAdapter(Context context, List<myadsmodel> array_ad) {
        this.context = context;
        this.Array_Ad = array_ad;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the root's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_ad_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        try {

            final myadsmodel adData = Array_Ad.get(position);

            holder.ad_name.setText(adData.getAppName());
            Glide.with(context).load(adData.getAppIcon()).into(holder.ad_icon);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return Array_Ad.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView ad_name;

        ImageView ad_icon;

        ViewHolder(View itemView) {
            super(itemView);

            ad_icon = itemView.findViewById(R.id.ad_icon);
            ad_name = itemView.findViewById(R.id.ad_name);

        }
    }
}
