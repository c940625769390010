/*
 * Helpers for the Baidu map SDK that convert a GPS coordinate, compare two LatLng values, and add
 * one or many markers to a BaiduMap. The marker methods build MarkerOptions and hand them to the
 * map's addOverlay or addOverlays. They return the resulting Marker or Overlay objects so callers
 * can update or remove them later.
 */
package com.torrovex.bsst.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.torrovex.bsst.R;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    /**
     * GPS坐标转百度坐标
     * @param latLng
     * @return
     */
    public static LatLng convertGPS2BaiDu(LatLng latLng) {

        // A new converter is made on each call and told its input is a GPS coordinate; convert
        // then produces the converted LatLng.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);

        converter.coord(latLng);
        LatLng desLatLng = converter.convert();

        return desLatLng;
    }

    /**
     * 比较地址是否相等
     *
     * @param latLng1
     * @param latLng2
     * @return
     */
    public static boolean equalsLaLng(LatLng latLng1, LatLng latLng2) {
        // Null on either side gives false, even when both are null.
        if (latLng1 == null || latLng2 == null)
            return false;

        // Uses exact double equality, so 39.9 and 39.9000001 count as different points.
        if (latLng1.latitude == latLng2.latitude && latLng1.longitude == latLng2.longitude)
            return true;
        else return false;
    }

    /**
     * 添加图标
     *
     * @param mBaiduMap
     * @param latLng
     * @return
     */
    public static Marker addMarker(BaiduMap mBaiduMap, LatLng latLng) {
        //构建Marker图标
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker));

        //在地图上添加Marker
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        // The cast holds because addOverlay was given MarkerOptions; the icon is the app's
        // icon_marker drawable.
        return marker;

    }

    /**
     * Same as the default-icon version, but the caller supplies the drawable resource ID for the
     * icon.
     */
    public static Marker addMarker(BaiduMap mBaiduMap, LatLng latLng, int iconRes) {
        //构建Marker图标
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(iconRes));

        //在地图上添加Marker
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        return marker;

    }
    /**
     * 添加多个图标
     *
     * @param mBaiduMap
     * @param latLngs       需要添加的图标位置
     * @param bitmapDescSrc 自定义图标
     * @return
     */

    public static List<Overlay> addMakers(BaiduMap mBaiduMap, List<LatLng> latLngs, BitmapDescriptor bitmapDescSrc) {
        // Builds one MarkerOptions per position, in input order; for example, three LatLngs
        // produce three options passed in a single addOverlays call.
        List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();

        // With a null descriptor no icon is set on the options; otherwise every marker shares the
        // same BitmapDescriptor.
        if ("".equals(bitmapDescSrc) || bitmapDescSrc == null) {
            for (int i=0;i<latLngs.size();i++) {
                MarkerOptions overlay = new MarkerOptions();
                overlay.position(latLngs.get(i));
                overlayOptionses.add(overlay);
            }
        } else {
            for (int i=0;i<latLngs.size();i++) {
                MarkerOptions overlay = new MarkerOptions();
                overlay.position(latLngs.get(i));
                overlay.icon(bitmapDescSrc);
                overlayOptionses.add(overlay);
            }

        }

        // All markers go to the map in one addOverlays call, and its list of overlays is returned.
        return mBaiduMap.addOverlays(overlayOptionses);
    }

}
