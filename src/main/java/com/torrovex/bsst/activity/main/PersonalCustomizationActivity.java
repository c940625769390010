/*
 * Lets the user choose up to seven menu entries for a personal menu grid and save that choice to
 * the server. onCreate reads the session and user ids from shared preferences, binds the views,
 * wires the back and save buttons, then initData starts the network loads. One request fills the
 * top grid and oneItems with the menus the user already chose. Another fetches top-level
 * categories and, for each, a sub-request that fills one of four bottom grids. Responses can
 * arrive in any order, so both paths drop names already held in oneItems. Taps then move entries
 * between the top grid and the bottom grids, keeping oneItems in step.
 */
package com.torrovex.bsst.activity.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.BaseActivity;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.bean.ChannelEntity;
import com.torrovex.bsst.component.gridview.DragGridLayout;
import com.torrovex.bsst.entity.main.MenuEnitity;
import com.torrovex.bsst.utils.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人定制
 */
public class PersonalCustomizationActivity extends BaseActivity {
    private String sessionid;
    private SharedPreferences pref;
    private String userid;
    private DragGridLayout showGridLayout;
    private DragGridLayout hideGridLayout;
    private DragGridLayout hideGridLayout1;
    private DragGridLayout hideGridLayout2;
    private DragGridLayout hideGridLayout4;
    private TextView tv_pd_1;
    private TextView tv_pd_2;
    private TextView tv_pd_3;
    private TextView tv_pd_4;
    private TextView tv_btn_edit; //编辑按钮
    private TextView tv_toobar_tv;
    private ImageView toobar_back;//返回按钮
    /**
     * Maps four fixed category keys to the bottom grids; the top grid's tap handler looks up an
     * entry's trimmed type here to find the grid it returns to, and an entry whose type matches no
     * key cannot be moved back.
     */
    private Map<String, DragGridLayout> map = new HashMap<String, DragGridLayout>();
    /**
     * The current selection, read by isContains and by the seven-entry cap in the bottom-grid tap
     * handlers; the save button sends the ids in this list's order.
     */
    private List<ChannelEntity> oneItems = new ArrayList<>();
    /**
     * Per-category entry lists, one for each bottom grid; each is only appended to by its sub-menu
     * response and then handed to that grid's setItems.
     */
    private List<ChannelEntity> items1 = new ArrayList<>();
    private List<ChannelEntity> items2 = new ArrayList<>();
    private List<ChannelEntity> items3 = new ArrayList<>();
    private List<ChannelEntity> items4 = new ArrayList<>();

    /**
     * The steps in onCreate must run in this order: initEvent and initData both use views that
     * initView binds, and the requests in initData need sessionid and userid already read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_custom);
        //偏好设置
        pref = MyApplication.getCtx().getSharedPreferences("userDate", MODE_PRIVATE);
        // A key that was never stored falls back to the default passed here instead of failing.
        sessionid = pref.getString("sessionid", "");
        userid = pref.getString("userid", "");
        initView();//控件初始化
        initEvent();//添加点击事件
        initData();//初始化数据

    }

    /**
     * 控件初始化所有控件
     */
    public void initView() {
        toobar_back = (ImageView) findViewById(R.id.toobar_back);
        tv_pd_1 = (TextView) findViewById(R.id.tv_pd_1);
        tv_pd_2 = (TextView) findViewById(R.id.tv_pd_2);
        tv_pd_3 = (TextView) findViewById(R.id.tv_pd_3);
        tv_pd_4 = (TextView) findViewById(R.id.tv_pd_4);
        tv_btn_edit = (TextView) findViewById(R.id.tv_btn_edit);
        tv_toobar_tv = (TextView) findViewById(R.id.tv_toobar_tv);
        tv_toobar_tv.setText("个人定制");
        showGridLayout = (DragGridLayout) findViewById(R.id.dgl_main_show);
        hideGridLayout = (DragGridLayout) findViewById(R.id.dgl_main_bottom);
        hideGridLayout1 = (DragGridLayout) findViewById(R.id.dgl_main_bottom1);
        hideGridLayout2 = (DragGridLayout) findViewById(R.id.dgl_main_bottom2);
        hideGridLayout4 = (DragGridLayout) findViewById(R.id.dgl_main_bottom4);
        // These keys are compared with ChannelEntity.getType(), so they must match both the third
        // parentIds element given to loaded selections and the category id given to sub-menu
        // entries.
        map.put("1d87c70238694e89a13a59ffaa86a3cd", hideGridLayout);
        map.put("057b4773d1944480b417866950ce0e2a", hideGridLayout1);
        map.put("5f374d2fb2a446718294611fcbbdfb8a", hideGridLayout2);
        map.put("74acdf64837e4b0bb5517e40d05c2ae4", hideGridLayout4);
    }

