/*
 * Screen that lists the accounts a user can bind and opens an edit screen for one of them. On
 * create it builds an empty list and adapter, then fetches the full menu tree. It finds the first
 * visible menu entry whose name equals the screen title and fills the list with that entry's
 * direct children, each marked unbound. For a logged-in user, a second request fetches the saved
 * bindings and marks rows whose tag equals a binding's type as bound, storing its username,
 * password and id. Tapping a row asks logged-out users to log in first; otherwise it opens
 * AlterBindingActivity, and returning from either screen reloads everything.
 */
package com.torrovex.bsst.temp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.temp.adapter.AccountBindingAdapter;
import com.torrovex.bsst.temp.listener.OnItemClickListener;
import com.torrovex.bsst.temp.myentity.AccountBindingBean;
import com.torrovex.bsst.temp.myentity.AccountBindingItem;
import com.torrovex.bsst.temp.myentity.AdapterDataForAccountBinding;
import com.torrovex.bsst.temp.myentity.AllMenuBean;
import com.torrovex.bsst.temp.myentity.AllMenuItem;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AccountBindingActivity extends BaseActivity implements OnItemClickListener{
    private ImageView iv_back;
    /**
     * Same object as this, kept so anonymous listeners can finish the screen or start activities
     * through it; set in initView.
     */
    private Activity activity;
    private RecyclerView rv_binding;
    private LinearLayoutManager mLinearLayoutManager;
    private AccountBindingAdapter accountBindingAdapter;
    /**
     * Backing list shared with the adapter. It is handed to the adapter, then changed in place by
     * the request callbacks, so a row's position is its index here.
     */
    private List<AdapterDataForAccountBinding> adapterDataForAccountBindings;

    private TextView tv_title;
    /**
     * Used both as the toolbar title and as the menu name searched for in the server list, so
     * changing this text changes which menu entry is found.
     */
    private final String ACCOUNT_BINDING_NAME="绑定账号管理";

    /**
     * Request codes that onActivityResult tells apart: the login screen opened from the dialog
     * versus the edit screen.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_ALTER = 2;

    /**
     * Last parsed bindings reply; null until the first bindings response arrives.
     */
    private AccountBindingBean accountBindingBean=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before setContentView, which comes later in this method,
        // or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setTranslucentStatus targets KitKat, so it is only called on KitKat and newer. The tint
        // manager then colors the status bar with the red color resource.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager=new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.red);
        setContentView(R.layout.activity_main_account_binding);
        // initView must come before initData, because the request callbacks write into the list
        // and adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        activity=this;
        iv_back=(ImageView)findViewById(R.id.toobar_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        tv_title=(TextView)findViewById(R.id.tv_toobar_tv);
        tv_title.setText(ACCOUNT_BINDING_NAME);
        rv_binding=(RecyclerView)findViewById(R.id.rv_activity_main_account_binding);
        adapterDataForAccountBindings=new ArrayList<>();
        // The adapter gets the same list instance that the request callbacks later fill.
        accountBindingAdapter=new AccountBindingAdapter(this,adapterDataForAccountBindings);
        // Row clicks come back to onItemClick and onItemLongClick on this activity.
        accountBindingAdapter.setOnItemClickListener(this);


        mLinearLayoutManager=new LinearLayoutManager(activity);
        rv_binding.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));

        rv_binding.setLayoutManager(mLinearLayoutManager);

        rv_binding.setAdapter(accountBindingAdapter);


    }
    /**
     * Non-cancelable prompt shown when a logged-out user taps a row. Confirm opens the login
     * screen with REQUEST_LOGIN, and close finishes this screen, so the dialog only goes away
     * through one of these two buttons.
     */
    private void showDialog(){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setIcon(R.drawable.ic_chat);
        normalDialog.setCancelable(false);
        normalDialog.setTitle("温馨提示").setMessage("请先登录百事通");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, UserLoginActivity.class);
                        activity.startActivityForResult(intent, REQUEST_LOGIN);
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        // 显示
        normalDialog.show();
    }
    /**
     * Reloads from scratch; it runs on create and again after login or after the edit screen
     * returns.
     */
    private void initData() {
        //从服务器请求列表信息
            requestBindingList();

    }

    /**
     * Fetches the menu tree and rebuilds the rows from it. A failed request only shows a toast and
     * leaves the current rows unchanged.
     */
    private void requestBindingList() {
//        获取绑定列表
        String url="http://portal.example:8082/portal/app/menu/find1To3Menu";
        OkHttpUtil.getInstance().get(getRequestParam(url), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(myApp,"加载失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result, int id) {
                Gson gson=new Gson();
                AllMenuBean amb= gson.fromJson(result, AllMenuBean.class);
                List<AllMenuItem> allMenuItemList=amb.getData();

                String parentID=null;
                AllMenuItem amiTarget=null;
                // First pass: take the first item whose name equals the title and whose
                // mobile-show and show flags both equal "1"; later matches are ignored.
                for (int i = 0; i <allMenuItemList.size() ; i++) {
                    AllMenuItem ami=allMenuItemList.get(i);
                    if(ami.getName().equals(ACCOUNT_BINDING_NAME)&&ami.getMobileShow().equals("1")&&ami.getIsShow().equals("1")){
                        amiTarget=ami;
                        System.out.println("ami.getId():"+ami.getId());
                        break;
                    }
                }
                // If no such menu is found, the rows stay as they were and binding info is not
                // requested.
                if(amiTarget!=null){
                    parentID=amiTarget.getId();

                    // Cleared only after a parent is found. Rows keep the server order of that
                    // parent's children, and each row's tag is what binding types are matched
                    // against later.
                    adapterDataForAccountBindings.clear();
                    for (int i = 0; i <allMenuItemList.size() ; i++) {
                        AllMenuItem ami=allMenuItemList.get(i);
                        if(ami.getParentId().equals(parentID)){
                            AdapterDataForAccountBinding adfab=new AdapterDataForAccountBinding();
                            adfab.setGotoURL(null);
                            adfab.setImageURL(null);
                            adfab.setName(ami.getName());
                            adfab.setTag(ami.getTag());
                            adfab.setBinding(false);//默认为未绑定账号
                            adapterDataForAccountBindings.add(adfab);
                        }
                    }
                    // Passing the same list back and notifying redraws the rows as unbound before
                    // any binding info arrives.
                    accountBindingAdapter.setAdapterDataForAccountBindingList(adapterDataForAccountBindings);
                    accountBindingAdapter.notifyDataSetChanged();

                    // Binding info is requested only for a logged-in user, so logged-out users see
                    // every row as unbound.
                    if(Temp.userLoginInfo.isLogin())//判断是否已经登录，用户登录后才会去尝试获取已经绑定的账号和密码
                    requestUserBindingInfo();

                }


            }
        });

    }

    /**
     * Posts the user id and marks rows as bound from the reply. Rows change only when the reply
     * parses and its state equals "success"; any other reply or a network error leaves them
     * untouched.
     */
    private void requestUserBindingInfo() {
        OkHttpUtils.post().url(Temp.URL_ACCOUNT_BINDING_INFO)
                .addParams("userid",Temp.userLoginInfo.getUserid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(activity,"网络出错,请稍候再试!",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson=new Gson();
                        accountBindingBean= gson.fromJson(response, AccountBindingBean.class);
                        if(accountBindingBean!=null&&accountBindingBean.getState().equals("success")){
                            List<AccountBindingItem> abi=accountBindingBean.getList();
                            // For each saved binding, only the first row whose tag equals its type
                            // is marked bound, and the inner loop then stops. Bindings with no
                            // matching row are ignored. Every row starts unbound after
                            // requestBindingList, so each reload shows only the latest reply.
                            for (int i = 0; i < abi.size() ; i++) {

                                for (int j = 0; j <adapterDataForAccountBindings.size() ; j++) {
                                    if(abi.get(i).getType().equals(adapterDataForAccountBindings.get(j).getTag())){
                                        adapterDataForAccountBindings.get(j).setBinding(true);
                                        adapterDataForAccountBindings.get(j).setUserName(abi.get(i).getUsername());
                                        adapterDataForAccountBindings.get(j).setPassword(abi.get(i).getPassword());
                                        adapterDataForAccountBindings.get(j).setId(abi.get(i).getId());
                                        break;
                                    }
                                }
                            }
                            accountBindingAdapter.setAdapterDataForAccountBindingList(adapterDataForAccountBindings);
                            accountBindingAdapter.notifyDataSetChanged();


                        }

                    }
                });

    }


    /**
     * Builds a plain GET request for the url with no parameters; subclasses can override it to add
     * some.
     */
    protected GetBuilder getRequestParam(String url) {
        GetBuilder params = OkHttpUtils.get().url(url);
        return params;
    }

    /**
     * After login, the screen closes if the user is still logged out and reloads otherwise. After
     * the edit screen it always reloads, whatever result code came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            if (!Temp.userLoginInfo.isLogin()) {
                activity.finish();
            } else {
                //登录成功，就只需要重新请求绑定列表就可以了
                initData();
            }
        }
        if(requestCode==REQUEST_ALTER){
            initData();
        }
    }

    /**
     * Sets or clears only the translucent-status bit, leaving other window flags as they are: OR
     * with the bit sets it, AND with its complement clears it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Requires login first. The tapped view's tag must hold the row's position as an Integer,
     * which is then used as the index into the backing list.
     */
    @Override
    public void onItemClick(View view) {
        if(!Temp.userLoginInfo.isLogin()){
            showDialog();
        }else {
            int position=(int)view.getTag();
            boolean isBinding=adapterDataForAccountBindings.get(position).isBinding();
            Intent intent=new Intent(this, AlterBindingActivity.class);
            intent.putExtra("isBinding",adapterDataForAccountBindings.get(position).isBinding());
            intent.putExtra("tag",adapterDataForAccountBindings.get(position).getTag());
            intent.putExtra("title",adapterDataForAccountBindings.get(position).getName());
            // Id, username and password are sent only for bound rows; unbound rows pass just the
            // flag, tag and title.
            if(adapterDataForAccountBindings.get(position).isBinding()){
                intent.putExtra("id",adapterDataForAccountBindings.get(position).getId());
                intent.putExtra("userName",adapterDataForAccountBindings.get(position).getUserName());
                intent.putExtra("password",adapterDataForAccountBindings.get(position).getPassword());
            }

            // The result comes back as REQUEST_ALTER, which triggers a full reload.
            startActivityForResult(intent,REQUEST_ALTER);


        }


    }

    /**
     * Long clicks do nothing on this screen.
     */
    @Override
    public void onItemLongClick(View view) {

    }
}
