/*
 * Lists menu entries in a sectioned RecyclerView, with one section per second-level menu that has
 * third-level entries. setData groups the entries when the adapter is built. The binding methods
 * then read those groups for headers, item names and icons. Tapping an item builds a portal URL
 * from the entry's type, href and name and opens it in FourSliderDetailsActivity; one named entry
 * opens the barcode scanner instead. getJson adds URL-encoded device and user details to most of
 * these URLs.
 */
package com.torrovex.bsst.adpter.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.ScannerOneDActiviy;
import com.torrovex.bsst.entity.main.MainMenuEnitity;
import com.torrovex.bsst.temp.Temp;
import com.torrovex.bsst.viewholders.CountFooterViewHolder;
import com.torrovex.bsst.viewholders.CountHeaderViewHolder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用列表adapter
 */
public class CountSectionAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountSectionAdapter.CountItemViewHolder, CountFooterViewHolder> {
    /**
     * Used to inflate layouts, load icons, start activities and read the device values that go
     * into the JSON parameter.
     */
    protected Context context = null;

    /**
     * One element per section, holding the header text and that section's entries, in the order
     * the second-level menus were given.
     */
    private List<MyEntity> totalList = new ArrayList<>();
    private List<MainMenuEnitity> secondLsit;
    private List<MainMenuEnitity> thirdList;
    /**
     * Overwritten on every item bind with that item's section.
     */
    private int sectionss;
    /**
     * Static, so it is shared by every instance of this adapter and outlives any single list.
     */
    private static boolean IsthirdState = false;

    /**
     * This constructor leaves totalList empty, so the list shows no sections.
     */
    public CountSectionAdapter(Context context) {
        this.context = context;
    }

    public CountSectionAdapter(Context context, List<MainMenuEnitity> secondList, List<MainMenuEnitity> thirdlist) {
        this.context = context;
        this.secondLsit = secondList;
        this.thirdList = thirdlist;
        // Grouping runs at once, so both lists must be non-null here or the loops in setData
        // throw.
        setData();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return totalList.get(section).getMenuEnitityList().size();
    }

