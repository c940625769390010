/*
 * Holds the data for one row: left and right drawable resource IDs, a title, an int type, a string
 * tag and a Class object, with a getter and setter for each field. Three constructors fill
 * progressively more fields, and any field a constructor omits keeps its Java default until a
 * setter changes it.
 */
package com.torrovex.bsst.temp.myentity;

public class AdapterDataForMy {
    private int leftDrawableID;
    private String title;
    private int rigthDrawableID;
    private int type;
    private String tag;
    /**
     * Stored as a raw Class, and null when either shorter constructor was used.
     */
    private Class activity;

    public Class getActivity() {
        return activity;
    }

    public void setActivity(Class activity) {
        this.activity = activity;
    }

    public AdapterDataForMy(int leftDrawableID, String title, int rigthDrawableID, int type, String tag, Class activity) {
        this.leftDrawableID = leftDrawableID;
        this.title = title;
        this.rigthDrawableID = rigthDrawableID;
        this.type = type;
        this.tag = tag;
        this.activity = activity;
    }

    /**
     * Leaves type at 0 and tag and activity at null, so getType, getTag and getActivity return
     * those defaults for an item built this way.
     */
    public AdapterDataForMy(int leftDrawableID, String title, int rigthDrawableID) {
        this.leftDrawableID = leftDrawableID;
        this.title = title;
        this.rigthDrawableID = rigthDrawableID;
    }

    /**
     * Sets everything except activity, which stays null until setActivity is called.
     */
    public AdapterDataForMy(int leftDrawableID, String title, int rigthDrawableID, int type, String tag) {
        this.leftDrawableID = leftDrawableID;
        this.title = title;
        this.rigthDrawableID = rigthDrawableID;
        this.type = type;
        this.tag = tag;
    }

    public int getLeftDrawableID() {
        return leftDrawableID;
    }

    public void setLeftDrawableID(int leftDrawableID) {
        this.leftDrawableID = leftDrawableID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRigthDrawableID() {
        return rigthDrawableID;
    }

    public void setRigthDrawableID(int rigthDrawableID) {
        this.rigthDrawableID = rigthDrawableID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
