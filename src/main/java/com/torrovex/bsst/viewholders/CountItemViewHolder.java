/*
 * Binds a list row showing a caption and a remote image: the two-argument constructor finds both
 * views and keeps the context, then render fills them, loading the picture through Glide.
 */
package com.torrovex.bsst.viewholders;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovex.bsst.R;

public class CountItemViewHolder extends RecyclerView.ViewHolder {

    private Context mContext ;
    TextView textView;
    ImageView containerView;

    public CountItemViewHolder(View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        textView = (TextView) itemView.findViewById(R.id.tv_titles);
        containerView = (ImageView) itemView.findViewById(R.id.iv_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Leaves the context and both views null, so render must not be called on a holder built this
     * way.
     */
    public CountItemViewHolder(View itemView) {
        super(itemView);
    }

    public void render(String text, String url) {
        textView.setText(text);
        // Uri.encode escapes the given url so it travels as a single query parameter value.
        Glide.with(mContext).load("http://gallery.example:8082/app/img?url=" + Uri.encode(url)).into(containerView);
    }

}
