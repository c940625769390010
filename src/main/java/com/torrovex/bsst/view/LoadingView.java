package com.torrovex.bsst.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torrovex.bsst.R;

/**
 * 加载视图: 覆盖在内容之上的加载圈和提示文字, 调用方在数据就绪后 setVisibility(View.GONE) 隐藏它。
 * It is clickable so touches do not reach the content underneath while it is shown.
 */
public class LoadingView extends FrameLayout {

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.widget_loading_view, this, true);
		setClickable(true);
	}
}
