package com.torrovex.bsst.interfaces;

import android.content.Context;

import com.torrovex.bsst.base.common.BaseDialog;

/**
 * Dialog 工厂
 */
public interface DialogFactory {

	/**
	 * @param dialogType 0 进度，1 单按钮，2 双按钮，3 下载
	 */
	BaseDialog creatDialog(Context context, int dialogType);
}
