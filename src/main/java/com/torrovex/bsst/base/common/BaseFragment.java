package com.torrovex.bsst.base.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类。子类在 onCreateView 中先给 view 赋值（inflate 布局），再调用 super.onCreateView：
 * 这里依次调用 initView、initEvent、initData，并返回 view。
 */
public abstract class BaseFragment extends Fragment {

	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView 先于另外两个：它们用到 initView 找到的控件
		initView();
		initEvent();
		initData();
		return view;
	}

	/**
	 * 查找控件
	 */
	protected void initView() {
	}

	/**
	 * 设置事件
	 */
	protected void initEvent() {
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}
}
