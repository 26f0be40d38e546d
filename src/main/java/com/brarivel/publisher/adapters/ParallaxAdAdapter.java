package com.brarivel.publisher.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Wraps the host's adapter and adds one ad row at adPosition, showing the banner image; a click on
 * it opens the action URL. The host's rows keep their order and their own view holders.
 */
public class ParallaxAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the ad row, chosen far from the small view types that host adapters use.
     */
    private static final int AD_VIEW_TYPE = Integer.MIN_VALUE;

    private final Context context;
    private final RecyclerView.Adapter adapter;
    private final String bannerImageUrl;
    private final String bannerActionUrl;
    private final int adPosition;
    private ImageView adBannerView = null;

    public ParallaxAdAdapter(Context context, RecyclerView.Adapter adapter, String bannerImageUrl,
                             String bannerActionUrl, int adPosition) {
        this.context = context;
        this.adapter = adapter;
        this.bannerImageUrl = bannerImageUrl;
        this.bannerActionUrl = bannerActionUrl;
        this.adPosition = adPosition;
    }

    /**
     * Get the ImageView of the ad row.
     *
     * @return ImageView, or null until the ad row has been bound
     */
    public ImageView getAdBannerView() {
        return adBannerView;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == adPosition ? AD_VIEW_TYPE : adapter.getItemViewType(hostPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != adPosition) {
            adapter.onBindViewHolder(holder, hostPosition(position));
            return;
        }
        adBannerView = (ImageView) holder.itemView;
        Picasso.with(context).load(bannerImageUrl).into(adBannerView);
        adBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(bannerActionUrl));
                context.startActivity(intent);
            }
        });
    }

    /**
     * The host's rows after the ad row move down by one.
     */
    private int hostPosition(int position) {
        return position > adPosition ? position - 1 : position;
    }
}
