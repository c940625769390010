/*
 * Fills one page of a paged grid of menu titles. dataList holds the titles of all pages, and
 * mIndex (page) and mPargerSize (page size) turn a page-local position into an absolute list
 * index. Each title except "个人定制" must have a MenuEnitity in temmpData, which supplies its icon
 * and click target. Clicks go through this adapter's onClick, which reads the absolute index from
 * the ViewHolder that getView stores as the view's tag. That index then picks either a detail page
 * or, for "个人定制", a login-gated screen.
 */
package com.torrovex.bsst.temp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovex.bsst.R;
import com.torrovex.bsst.activity.main.FourSliderDetailsActivity;
import com.torrovex.bsst.activity.main.PersonalCustomizationActivity;
import com.torrovex.bsst.activity.main.UserLoginActivity;
import com.torrovex.bsst.entity.main.MenuEnitity;
import com.torrovex.bsst.temp.Temp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGridAdapter extends BaseAdapter implements View.OnClickListener {
    private List<String> dataList = new ArrayList<>();
    private Map<String, MenuEnitity> temmpData = new HashMap<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private int width;
    private int mIndex;//页号
    private int mPargerSize;//每页个数

    public MyGridAdapter(Context context, List<String> dataList, Map<String, MenuEnitity> temmpData, int width, int mIndex, int mPargerSize) {
        this.context = context;
        // The passed list and map replace the empty defaults, so the caller and this adapter share
        // the same objects.
        this.dataList = dataList;
        this.temmpData = temmpData;
        layoutInflater = LayoutInflater.from(context);
        this.width = width;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
    }

    /**
     * Only replaces the reference; the grid re-reads counts and views after notifyDataSetChanged.
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    /**
     * Example with 10 titles and a page size of 8: page 0 gives 10 > 8, so 8; page 1 gives 10 > 16
     * false, so 10 - 8 = 2. With exactly 16 titles, page 1 gives 16 - 8 = 8.
     */
    @Override
    public int getCount() {
        // 判断列表是否可以填满一页，如果填满则为每页的数量，否则则为用数据数量减去前几页的数量剩下的数量
        return (dataList.size() > (mIndex + 1) * mPargerSize) ? mPargerSize : (dataList.size() - mIndex * mPargerSize);
    }

    /**
     * Example: page 1 with a page size of 8 at position 3 returns dataList index 11.
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(mIndex * mPargerSize + position);
    }

    /**
     * The absolute index doubles as the id, so ids stay unique across pages.
     */
    @Override
    public long getItemId(int position) {
        return mIndex * mPargerSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The click listener and holder are attached only when a view is first inflated; a
        // recycled view brings both along through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =  View.inflate(context, R.layout.layout_item, null);
            holder.iv_nul = (ImageView) convertView.findViewById(R.id.icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
            //为Item子项绑定监听事件
            convertView.setOnClickListener(this);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int pos = position + mIndex * mPargerSize;
        // Stores the absolute list index on every bind, recycled views included, because onClick
        // gets only the view and reads the index from this holder.
        holder.position = pos;
        String title = dataList.get(pos);
        holder.tv_name.setText(title);

        // "个人定制" uses a bundled drawable and needs no map entry. Any other title is looked up in
        // temmpData, and a missing entry throws here.
        if (title.equals("个人定制")) {
            holder.iv_nul.setImageResource(R.drawable.ic_gerendingzhi);
        } else {
            // The icon URL is percent-encoded and passed as the url parameter of the portal image
            // endpoint, which Glide loads into the icon.
            String url = temmpData.get(title).getMobileIcon();
            Glide.with(context)
                    .load("http://portal.example:8082/portal/img?url=" + Uri.encode(url))
                    .into(holder.iv_nul);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.position;

        // A title other than "个人定制" with no entry in temmpData does nothing when clicked.
        if (!dataList.get(position).equals("个人定制")) {
            if (temmpData.get(dataList.get(position)) != null) {
                String href = temmpData.get(dataList.get(position)).getHref();
                String type = temmpData.get(dataList.get(position)).getType();
                String id = temmpData.get(dataList.get(position)).getId();
                String name = temmpData.get(dataList.get(position)).getName();
                String modelId = temmpData.get(dataList.get(position)).getmodelid();
                String disclaimer = temmpData.get(dataList.get(position)).getDisclaimer();

                String details = href;
                // Built for every click but used only in the last branch. Only name is encoded;
                // type and id go in as they are.
                String url = "http://portal.example:8082/portal" +
                        "/app/menu/" + type + "?id=" + id + "&name=" + Uri.encode(name);

                // With no type, or type "none", the href is used. It is used as-is when it is
                // absolute. Otherwise it gets the portal base in front.
                // Any other type builds the portal menu URL from the type, id and name.
                if (type == null ||
                        "none".equals(type)) {
                    if (href.startsWith("http://") || href.startsWith("https://")) {
                        if (!"".equals(name)) {
                            // Each detail intent carries the target URL with "&noHead=true"
                            // appended, plus name and modelId. It also carries disclaimer, but
                            // only when that is non-null and not "0".
                            intent = new Intent(context, FourSliderDetailsActivity.class);
                            intent.putExtra("url", details + "&noHead=true");
                            intent.putExtra("name", name);
                            intent.putExtra("modelId", modelId);
                            if (disclaimer != null &&
                                    !"0".equals(disclaimer))
                                intent.putExtra("disclaimer", disclaimer);

                            context.startActivity(intent);
                        } else {
                            intent = new Intent(context, FourSliderDetailsActivity.class);
                            intent.putExtra("url", details + "&noHead=true");
                            intent.putExtra("name", name);
                            intent.putExtra("modelId", modelId);
                            if (disclaimer != null &&
                                    !"0".equals(disclaimer))
                                intent.putExtra("disclaimer", disclaimer);

                            context.startActivity(intent);
                        }
                    } else {
                        intent = new Intent(context, FourSliderDetailsActivity.class);
                        // A relative href gets the portal base in front; for example, "/page?x=1"
                        // becomes the base + "/page?x=1&noHead=true".
                        intent.putExtra("url", "http://portal.example:8082/portal" + details + "&noHead=true");
                        intent.putExtra("name", name);
                        intent.putExtra("modelId", modelId);
                        if (disclaimer != null &&
                                !"0".equals(disclaimer))
                            intent.putExtra("disclaimer", disclaimer);

                        context.startActivity(intent);
                    }
                } else {
                    // Example: type "news", id "7" and name "A B" give
                    // ".../app/menu/news?id=7&name=A%20B&noHead=true".
                    intent = new Intent(context, FourSliderDetailsActivity.class);
                    intent.putExtra("url", url + "&noHead=true");
                    intent.putExtra("name", name);
                    intent.putExtra("modelId", modelId);
                    if (disclaimer != null &&
                            !"0".equals(disclaimer))
                        intent.putExtra("disclaimer", disclaimer);

                    context.startActivity(intent);
                }
            }
        } else {
            // 检查是否已登录
            if (Temp.userLoginInfo.isLogin()) {
                intent = new Intent(context, PersonalCustomizationActivity.class);
            } else {
                intent = new Intent(context, UserLoginActivity.class);
            }
            context.startActivity(intent);
        }
    }

    /**
     * position holds the absolute dataList index, not the page-local one, and getView rewrites it
     * on every bind.
     */
    static class ViewHolder {
        private ImageView iv_nul;
        private TextView tv_name;
        private int position;
    }

}
