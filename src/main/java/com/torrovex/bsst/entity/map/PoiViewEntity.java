/*
 * Carries the display data for one map point as plain strings: several x/y field pairs, an icon,
 * levels, a type name and two ids. Each field has one getter and one setter, and nothing here
 * converts, validates or links the values.
 */
package com.torrovex.bsst.entity.map;

import com.torrovex.bsst.base.common.BaseEntity;

public class PoiViewEntity extends BaseEntity{

    /**
     * Each x field pairs with the y field of the same prefix. They are strings, so callers must
     * parse them before using them as numbers.
     */
    private String baidux;
    private String baiduy;
    private String gaodex;
    private String gaodey;
    private String icon;
    /**
     * levels is kept as text even where it holds a number.
     */
    private String levels;
    private String mapbarx;
    private String mapbary;
    private String poiid;
    private String poiinfoid;
    private String typename;

    public String getBaidux() {
        return baidux;
    }

    public void setBaidux(String baidux) {
        this.baidux = baidux;
    }

    public String getBaiduy() {
        return baiduy;
    }

    public void setBaiduy(String baiduy) {
        this.baiduy = baiduy;
    }

    public String getGaodex() {
        return gaodex;
    }

    public void setGaodex(String gaodex) {
        this.gaodex = gaodex;
    }

    public String getGaodey() {
        return gaodey;
    }

    public void setGaodey(String gaodey) {
        this.gaodey = gaodey;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getMapbarx() {
        return mapbarx;
    }

    public void setMapbarx(String mapbarx) {
        this.mapbarx = mapbarx;
    }

    public String getMapbary() {
        return mapbary;
    }

    public void setMapbary(String mapbary) {
        this.mapbary = mapbary;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getPoiinfoid() {
        return poiinfoid;
    }

    public void setPoiinfoid(String poiinfoid) {
        this.poiinfoid = poiinfoid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
