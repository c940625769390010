/*
 * Plain holder for a response made of a boolean flag, an int count and a list of JTnew entries,
 * exposed through getters and setters.
 */
package com.torrovex.bsst.temp.myentity;

import java.util.List;

public class TrafficNewsType {

    private boolean isTrue;
    private int count;
    /**
     * Null until setData is called; getData hands back this same list reference.
     */
    private List<JTnew> data;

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

    public List<JTnew> getData() {
        return data;
    }

    public void setData(List<JTnew> data) {
        this.data = data;
    }

}
