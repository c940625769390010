package com.torrovex.bsst.component.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 基础拉伸接口
 */
public interface IPullToZoom<T extends View> {

    /**
     * 处理样式属性
     */
    void handleStyledAttributes(TypedArray a);

    /**
     * 返回被用作为下拉放大区域的View
     */
    View getZoomView();

    /**
     * 返回被用做为主视图的View（可以是ScrollView,ListView,GridView,WebView 等）
     */
    T getPullRootView();

    /**
     * 获取头部视图
     */
    View getHeaderView();

    /**
     * 判断是否开启了下拉放大模式
     */
    boolean isPullToZoomEnabled();

    /**
     * 判断是否开启了下拉放大，并且处于正在下拉放大的状态
     */
    boolean isZooming();


    /**
     * 下拉过程中是否觉得上滑的时候需要隐藏顶部标题栏
     */
    boolean isHideHeader();

    /**
     * 下拉缩放过程中是否需要错位处理
     */
    boolean isParallax();

}