    private void initEvent() {
        toobar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //编辑按钮
        tv_btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the comma-separated id list by putting a comma before every id but the
                // first; for ids A, B, C the loop yields A,B,C.
                String menulds = "";
                for (ChannelEntity menu : oneItems) {
                    if (menulds.length() != 0) {
                        menulds += ",";
                    }
                    menulds += menu.getId();
                }

                //JSESSIONID
                OkHttpUtils.post().url("https://service.example:8082/portal/a/sys/sysUserMenu/saveUserMenu" + ";JSESSIONID=" + sessionid)
                        .addParams("menuIds", menulds)
                        .addParams("id", userid)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PersonalCustomizationActivity.this, "保存失败" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Any success value whose text contains false counts as a failure, and
                            // the server's obj field is shown as the message; a missing success or
                            // obj key throws and is caught below.
                            if (json.getString("success").contains("false")) {
                                Toast.makeText(PersonalCustomizationActivity.this, json.getString("obj"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PersonalCustomizationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            // Parse errors and missing keys both end here and are reported as a
                            // failed save.
                            e.printStackTrace();
                            Toast.makeText(PersonalCustomizationActivity.this, "保存失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //显示的大的布局
        showGridLayout.setResource(R.drawable.selector_textbg, 3, 5);//设置子布局的个数和每个子布局的背景
        // Only the top grid allows dragging; the four bottom grids turn it off further down.
        showGridLayout.setEnableDrag(true);
        //获取用户已定制的菜单
        OkHttpUtils.post().url("https://service.example:8082/portal/a/sys/menu/userMenu")
                .addHeader("Cookie", "gckp.session.id" + "=" + sessionid + ";").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PersonalCustomizationActivity.this, "请求失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The data field is parsed into a list of MenuEnitity; if it is absent or not
                    // parseable, the JSONException is caught at the end of this handler.
                    List<MenuEnitity> list = new JsonUtil<MenuEnitity>().fromJson(json.getString("data"), MenuEnitity.class);
                    ChannelEntity channelEntity;
                    List<ChannelEntity> item = new ArrayList<>();
                    for (MenuEnitity menu : list) {
                        // The entry's type is the third element of its parentIds: "0,1,X,Y" splits
                        // into four parts and gives X. With two or fewer parts the type stays
                        // empty, matches no key in map, and a tap on that entry in the top grid
                        // does nothing.
                        String[] parentIds = menu.getParentIds().split(",");
                        String parentId = "";
                        if (parentIds.length > 2) {
                            parentId = parentIds[2];
                        }
                        channelEntity = new ChannelEntity();
                        channelEntity.setId(menu.getId());
                        channelEntity.setName(menu.getName());//菜单名称
                        channelEntity.setType(parentId);//菜单所属的父级菜单ID
                        item.add(channelEntity);
                    }
                    // Selections are appended to oneItems before the top grid is filled, so
                    // isContains already sees them in the cleanup loop below.
                    oneItems.addAll(item);
                    showGridLayout.setItems(oneItems);
                    //分类菜单可能先于此返回：去掉其中已定制的
                    for (DragGridLayout grid : map.values()) {
                        // Walks children from last to first so that removeViewAt does not shift
                        // the indices of children not yet checked; matching is by name, not id,
                        // and assumes every child's tag is a ChannelEntity.
                        for (int i = grid.getChildCount() - 1; i >= 0; i--) {
                            if (isContains(((ChannelEntity) grid.getChildAt(i).getTag()).getName())) {
                                grid.removeViewAt(i);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PersonalCustomizationActivity.this, "请求失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // A tap on a selected entry sends it back to the bottom grid that its type selects and
        // drops it from oneItems; when no grid matches, the entry stays and remains part of the
        // saved selection.
        showGridLayout.setOnItemClickListener(new DragGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(TextView tv) {
                ChannelEntity entity = (ChannelEntity) tv.getTag();
                DragGridLayout temp = map.get(entity.getType().trim());
                if (temp != null) {
                    showGridLayout.removeView(tv);//把点击的item从当前布局中删除
                    oneItems.remove(entity);
                    temp.addItem(entity);
                }
            }
        });


        //底部的布局
        //政务
        hideGridLayout.setEnableDrag(false);
        hideGridLayout.setResource(R.drawable.selector_textbg, 3, 5);//设置子布局的个数和每个子布局的背景
        hideGridLayout1.setEnableDrag(false);
        hideGridLayout1.setResource(R.drawable.selector_textbg, 3, 5);//设置子布局的个数和每个子布局的背景
        hideGridLayout2.setEnableDrag(false);
        hideGridLayout2.setResource(R.drawable.selector_textbg, 3, 5);//设置子布局的个数和每个子布局的背景
        hideGridLayout4.setEnableDrag(false);
        hideGridLayout4.setResource(R.drawable.selector_textbg, 3, 5);//设置子布局的个数和每个子布局的背景


        //这里获取所有的菜单
        OkHttpUtils.post().url("http://service.example:8082/portal/app/menu/oneMenu").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PersonalCustomizationActivity.this, "请求失败!" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    List<MenuEnitity> list = new JsonUtil<MenuEnitity>().fromJson(json.getString("data"), MenuEnitity.class);
                    for (MenuEnitity menu : list) {
                        // Final copies so the nested callback can use them; parentId here is the
                        // category's own id and becomes the type of every entry under it.
                        final String name = menu.getName();
                        final String parentId = menu.getId();
                        OkHttpUtils.post().url("http://service.example:8082/portal/app/menu/sunMenu").addParams("id", menu.getId()).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(PersonalCustomizationActivity.this, "请求失败!" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    List<MenuEnitity> list = new JsonUtil<MenuEnitity>().fromJson(json.getString("data"), MenuEnitity.class);
                                    ChannelEntity channelEntity;
                                    List<ChannelEntity> items = new ArrayList<>();
                                    for (MenuEnitity menu : list) {
                                        channelEntity = new ChannelEntity();
                                        channelEntity.setId(menu.getId());
                                        channelEntity.setName(menu.getName());
                                        channelEntity.setType(parentId);
                                        // Skips an entry whose name is already selected, covering
                                        // the case where the user-menu response arrived before
                                        // this one.
                                        boolean isAdd = true;
                                        for (ChannelEntity ce : oneItems) {
                                            if (ce.getName().equals(channelEntity.getName())) {
                                                isAdd = false;
                                                break;
                                            }
                                        }
                                        if (isAdd) {
                                            items.add(channelEntity);
                                        }
                                    }
                                    // The category name chooses the label and grid; a category
                                    // whose name equals none of the four literals is fetched but
                                    // its entries are discarded.
                                    if ("政务".equals(name)) {
                                        items1.addAll(items);
                                        tv_pd_1.setText(name);
                                        // The listener is installed only after the grid is filled,
                                        // and it captures this grid so a tapped entry is removed
                                        // from the grid it came from.
                                        hideGridLayout.setItems(items1);
                                        hideGridLayout.setOnItemClickListener(new DragGridLayout.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(TextView tv) {
                                                ChannelEntity entity = (ChannelEntity) tv.getTag();
                                                // Moves the entry up when its name is not selected
                                                // yet and fewer than seven are selected: with six
                                                // selected, 6 < 7 lets a seventh in, and with seven
                                                // the tap is refused. The same toast appears
                                                // whichever condition fails.
                                                if (!isContains(entity.getName()) && oneItems.size() < 7) {
                                                    hideGridLayout.removeView(tv);//从原有的布局中移除掉
                                                    showGridLayout.addItem(entity);//添加到显示的大的布局中
                                                    oneItems.add(entity);
                                                } else {
                                                    Toast.makeText(PersonalCustomizationActivity.this, "最多能选择7个模块!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else if ("交通".equals(name)) {
                                        items2.addAll(items);
                                        tv_pd_2.setText(name);
                                        hideGridLayout1.setItems(items2);
                                        hideGridLayout1.setOnItemClickListener(new DragGridLayout.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(TextView tv) {
                                                ChannelEntity entity = (ChannelEntity) tv.getTag();
                                                // Same move rule as the first category, applied to
                                                // the second grid and its own listener.
                                                if (!isContains(entity.getName()) && oneItems.size() < 7) {
                                                    hideGridLayout1.removeView(tv);//从原有的布局中移除掉
                                                    showGridLayout.addItem(entity);//添加到显示的大的布局中
                                                    oneItems.add(entity);
                                                } else {
                                                    Toast.makeText(PersonalCustomizationActivity.this, "最多能选择7个模块!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else if ("生活".equals(name)) {
                                        items3.addAll(items);
                                        tv_pd_3.setText(name);
                                        hideGridLayout2.setItems(items3);
                                        hideGridLayout2.setOnItemClickListener(new DragGridLayout.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(TextView tv) {
                                                ChannelEntity entity = (ChannelEntity) tv.getTag();
                                                // Same move rule, applied to the third grid.
                                                if (!isContains(entity.getName()) && oneItems.size() < 7) {
                                                    hideGridLayout2.removeView(tv);//从原有的布局中移除掉
                                                    showGridLayout.addItem(entity);//添加到显示的大的布局中
                                                    oneItems.add(entity);
                                                } else {
                                                    Toast.makeText(PersonalCustomizationActivity.this, "最多能选择7个模块!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else if ("办事".equals(name)) {
                                        items4.addAll(items);
                                        tv_pd_4.setText(name);
                                        hideGridLayout4.setItems(items4);
                                        hideGridLayout4.setOnItemClickListener(new DragGridLayout.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(TextView tv) {
                                                ChannelEntity entity = (ChannelEntity) tv.getTag();
                                                // Same move rule, applied to the fourth grid.
                                                if (!isContains(entity.getName()) && oneItems.size() < 7) {
                                                    hideGridLayout4.removeView(tv);//从原有的布局中移除掉
                                                    showGridLayout.addItem(entity);//添加到显示的大的布局中
                                                    oneItems.add(entity);
                                                } else {
                                                    Toast.makeText(PersonalCustomizationActivity.this, "最多能选择7个模块!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // Catches every exception from parsing or from filling the
                                    // grid for this one category; other categories' responses are
                                    // handled on their own.
                                    e.printStackTrace();
                                    Toast.makeText(PersonalCustomizationActivity.this, "请求失败!" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    // Reached when the category list itself cannot be read, in which case no
                    // sub-menu requests are sent.
                    e.printStackTrace();
                    Toast.makeText(PersonalCustomizationActivity.this, "请求失败!" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * 判断已选的菜单中是否已有该名称
     */
    public boolean isContains(String mname) {
        // Linear scan of oneItems by name, used by the user-menu cleanup and by every bottom-grid
        // tap; mname must not be null, since equals is called on it.
        for (ChannelEntity entiity : oneItems) {
            if (mname.equals(entiity.getName())) {
                return true;
            }
        }
        return false;
    }
}
