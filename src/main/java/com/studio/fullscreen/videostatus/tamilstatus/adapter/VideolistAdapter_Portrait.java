/*
 * Shows a vertical list of video rows mixed with native ad rows in a RecyclerView. getItemViewType
 * maps each VideoModel to a row kind, with viewtype 1 meaning an ad. onCreateViewHolder inflates
 * the matching layout. onBindViewHolder fills only video rows, setting the title, a Glide-loaded
 * thumbnail and a click handler that reports the item and position to the caller's
 * ITEMClickListener. Ad rows fill themselves: each NativeAdsViewHolder starts loading its own
 * native ad when it is built, and it creates the ad UI once the load callback arrives.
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

public class VideolistAdapter_Portrait extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both for Glide thumbnail requests and for creating and inflating native ads in the
     * inner holder class.
     */
    private final Context ContextAdapter;
    private ITEMClickListener itemClickListener;
    /**
     * Held by reference, not copied, so changes the caller makes appear after a notify call;
     * positions passed to getItemViewType and onBindViewHolder index straight into it.
     */
    private List<VideoModel> VideoList;


    public VideolistAdapter_Portrait(Context ContextAdapter, List<VideoModel> videoList,
                                     ITEMClickListener ITEMClickListener) {

        this.ContextAdapter = ContextAdapter;
        this.VideoList = videoList;
        this.itemClickListener = ITEMClickListener;
    }

    @Override
    public int getItemCount() {
        // Ad rows are counted too, since they are entries of the same list with viewtype 1.
        return VideoList.size();
    }


    /**
     * Returns 1 for items whose viewtype is 1 and 0 for every other item. It returns 2 when the
     * lookup throws, for example for a position past the end, so a bad position still yields a
     * type instead of an exception.
     */
    @Override
    public int getItemViewType(int position) {
        VideoModel currentItem = null;
        try {
             currentItem = VideoList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int a;
        if (currentItem == null) {
            a = 2;
        } else {

            if (currentItem.getViewtype() == 1) {
                a = 1;
            } else {
                a = 0;
            }
        }
        return a;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View photoView;
        // Only type 0 gets the video row layout; types 1 and 2 both fall to the ad layout, so a
        // failed lookup is shown as an ad slot.
        if (viewType == 0) {
            photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoadapter, parent, false);
            return new MenuItemViewHolder(photoView);
        } else {
            photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_layer, parent, false);
            return new NativeAdsViewHolder(photoView);

        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        // Ad rows get no binding here because their holders fill themselves when their ad loads.
        // Any exception while binding a video row is caught, leaving that row as it was inflated
        // or last bound.
        if (getItemViewType(position) == 0) {
            try {
                MenuItemViewHolder viewHolder = (MenuItemViewHolder) holder;
                final VideoModel adData = VideoList.get(position);
                viewHolder.title.setText(adData.getVid_name());

                // centerCrop fills the thumbnail view and crops the overflow instead of
                // letterboxing.
                RequestOptions requestOptions = new RequestOptions().centerCrop();

                Glide.with(ContextAdapter)
                        .load(adData.getVid_thumb())
                        .apply(requestOptions)
                        .into(viewHolder.thumb_image);

                // position and adData are captured at bind time, so the callback reports the
                // values this holder was last bound with.
                viewHolder.Clickview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(adData, position);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Holds the three views of a video row, looked up once per inflated row so binding does not
     * search the tree again.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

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


    /**
     * Each holder owns one native ad, created with the id in AppConfigFile.Native_facebook when
     * the holder is built. Loading starts in the constructor and onBindViewHolder never touches
     * this holder, so a recycled ad row keeps the ad it already loaded and does not request a new
     * one.
     */
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder {

        NativeAdLayout nativeAdLayout;
        NativeAd nativeAd = new NativeAd(ContextAdapter, AppConfigFile.Native_facebook);
        LinearLayout adView;
        private LinearLayout nativereallayout;


        NativeAdsViewHolder(View itemView) {
            super(itemView);
            // The plain container takes no space until inflateAd makes it visible, so a pending or
            // failed load shows nothing.
            nativereallayout = itemView.findViewById(R.id.native_plain);
            nativereallayout.setVisibility(View.GONE);
            nativeAdLayout = itemView.findViewById(R.id.native_layout);

            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                // Load errors are ignored, which leaves the container hidden.
                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Ignore callbacks for any ad other than this holder's
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    // Inflate Native Ad into Container
                    inflateAd(nativeAd);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Starts the request at once; onAdLoaded may run later, after this holder has already
            // been bound or recycled.
            nativeAd.loadAd();

        }

        private void inflateAd(NativeAd nativeAd) {
            // Clears any earlier view registration for this ad before the new views are registered
            // at the end.
            nativeAd.unregisterView();
            // Add the Ad view into the ad container.
            nativereallayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(ContextAdapter);

            // nativeAdLayout supplies only the layout parameters, since attach is false; the
            // inflated view is then added to nativereallayout.
            adView = (LinearLayout) inflater.inflate(R.layout.nativeads_layout, nativeAdLayout, false);

            nativereallayout.addView(adView);
            // Add the AdOptionsView
            LinearLayout adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            // ad_choices_container is looked up on itemView after adView is added, so the search
            // covers both the holder layout and the inflated ad layout. The options view is
            // inserted first, at index 0.
            AdOptionsView adOptionsView = new AdOptionsView(ContextAdapter, nativeAd, nativeAdLayout);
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
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // Only the title and the call-to-action button are made clickable; the media and icon
            // views are passed separately to registerViewForInteraction below.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }
    }

    /**
     * Implemented by the owner of the list; onBindViewHolder wires it up only for video rows.
     */
    public interface ITEMClickListener {
        void onItemClick(VideoModel videoModel, int position);
    }


}
