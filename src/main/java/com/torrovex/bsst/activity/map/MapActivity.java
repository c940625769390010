/*
 * Shows a Baidu map in normal map type under the default action bar; other screens open it through
 * startActivtity. onCreate must set the layout before initView looks up the map view, and initView
 * must run before initData, which reads the BaiduMap from that view.
 */
package com.torrovex.bsst.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;

public class MapActivity extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        initView();
        initData();
    }

    private void initView(){
        this.showDefaultActionBar();
        this.setActionBarTitle("百度地图");
        mMapView = (MapView) findViewById(R.id.map_baidu);

        // tv_add gets a fixed background color and stops taking clicks on this screen.
        tv_add.setBackgroundColor(Color.parseColor("#ff2e8ae6"));
        tv_add.setClickable(false);
    }

    /**
     * 初始化地图
     */
    private void initData() {
        // mMapView is only set in initView, so this call relies on initView having run first.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
    }

    public static void startActivtity(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        context.startActivity(intent);
    }
}
