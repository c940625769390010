/*
 * Plain holder for a response made of a boolean flag, an int count and a list of AllMenuItem
 * entries, exposed through getters and setters.
 */
package com.torrovex.bsst.temp.myentity;

import java.util.List;

public class AllMenuBean {

    private boolean isTrue;
    /**
     * Set independently of data; nothing here keeps it equal to the list's size.
     */
    private int count;
    private List<AllMenuItem> data;

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AllMenuItem> getData() {
        return data;
    }

    public void setData(List<AllMenuItem> data) {
        this.data = data;
    }

}
