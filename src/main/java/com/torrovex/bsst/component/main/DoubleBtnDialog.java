/*
 * Update prompt dialog that shows the current and latest version along with a title and a message.
 * Its left and right buttons are routed to a DialogClickListener, and an optional middle button
 * opens a download link in a browser. setFlag is the entry point: it shows the dialog, which runs
 * onCreate and binds the views, then reveals or hides the middle button and its tip. Labels set
 * through the chained setters apply only if they are set before that first show.
 */
package com.torrovex.bsst.component.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseDialog;

public class DoubleBtnDialog extends BaseDialog{
   private Button btn_left;
   private Button btn_moddle;
   private Button btn_right;
   protected TextView cVersion;
   protected TextView nVersion;
   protected TextView tv_tips;
   private DialogClickListener dialogClickListener;
   private String btnLeftStr = "确认";
   private String btnRightStr = "取消";
    /**
     * Kept for startBrowser, which launches the browser Intent from it.
     */
    private Context context;
    /**
     * Shown in onCreate inside the label text; for example, cversion "2.1" gives 当前版本:(2.1).
     */
    protected String cversion;
    protected String nversion;

    public DoubleBtnDialog(Context context,String cversion,String nversion) {

      super(context);
      this.context = context;
      this.cversion = cversion;
      this.nversion = nversion;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_double_btn);
      tv_content = (TextView)findViewById(R.id.tv_content);
      tv_title = (TextView)findViewById(R.id.tv_title);
      cVersion = (TextView)findViewById(R.id.cVersion);
      nVersion = (TextView)findViewById(R.id.nVersion);
       tv_tips = (TextView)findViewById(R.id.tv_tips);
      btn_left = (Button)findViewById(R.id.btn_left);
      btn_moddle = (Button)findViewById(R.id.btn_moddle);
      btn_right = (Button)findViewById(R.id.btn_right);
      // The middle button also uses this dialog as its listener; onClick handles it directly
      // instead of passing it to dialogClickListener.
      btn_moddle.setOnClickListener(this);
      btn_left.setOnClickListener(this);
      btn_right.setOnClickListener(this);
      tv_content.setText(content);
      btn_left.setText(btnLeftStr);
      btn_right.setText(btnRightStr);
      tv_title.setText(title);
        cVersion.setText("当前版本:("+cversion+")");
        nVersion.setText("最新版本:("+nversion+")");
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
          case R.id.btn_moddle:
              startBrowser();
              break;
      }
   }

   public void setOnClickListener(DialogClickListener dialogClickListener) {
      this.dialogClickListener = dialogClickListener;
   }

   public DoubleBtnDialog setBtnLeftStr(String btnLeftStr) {
      this.btnLeftStr = btnLeftStr;
      return this;
   }
    public void startBrowser() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://app.example:8082/APP/static/last-android.apk");
        intent.setData(content_url);
        // Targets one specific browser activity first, so the link opens there when that browser
        // is installed.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {// 没有该浏览器时交给任意浏览器
            // Clearing the component turns the Intent back into an implicit ACTION_VIEW, so the
            // system picks any app that handles the link.
            intent.setComponent(null);
            context.startActivity(intent);
        }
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

    public DoubleBtnDialog setBtnRightStr(String btnRightStr) {
        this.btnRightStr = btnRightStr;
        return this;
    }


    public void setFlag(Boolean flag) {
        // show() must come first: on the first show it runs onCreate, which binds btn_moddle and
        // tv_tips. The null check covers the case where they are still unbound. flag is unboxed,
        // so it must not be null.
        show();
        if (btn_moddle != null) {
            if(flag){
                tv_tips.setVisibility(View.VISIBLE);
                btn_moddle.setVisibility(View.VISIBLE);

            }else{
                // GONE rather than INVISIBLE, so the hidden views take no layout space.
                tv_tips.setVisibility(View.GONE);
                btn_moddle.setVisibility(View.GONE);
            }

        }

    }

    public interface DialogClickListener{
        void leftBtn();
        void rightBtn();
    }
}
