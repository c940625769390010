package com.torrovex.bsst.component.common;

import android.content.Context;

import com.torrovex.bsst.view.CustomProgressDialog;

/**
 * 加载对话框 (a BaseDialog, through CustomProgressDialog, which holds the behaviour: animated image
 * plus BaseDialog.content as the text). Kept under this name for its callers.
 */
public class ProgressDialog extends CustomProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}
}
