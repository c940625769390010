/*
 * Confirmation dialog with a title, a message and two buttons, built from the
 * dialog_disclaimer_btn layout. Button labels are kept in fields and copied onto the buttons only
 * in onCreate, so they must be set before the dialog is first shown. Clicks pass through the
 * dialog's own onClick to a DialogClickListener that the caller supplies.
 */
package com.torrovex.bsst.component.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseDialog;

/**
 * 免责声明双按钮对话框
 */
public class DisclaimerDoubleBtnDialog extends BaseDialog{
   private Button btn_left;
   private Button btn_right;
   /**
    * Set through setOnClickListener; onClick calls it without a null check, so it must be set
    * before either button can be clicked.
    */
   private DialogClickListener dialogClickListener;
   private String btnLeftStr = "确认";
   private String btnRightStr = "取消";


   public DisclaimerDoubleBtnDialog(Context context) {
      super(context);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_disclaimer_btn);
      // tv_content, tv_title, content and title are inherited from BaseDialog; the texts are read
      // here once, when the views are bound.
      tv_content = (TextView)findViewById(R.id.tv_content);
      tv_title = (TextView)findViewById(R.id.tv_title);
      btn_left = (Button)findViewById(R.id.btn_left);
      btn_right = (Button)findViewById(R.id.btn_right);

      btn_left.setOnClickListener(this);
      btn_right.setOnClickListener(this);
      tv_content.setText(content);
      btn_left.setText(btnLeftStr);
      btn_right.setText(btnRightStr);
      tv_title.setText(title);
   }

    public String getBtnLeftStr() {
        return btnLeftStr;
    }

    @Override
   public void onClick(View view) {
      switch (view.getId()){
         case R.id.btn_left:
            dialogClickListener.leftBtn();
            break;
         case R.id.btn_right:
            dialogClickListener.rightBtn();
            break;
      }
   }

   public void setOnClickListener(DialogClickListener dialogClickListener) {
      this.dialogClickListener = dialogClickListener;
   }

   /**
    * Returns this for chaining; the new label reaches the button only if set before onCreate runs,
    * because this method does not touch btn_left.
    */
   public DisclaimerDoubleBtnDialog setBtnLeftStr(String btnLeftStr) {
      this.btnLeftStr = btnLeftStr;
      return this;
   }

   public Button getBtnLeft() {
        return btn_left;
    }

    public Button getBtnRight() {
        return btn_right;
    }

    public String getBtnRightStr() {
        return btnRightStr;
    }

    public DisclaimerDoubleBtnDialog setBtnRightStr(String btnRightStr) {
        this.btnRightStr = btnRightStr;
        return this;
    }

    public interface DialogClickListener{
        void leftBtn();
        void rightBtn();
    }
}
