/*
 * Download progress dialog that shows the latest version, a title and a message. Its
 * background-download and cancel buttons are reported to a DialogClickListener. Callers drive
 * progress through the DownViewHolder, whose views are bound only when onCreate runs on the first
 * show. Button labels can be changed before or after that point.
 */
package com.torrovex.bsst.component.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseDialog;

/**
 * 下载进度提示框
 */
public class DownLoadDialog extends BaseDialog{
   Button btn_left;
   Button btn_right;
   DialogClickListener dialogClickListener;
   String btnLeftStr = "后台下载";
   String btnRightStr = "取消下载";
   /**
    * Created eagerly so getDownViewHolder never returns null, but its view fields stay null until
    * onCreate assigns them.
    */
   DownViewHolder downViewHolder = new DownViewHolder();
    private TextView nVersion;
    /**
     * Only the (Context, String) constructor sets it; with the other constructors it stays null,
     * and the concatenation in onCreate then shows the text null.
     */
    private String nversion;

    public DownLoadDialog(Context context,String nversion) {
      super(context);
        this.nversion = nversion;
    }
   public DownLoadDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   public DownLoadDialog(Context context, String title, String content) {
      super(context, title, content);
   }

   protected DownLoadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
      super(context, cancelable, cancelListener);
   }

   public DownViewHolder getDownViewHolder() {
      return downViewHolder;
   }

   public void addDialogClickListener(DialogClickListener dialogClickListener){
      this.dialogClickListener = dialogClickListener;
   }

    public String getBtnRightStr() {
        return btnRightStr;
    }

    public void setBtnRightStr(String btnRightStr) {
        this.btnRightStr = btnRightStr;
        if (btn_right != null) {// 显示前只记下，onCreate 时再设置
            btn_right.setText(btnRightStr);
        }
    }

    public String getBtnLeftStr() {
        return btnLeftStr;
    }

    public void setBtnLeftStr(String btnLeftStr) {
        this.btnLeftStr = btnLeftStr;
        if (btn_left != null) {
            btn_left.setText(btnLeftStr);
        }
    }

    @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_download);
      btn_right = (Button)findViewById(R.id.btn_right);
      btn_left = (Button)findViewById(R.id.btn_left);
      tv_title = (TextView)findViewById(R.id.tv_title);
       nVersion = (TextView)findViewById(R.id.nVersion);

      // The file-size view and tv_content are the same TextView, so writing a file size replaces
      // the message set from content.
      downViewHolder.tv_fileSize = tv_content = (TextView)findViewById(R.id.tv_content);
      downViewHolder.pb_progressBar = (ProgressBar)findViewById(R.id.pb_progress);
      downViewHolder.tv_progress = (TextView)findViewById(R.id.tv_progress);

      tv_title.setText(title);
       nVersion.setText("最新版本："+"("+nversion+")");
      tv_content.setText(content);
      btn_right.setOnClickListener(this);
      btn_left.setOnClickListener(this);
      btn_left.setText(btnLeftStr);
      btn_right.setText(btnRightStr);
   }

   @Override
   public void onClick(View view) {
      // BaseDialog's own click handling runs before the listener. dialogClickListener is called
      // without a null check, so addDialogClickListener must be called before a button is clicked.
      super.onClick(view);
      switch (view.getId()) {
         case R.id.btn_left:
            dialogClickListener.leftBtn();
            break;
         case R.id.btn_right:
            dialogClickListener.rightBtn();
            break;
      }
   }
   /**
    * Inner, non-static class, so each holder belongs to the dialog that created it.
    */
   public class DownViewHolder{
      public TextView tv_progress;
      public TextView tv_fileSize;
      public ProgressBar pb_progressBar;

   }
   public interface DialogClickListener{
      void leftBtn();
      void rightBtn();
   }
}
