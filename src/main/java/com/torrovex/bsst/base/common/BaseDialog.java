/*
 * Base dialog with the custom style, an optional title and content, and a switch that can block
 * closing by the back key. Subclasses bind tv_title and tv_content and override onClick; the
 * setters fill those views when they are already bound.
 */
package com.torrovex.bsst.base.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torrovex.bsst.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts true; when false, onBackPressed ignores the back key so the dialog stays open.
     */
    protected boolean ableKeyDown = true;
    protected TextView tv_title;
    protected TextView tv_content;
    protected String content;
    protected String title;


    public BaseDialog(Context context) {
        super(context, R.style.CoustomDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only stores the strings; a subclass must copy them into its text views once it has bound
     * them.
     */
    public BaseDialog(Context context, String title, String conten) {
        super(context, R.style.CoustomDialog);
        this.title = title;
        this.content = conten;
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * 是否能通过返回键关闭
     *
     * @return
     */
    public boolean isAbleKeyDown() {
        return ableKeyDown;
    }

    /**
     * 设置是否能通过返回键关闭
     *
     * @param ableKeyDown
     */
    public void setAbleKeyDown(boolean ableKeyDown) {
        this.ableKeyDown = ableKeyDown;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the text and, if the view already exists, shows it; returns this so calls can be
     * chained.
     */
    public BaseDialog setContent(String content) {
        this.content = content;
        if (null != tv_content) {
            tv_content.setText(content);
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BaseDialog setTitle(String title) {
        this.title = title;
        if (null != tv_title) {
            tv_title.setText(title);
        }
        return this;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        if (ableKeyDown) {
            super.onBackPressed();
        }

    }

}
