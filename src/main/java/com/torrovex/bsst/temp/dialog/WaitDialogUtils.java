/*
 * Builds a loading dialog that the user cannot cancel. It inflates the wait layout and shows the
 * given message in its text view. The dialog window is sized to full width and content height,
 * centered, and given a window animation. The dialog is returned unshown, and the caller shows and
 * dismisses it.
 */
package com.torrovex.bsst.temp.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.bsst.R;

public class WaitDialogUtils {
    /**
     * @param context 上下文对象
     * @return		Dialog dialog
     */
    @SuppressLint("InflateParams")
    public static Dialog createLoadingDialog(Context context,String msg) {

        View v = LayoutInflater.from(context).inflate(R.layout.wait_dialog, null);// 得到加载view
        LinearLayout layout = v
                .findViewById(R.id.ll_wait_dialog_body);// 加载布局

        TextView tipTextView = v.findViewById(R.id.tv_wait_dialog_msg);// 提示文字

        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.MyWaitDialogStyle);
        //选中则不会消失
        loadingDialog.setCancelable(false);

        loadingDialog.setCanceledOnTouchOutside(false);


        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));// 设置布局

        Window window = loadingDialog.getWindow();


        // The window's attributes are edited in place, and setAttributes below writes them back so
        // the new width and height take effect.
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = LayoutParams.FILL_PARENT;

        lp.height = LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        return loadingDialog;

    }
}
