package com.torrovex.bsst.interfaces;

import java.io.File;

/**
 * 下载过程回调（DownLoadCallBack 调用，DownLoadManager 实现）
 */
public interface DownLoadingListener {

	void start();

	void waiting();

	void cancel();

	void successed(File result);

	void failed();

	void finish();

	/**
	 * @param percent 已下载百分比
	 * @param total   总大小
	 * @param current 已下载大小
	 */
	void onLoading(int percent, int total, int current);
}
