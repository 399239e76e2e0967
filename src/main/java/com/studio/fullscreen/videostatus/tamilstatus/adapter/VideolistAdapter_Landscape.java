/*
 * Fills a RecyclerView from a list of VideoModel entries, mixing landscape video rows with
 * Facebook native ad rows chosen per position by getItemViewType. Video rows show a title and a
 * center-cropped thumbnail and report taps through ITEMClickListener. Ad rows are
 * NativeAdsViewHolder instances that request their own ad when created and fill themselves when it
 * arrives, so onBindViewHolder binds only video rows. The caller's list is held by reference and
 * read directly for the count and for each position.
 */
package com.studio.fullscreen.videostatus.tamilstatus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.studio.fullscreen.videostatus.tamilstatus.AppConfigFile;
import com.studio.fullscreen.videostatus.tamilstatus.R;

import java.util.ArrayList;
import java.util.List;

public class VideolistAdapter_Landscape extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context ContextAdapter;
    private List<VideoModel> VideoList;
    private ITEMClickListener itemClickListener;

    /**
     * Callback for a tap on a video row; it receives the bound VideoModel and the position it had
     * at bind time.
     */
    public interface ITEMClickListener {
        void onItemClick(VideoModel item,int position);
    }

    public VideolistAdapter_Landscape(Context context, List<VideoModel> videoModeList,ITEMClickListener itemclickListener)
    {
        this.ContextAdapter = context;
        this.VideoList = videoModeList;
        this.itemClickListener = itemclickListener;
    }

    @Override
    public int getItemCount()
    {
        return VideoList.size();
    }

    @Override
    public int getItemViewType(int position) {

        VideoModel video = null;

        try{
            video = VideoList.get(position);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returns 1 when viewtype is 1, 0 for any other loaded entry, and 2 when the lookup threw
        // and was caught. onCreateViewHolder treats both 1 and 2 as ads, so a failed lookup still
        // gets an ad layout.
        return video == null ? 2 : (video.getViewtype()==1 ? 1 : 0);

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Only type 0 gets the video layout; every other type, including 2, gets native_layer and
        // its own ad request.
        if(viewType==0){

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoadapter_landscape, parent, false);
            return new MenuItemViewHolder(view);

        }
        else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_layer, parent, false);
            return new NativeAdsViewHolder(view);

        }

    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        // The type is recomputed from the list here, and only case 0 binds, because ad holders
        // fill themselves from their listener.
        switch (getItemViewType(position)) {

            case 0:

                try{

                    MenuItemViewHolder viewHolder = (MenuItemViewHolder) holder;
                    final VideoModel adData = VideoList.get(position);

                    viewHolder.title.setText(adData.getVid_name());

                    RequestOptions myOptions = new RequestOptions()
                            .centerCrop();

                    Glide.with(ContextAdapter)
                            .load(adData.getVid_thumb())
                            .apply(myOptions)
                            .into(viewHolder.thumb_image);

                    // The listener captures adData and the bind-time position, so if items move
                    // without a rebind, the callback reports the old position.
                    viewHolder.Clickview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(adData,position);
                        }
                    });


                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }

    }


    // video menu holder
    public class MenuItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumb_image;
        TextView title;
        FrameLayout Clickview;

        MenuItemViewHolder(View itemView) {
            super(itemView);
            thumb_image = itemView.findViewById(R.id.thumb_imageview);
            title = itemView.findViewById(R.id.video_title);
            Clickview = itemView.findViewById(R.id.Clickview);
        }
    }


    // native holder
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder
    {

        NativeAdLayout nativeAdLayout;
        LinearLayout adView;
        /**
         * Hidden until an ad loads; the inflated ad view is then added here.
         */
        private LinearLayout nativereallayout;

        /**
         * One NativeAd per ad holder, created with the holder using the placement id from
         * AppConfigFile.
         */
        NativeAd nativeAd = new NativeAd(ContextAdapter, AppConfigFile.Native_facebook);


        /**
         * The ad is requested once, when the holder is built, and binding never touches it, so a
         * recycled ad holder keeps whatever ad it already shows.
         */
        NativeAdsViewHolder(View itemView) {
            super(itemView);

            nativereallayout = itemView.findViewById(R.id.native_plain);
            // Kept GONE so an ad row takes no space until onAdLoaded shows it.
            nativereallayout.setVisibility(View.GONE);
            nativeAdLayout = itemView.findViewById(R.id.native_layout);

            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad)
                {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    // Native ad is loaded and ready to be displayed
                    // Race condition, check if ad is loaded and ready to be displayed.
                    if (nativeAd == null || nativeAd != ad)
                    {
                        // Race condition, load() called again before last ad was displayed
                        return;
                    }
                    // Drops any views registered earlier on this ad before new ones are registered
                    // below.
                    if (nativeAd != null)
                    {
                        nativeAd.unregisterView();
                    }

                    nativereallayout.setVisibility(View.VISIBLE);
                    // Inflate Native Ad into Container

                    LayoutInflater inflater = LayoutInflater.from(ContextAdapter);

                    // Add the Ad view into the ad container.
                    adView = (LinearLayout) inflater.inflate(R.layout.nativeads_layout, nativeAdLayout, false);

                    // nativeAdLayout was passed to inflate only for layout params; the view is
                    // attached to nativereallayout instead.
                    nativereallayout.addView(adView);
                    // Add the AdOptionsView
                    LinearLayout adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(ContextAdapter, nativeAd, nativeAdLayout);
                    // AdOptionsView goes at index 0 of the choices container, which is looked up
                    // in the row's itemView rather than in adView.
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // The call-to-action button becomes INVISIBLE rather than GONE when the ad has
                    // none, so it keeps its space.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    // Only the title and call-to-action are clickable; the media and icon views
                    // are passed separately to registerViewForInteraction.
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(
                            adView,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                    // Ad impression logged callback
                }
            });

            // load the ad
            nativeAd.loadAd();

        }

    }

}
