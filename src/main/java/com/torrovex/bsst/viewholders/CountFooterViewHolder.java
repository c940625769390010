/*
 * Wraps a footer row view for a RecyclerView list; it keeps no fields and binds no data.
 */
package com.torrovex.bsst.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {

    public CountFooterViewHolder(View itemView) {
        super(itemView);
    }
}
