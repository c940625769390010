/*
 * Shows a dialog built from the dialog_single_btn layout with a title, a content text and one
 * button, then forwards a press of that button to a single DialogClickListener. The title and
 * content come through the constructor and the inherited fields; the button text comes from
 * setBtnStr. All three are copied into the views once, in onCreate.
 */
package com.torrovex.bsst.component.signin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseDialog;

public class SingleBtnDialog extends BaseDialog {

    private Button button;
    private DialogClickListener dialogClickListener;

    private String btnStr;

    public SingleBtnDialog(Context context) {
        super(context);
    }

    public SingleBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SingleBtnDialog(Context context, String title, String content) {
        super(context, title, content);
    }

    protected SingleBtnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts are read only here, so setBtnStr must be called before the dialog is first
        // shown; a later call changes the field but not the visible button.
        setContentView(R.layout.dialog_single_btn);

        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        button = (Button) findViewById(R.id.btn_single);
        // The dialog itself handles the click, and onClick passes it on to the registered
        // listener.
        button.setOnClickListener(this);

        tv_content.setText(content);
        tv_title.setText(title);
        button.setText(btnStr);
    }

    @Override
    public void onClick(View view) {
        // There is no null check, so addClickListener must be called before the button can be
        // pressed. The dialog is not dismissed here; the listener decides that.
        dialogClickListener.click();
    }

    public void addClickListener(DialogClickListener dialogClickListener){
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener{
        void click();
    }

    public Button getButton() {
        return button;
    }

    /**
     * Only replaces the stored reference; the button already shown keeps its text and its click
     * handler.
     */
    public void setButton(Button button) {
        this.button = button;
    }

    public String getBtnStr() {
        return btnStr;
    }

    public void setBtnStr(String btnStr) {
        this.btnStr = btnStr;
    }
}
