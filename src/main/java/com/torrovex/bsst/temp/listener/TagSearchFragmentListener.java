/*
 * Single-method callback that hands a handler a view, an int type code and an untyped entity
 * object.
 */
package com.torrovex.bsst.temp.listener;

import android.view.View;

public interface TagSearchFragmentListener {
    public void adapterClickAction(View view, int type, Object enitity);
}
