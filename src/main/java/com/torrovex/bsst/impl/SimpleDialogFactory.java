/*
 * Builds one of four dialogs from an integer code, 0 to 3, and returns null for any other code.
 * The double-button and download dialogs are created with empty strings as their text arguments.
 */
package com.torrovex.bsst.impl;

import android.content.Context;

import com.torrovex.bsst.base.common.BaseDialog;
import com.torrovex.bsst.component.common.ProgressDialog;
import com.torrovex.bsst.component.main.DoubleBtnDialog;
import com.torrovex.bsst.component.main.DownLoadDialog;
import com.torrovex.bsst.component.signin.SingleBtnDialog;
import com.torrovex.bsst.interfaces.DialogFactory;

/**
 * Dialog工厂类
 *
 */
public class SimpleDialogFactory implements DialogFactory {

    @Override
    public BaseDialog creatDialog(Context context, int DialogType) {
        // Stays null for codes outside 0 to 3, so callers have to check for null before using the
        // result.
        BaseDialog baseDialog = null;

        switch (DialogType) {
            case 0:
                baseDialog = new ProgressDialog(context);
                break;
            case 1:
                baseDialog = new SingleBtnDialog(context);
                break;
            case 2:
                baseDialog = new DoubleBtnDialog(context, "", "");
                break;
            case 3:
                baseDialog = new DownLoadDialog(context, "");
                break;
            default:
                break;
        }

        return baseDialog;
    }

}