    @Override
    protected int getSectionCount() {
        return totalList.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, and onBindSectionFooterViewHolder binds nothing to it.
        return true;
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.user_center, parent, false);
        return new CountFooterViewHolder(view);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.count_item, parent, false);
        return new CountItemViewHolder(view,context);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {

        // The header text is the name of the second-level menu the section belongs to.
        holder.render(totalList.get(section).getText());

    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {
    }

    private void setData() {
        MyEntity myEntity = null;
        // Third-level entries are collected in thirdList order under the second-level entry whose
        // id equals their parentId. For example, with seconds A and B and thirds a1 and a2 under A
        // and c1 under C, there is one section "A" holding [a1, a2], while B and c1 appear
        // nowhere.
        for (MainMenuEnitity bean : secondLsit) {
            List<MainMenuEnitity> list = new ArrayList<>();
            for (MainMenuEnitity third : thirdList) {
                if (third.getParentId().equals(bean.getId())) {
                    // A new MyEntity is made on each match, but all of them share the same list
                    // and name, so the last one kept already holds the full group.
                    myEntity = new MyEntity();
                    myEntity.setText(bean.getName());
                    list.add(third);
                    myEntity.setMenuEnitityList(list);
                }
            }
            if (!list.isEmpty()) {// 没有三级菜单的二级菜单不成组
                totalList.add(myEntity);
            }
        }
        int count=totalList.size();
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, final int section, final int position) {
        sectionss = section;
        // Final so the click listener can read this section's list when a tap happens, after
        // binding has finished.
        final List<MainMenuEnitity> item = totalList.get(section).getMenuEnitityList();
        // Position counts within the section. Row 7000 shows the "更多选择" label instead of an entry,
        // but only while the shared flag is still false.
        if (position == 7000) {
            if(!IsthirdState){
                holder.textView.setText("更多选择");
                holder.itemView.setTag(position);
                holder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After this tap, later binds of row 7000 set no text and no listener, on
                        // any adapter instance.
                        IsthirdState  = true;
                    }
                });
            }
        }else {
            holder.itemView.setTag(position);
            holder.textView.setText(totalList.get(section).getMenuEnitityList().get(position).getName());
            // The icon path is encoded into the url parameter of the portal image endpoint.
            Glide.with(context)
                    .load("http://service.example:8082/portal/img?url=" + Uri.encode(totalList.get(section).getMenuEnitityList().get(position).getMobileIcon()))
                    .into(holder.containerView);
            /**
             * 模块点击
             */
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entry fields are read at tap time, so changes to the entry objects after
                    // binding are seen.
                    String type = item.get(position).getType();
                    String id = item.get(position).getId();
                    String name = item.get(position).getName();
                    String href = item.get(position).getHref();
                    String modelId=item.get(position).getmodelid();
                    String disclaimer=item.get(position).getDisclaimer();
                            String details=href;
                            // The menu type becomes a path segment and the name is encoded. Only
                            // the branch for a set type (other than "none") uses this URL.
                            String url ="http://service.example:8082/portal/app/menu/" + type+"?id="+id+"&name="+Uri.encode(name);
                    String noHead ="true";
                    url= url+"&noHead="+noHead;
                            // This exact name opens the scanner screen and never builds a web URL.
                            if ("食品追溯".equals(name)) {
                                Log.i("name", "食品 in 追溯");
                        System.out.println("----------111----------");
                                Intent intent = new Intent(context, ScannerOneDActiviy.class);
                                context.startActivity(intent);
                            } else {
                        System.out.println("----------222----------");
                                // Without a usable type, the target is chosen by the form of href;
                                // href must not be null here.
                                if (type == null || "none".equals(type)) {
                            System.out.println("----------333----------");
                                    //href为空或者不为空
                                    if (href.startsWith("http://")) {
                                System.out.println("----------555----------");
                                        // Both name cases send the same extras, so an empty name
                                        // only changes the title extra.
                                        if (!"".equals(name)) {
                                            Intent intent = new Intent(context, FourSliderDetailsActivity.class);
                                            intent.putExtra("url", details+"&noHead=" + noHead + getJson());
                                            intent.putExtra("name", name);
                                            intent.putExtra("modelId", modelId);
                                            if(disclaimer!=null&&!"0".equals(disclaimer)){
                                                intent.putExtra("disclaimer",disclaimer);
                                            }
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, FourSliderDetailsActivity.class);
                                            // An empty name takes this branch; href is already
                                            // absolute here.
                                            intent.putExtra("url", details + "&noHead=" + noHead + getJson());
                                            intent.putExtra("name", name);
                                            intent.putExtra("modelId", modelId);
                                            if(disclaimer!=null&&!"0".equals(disclaimer)){
                                                intent.putExtra("disclaimer",disclaimer);
                                            }
                                            context.startActivity(intent);
                                        }
                            } else if (href.startsWith("https://")||href.startsWith("http://")) {
                                System.out.println("----------666----------");
                                        Intent intent = new Intent(context, FourSliderDetailsActivity.class);
                                        intent.putExtra("url", details + "&noHead=" + noHead + getJson());
                                        intent.putExtra("name", name);
                                        intent.putExtra("modelId", modelId);
                                        if(disclaimer!=null&&!"0".equals(disclaimer)){
                                            intent.putExtra("disclaimer",disclaimer);
                                        }
                                        context.startActivity(intent);
                                    } else {
                                System.out.println("----------777----------");
                                        Intent intent = new Intent(context, FourSliderDetailsActivity.class);
                                        intent.putExtra("url", "http://service.example:8082/portal" + details + "&noHead=" + noHead + getJson());
                                        intent.putExtra("name", name);
                                        intent.putExtra("modelId", modelId);
                                        // The disclaimer extra is sent only when it is present and
                                        // not "0"; otherwise the receiving screen finds no such
                                        // extra.
                                        if(disclaimer!=null&&!"0".equals(disclaimer)){
                                            intent.putExtra("disclaimer",disclaimer);
                                        }
                                System.out.println("name:"+name+",modelId:"+modelId+",disclaimer:"+intent.getStringExtra("disclaimer")+",url:"+intent.getStringExtra("url"));
                                        context.startActivity(intent);
                                    }
                                } else {
                            System.out.println("----------444----------");
                                    // With a set type, the menu URL built above is sent without
                                    // the JSON parameter.
                                    Intent intent = new Intent(context, FourSliderDetailsActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("name", name);
                                    intent.putExtra("modelId", modelId);
                                    if(disclaimer!=null&&!"0".equals(disclaimer)){
                                        intent.putExtra("disclaimer",disclaimer);
                                    }

                                    context.startActivity(intent);
                                }
                            }

                }
            });
        }
    }

    /**
     * Holds the name, icon and clickable root of one entry row. Only the two-argument constructor
     * finds these views; the one-argument one leaves them null.
     */
    class CountItemViewHolder extends RecyclerView.ViewHolder {
         TextView textView;
         ImageView containerView;
        LinearLayout ll_root;
        private Context mContext;

        public CountItemViewHolder(View itemView) {
            super(itemView);
        }

        public CountItemViewHolder(View itemView,Context context) {
            super(itemView);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root) ;
            mContext = context;
            textView = (TextView) itemView.findViewById(R.id.tv_titles);
            containerView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
    /**
     * Picks the endpoint this way: no type or an empty type gives fourSlider; a type other than
     * fourSlider or sixTree gives fourList; fourSlider or sixTree gives fourList when href is null
     * and fourSlider otherwise.
     */
    private   String sendTrack(String id,String name,String type,String href) {
        String url;
        if(type==null||type.equals("")){
            url="http://service.example:8082/portal/app/menu/fourSlider";
        }else {
            if(!(type.equals("fourSlider")||type.equals("sixTree"))){
                url="http://service.example:8082/portal/app/menu/fourList";
            }else {
                if(href==null){
                    url="http://service.example:8082/portal/app/menu/fourList";
                }else {
                    url="http://service.example:8082/portal/app/menu/fourSlider";
                }
            }
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("serialNumber", Temp.ANDROID_ID);
            jsonObject.put("brand", "android");
            jsonObject.put("area", "");
            jsonObject.put("type", "android");
            jsonObject.put("userId", Temp.userLoginInfo.getUserid());
            jsonObject.put("versions", Temp.getVersionName(context));
            jsonObject.put("operator", Temp.getIP(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here id, name and the raw JSON text are inserted without encoding, and getJson then adds
        // a second, encoded json parameter.
        String addStr="id="+id+"&name="+name+"&noHead="+true+"&json="+jsonObject.toString();
        return url+"?"+addStr+getJson();
    }
    /**
     * Builds device serial, brand, type, user id, app version and IP from Temp, and returns them
     * as an "&json=" parameter in UTF-8 URL encoding.
     */
    private String getJson(){
        String encodedJson="";
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("serialNumber", Temp.ANDROID_ID);
            jsonObject.put("brand", "android");
            jsonObject.put("area", "");
            jsonObject.put("type", "android");
            jsonObject.put("userId", Temp.userLoginInfo.getUserid());
            jsonObject.put("versions", Temp.getVersionName(context));
            jsonObject.put("operator", Temp.getIP(context));
            // If any step before this throws, for example while reading the login info, the
            // exception is printed and the parameter goes out with an empty value.
            encodedJson= URLEncoder.encode(jsonObject.toString(),"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "&json="+encodedJson;
    }

    /**
     * One section of the list: the header text and the third-level entries shown under it.
     */
    class MyEntity {
        private String text;
        private List<MainMenuEnitity> menuEnitityList;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<MainMenuEnitity> getMenuEnitityList() {
            return menuEnitityList;
        }

        public void setMenuEnitityList(List<MainMenuEnitity> menuEnitityList) {
            this.menuEnitityList = menuEnitityList;
        }


        public MyEntity() {
        }

        public MyEntity(String text, List<MainMenuEnitity> menuEnitityList) {
            this.text = text;
            this.menuEnitityList = menuEnitityList;
        }
    }
}
