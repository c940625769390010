/*
 * Loads a flat menu list over HTTP and shows it as four titled groups of tappable labels in the
 * body flow layout: 办事, 政务, 交通 and 生活. Tapping a body label hides it and adds a copy to the
 * fl_dingzhi area. Tapping a label there hides it and adds a copy back to the body. onCreate
 * records the screen width before initView wires the animation listener and calls initData,
 * because every label built later is sized from that width.
 */
package com.torrovex.bsst.temp.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nex3z.flowlayout.FlowLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.temp.myentity.Menu;
import com.torrovex.bsst.temp.myentity.MenuItem;
import com.torrovex.bsst.utils.OkHttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.Call;

/**
 * 个性化 选项卡界面
 */
public class IndividuationActivity extends BaseActivity {

    /**
     * Screen width in pixels, set in onCreate. buildLabelPro makes each label width/4.5 wide, so a
     * 1080px screen gives 240px labels, about four per row.
     */
    private int width;
    private int heigth;

    /**
     * Receives the labels moved out of fl_body. Its own labels move back to fl_body when tapped.
     */
    private FlowLayout fl_dingzhi;
    private FlowLayout fl_body;

    /**
     * Per-category lists, filled from scratch on each successful response. They stay null until
     * the first response arrives.
     */
    private List<MenuItem> bsList;
    private List<MenuItem> zwList;
    private List<MenuItem> jtList;
    private List<MenuItem> shList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.red);
        setContentView(R.layout.activity_main_individuation);

        // Read before initView, since labels built from the network response depend on width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        heigth = dm.heightPixels;
        width = dm.widthPixels;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        fl_dingzhi = (FlowLayout) findViewById(R.id.fl_activity_main_individuation_dingzhi);
        fl_body = (FlowLayout) findViewById(R.id.fl_activity_main_individuation_body);
        fl_body.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Taps on the body are turned off while its layout animation runs and turned back
                // on in onAnimationEnd.
                fl_body.setEnabled(false);
                System.out.println("动画开始了！！！");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl_body.setEnabled(true);
                System.out.println("动画结束了！！！");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Comes from the protected getRequestParam, so a subclass can change the request without
        // touching this parsing.
        GetBuilder param = getRequestParam();
        OkHttpUtil.getInstance().get(param, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast appears, and fl_body gets no headings or labels.
                Toast.makeText(IndividuationActivity.this, "网络出错,请稍候再试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // New lists on every response, so the sizes logged below count only the latest
                // response.
                bsList = new ArrayList<>();
                zwList = new ArrayList<>();
                jtList = new ArrayList<>();
                shList = new ArrayList<>();

                Gson gson = new Gson();
                Menu menu = gson.fromJson(response, Menu.class);
                System.out.println("Menu Size = " + menu.getCount());
                List<MenuItem> allList = menu.getData();


                // Slot order is 办事, 政务, 交通, 生活. A slot stays "" when no top-level item has that
                // name.
                String[] strs = {"", "", "", ""};

                for (MenuItem mi : allList) {
                    // Only items with parentId "1" and mobileShow "1" count as category roots. If
                    // two roots share a name, the later id overwrites the earlier one.
                    if (mi.getParentId().equals("1") && mi.getMobileShow().equals("1")) {
                        if (mi.getName().equals("办事")) {
                            strs[0] = mi.getId();
                        }
                        if (mi.getName().equals("政务")) {
                            strs[1] = mi.getId();
                        }
                        if (mi.getName().equals("交通")) {
                            strs[2] = mi.getId();
                        }
                        if (mi.getName().equals("生活")) {
                            strs[3] = mi.getId();
                        }
                    }
                }
                // parentIds 形如 "0,1,id,":按整段id匹配,未找到的分类(空id)不匹配任何菜单
                for (MenuItem mi : allList) {
                    // For example, parentIds "0,1,12," with strs[0] = "12" becomes ",0,1,12,",
                    // which contains ",12,", so the item is added. An id of "2" would not match.
                    // An item whose parentIds holds several category ids lands in each of those
                    // lists.
                    if (("," + mi.getParentIds()).contains("," + strs[0] + ",") && mi.getMobileShow().equals("1")) {
                        bsList.add(mi);
                    }
                    if (("," + mi.getParentIds()).contains("," + strs[1] + ",") && mi.getMobileShow().equals("1")) {
                        zwList.add(mi);
                    }
                    if (("," + mi.getParentIds()).contains("," + strs[2] + ",") && mi.getMobileShow().equals("1")) {
                        jtList.add(mi);
                    }
                    if (("," + mi.getParentIds()).contains("," + strs[3] + ",") && mi.getMobileShow().equals("1")) {
                        shList.add(mi);
                    }
                }
                System.out.println("办事:" + bsList.size() + ",政务:" + zwList.size() + ",交通:" + jtList.size() + ",生活:" + shList.size());

                // The heading is added with MATCH_PARENT width, so it fills a whole row of the
                // flow layout and its labels wrap onto the rows below.
                TextView tv01 = new TextView(getApplicationContext());
                tv01.setText("办事");
                tv01.setTextColor(Color.BLACK);
                fl_body.addView(tv01, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (MenuItem mi : bsList) {
                    // isNormal = true, so tapping this label moves a copy into fl_dingzhi.
                    fl_body.addView(buildLabelPro(mi.getName(), true));
                }


                TextView tv02 = new TextView(getApplicationContext());
                tv02.setText("政务");
                tv02.setTextColor(Color.BLACK);
                fl_body.addView(tv02, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (MenuItem mi : zwList) {
                    fl_body.addView(buildLabelPro(mi.getName(), true));
                }


                TextView tv03 = new TextView(getApplicationContext());
                tv03.setText("交通");
                tv03.setTextColor(Color.BLACK);
                fl_body.addView(tv03, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (MenuItem mi : jtList) {
                    fl_body.addView(buildLabelPro(mi.getName(), true));
                }

                TextView tv04 = new TextView(getApplicationContext());
                tv04.setText("生活");
                tv04.setTextColor(Color.BLACK);
                fl_body.addView(tv04, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (MenuItem mi : shList) {
                    fl_body.addView(buildLabelPro(mi.getName(), true));
                }


            }
        });
    }


    /*
     * 设置公用获取网络数据的参数
     */
    protected GetBuilder getRequestParam() {
        // A fixed GET request with no query parameters.
        GetBuilder param = OkHttpUtils.get().url("http://portal.example:8082/portal/app/menu/find1To3Menu");
        return param;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    /**
     * Builds an 18sp padded label whose tap hides the label itself without moving it anywhere.
     */
    public TextView buildLabel(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setPadding((int) dpToPx(6), (int) dpToPx(3), (int) dpToPx(6),
                (int) dpToPx(3));
        tv.setBackgroundResource(R.drawable.label_bg);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);

            }
        });
        return tv;
    }

    /**
     * isNormal picks the tap direction: true moves a copy into fl_dingzhi, false moves a copy into
     * fl_body. The tapped view is set GONE, not removed, so it stays a child of its layout.
     */
    public AutofitTextView buildLabelPro(String text, boolean isNormal) {
        AutofitTextView atv = new AutofitTextView(this);
        atv.setText(text);
        atv.setLines(1);
        // Every label has the same fixed width on one line, so AutofitTextView shrinks long text
        // to fit instead of wrapping.
        atv.setWidth((int) (width / 4.5));
        atv.setGravity(Gravity.CENTER);
        atv.setTextColor(Color.BLACK);
        atv.setPadding((int) dpToPx(6), (int) dpToPx(3), (int) dpToPx(6),
                (int) dpToPx(3));
        atv.setBackgroundResource(R.drawable.label_bg);
        if (isNormal) {
            atv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The copy is built from the tapped label's text with the opposite flag, so a
                    // second tap sends it back the other way.
                    AutofitTextView label = buildLabelPro(((AutofitTextView) v)
                            .getText().toString(), false);
                    fl_dingzhi.addView(label);
                    v.setVisibility(View.GONE);

                }
            });
        } else {
            atv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AutofitTextView label = buildLabelPro(((AutofitTextView) v)
                            .getText().toString(), true);
                    fl_body.addView(label);
                    v.setVisibility(View.GONE);

                }
            });
        }

        return atv;
    }

    /**
     * Converts with the current display density. For example, 6dp at density 3.0 gives 18.0, and
     * the callers cast the result to int, which truncates it.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
