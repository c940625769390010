/*
 * Holds a section header row, finding its title TextView once at construction.
 */
package com.torrovex.bsst.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrovex.bsst.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView tv_second_titles;

    public CountHeaderViewHolder(View itemView) {
        super(itemView);
        this.tv_second_titles = (TextView) itemView.findViewById(R.id.tv_second_titles);
    }

    /**
     * Sets the header text each time the row is bound, reusing the cached TextView.
     */
    public void render(String title) {
        tv_second_titles.setText(title);
    }
}
