/*
 * Callback contract letting a handler react to either a plain click or a long click on an item
 * view.
 */
package com.torrovex.bsst.temp.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView);

    void onItemLongClick(View itemView);
}
