/*
 * Binds NewsInfo articles into row_new_list rows. onCreateViewHolder inflates a row and registers
 * this adapter as its click and long-click handler. onBindViewHolder fills title, date and image
 * and tags the row with its position. The two handlers then forward the tapped row view to the
 * OnItemClickListener. setList only swaps the reference and does not notify the RecyclerView.
 */
package com.torrovex.bsst.temp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.listener.OnItemClickListener;
import com.torrovex.bsst.temp.myentity.NewsInfo;

import java.util.List;

/**
 * Adapter for the news list: image, title and publish date per article. The row view's tag holds
 * its position (Integer); clicks and long clicks on a row go to the OnItemClickListener with the
 * row view.
 */
public class NewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Root that relative image paths are appended to: the site the news list is read from
     * (NewListActivity requests .../bst/f/cms/articleApi/articleMapTwo).
     */
    private static final String IMAGE_ROOT = "http://portal.example:8082/bst";

    private Context mContext;
    private List<NewsInfo> mList;
    private OnItemClickListener onItemClickListener;

    public NewListAdapter(Context context, List<NewsInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<NewsInfo> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.row_new_list, parent, false);
        // One adapter instance handles clicks for every row; rows are told apart by the position
        // tag written in onBindViewHolder.
        layout.setOnClickListener(this);
        layout.setOnLongClickListener(this);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder mh = (MyHolder) holder;
        NewsInfo newsInfo = mList.get(position);
        mh.tv_title.setText(newsInfo.getTitle());
        mh.tv_date.setText(newsInfo.getPublishTime());
        String image = newsInfo.getImage();
        // Clearing the Glide request matters for recycled rows: without it, a row for an article
        // with no image could still show, or later receive, the previous article's image.
        if (image == null || image.length() == 0) {
            Glide.clear(mh.iv_image);
            mh.iv_image.setImageDrawable(null);
        } else {
            // Absolute http or https addresses are used unchanged; anything else is appended to
            // IMAGE_ROOT with no separator added, so a path such as "/img/a.jpg" must carry its
            // own leading slash.
            String url = image.startsWith("http://") || image.startsWith("https://") ? image : IMAGE_ROOT + image;
            Glide.with(mContext).load(url).into(mh.iv_image);
        }
        // The tag is rewritten on every bind, so it holds the position this row was last bound to,
        // boxed as an Integer.
        mh.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound until a list is supplied.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press when a listener exists; returning false lets the
        // view handle it normally.
        if (onItemClickListener != null) {
            onItemClickListener.onItemLongClick(v);
            return true;
        }
        return false;
    }

    /**
     * Caches the three child views once per inflated row so binding does not search the layout
     * again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_date;

        public MyHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.row_new_list_image);
            tv_title = (TextView) itemView.findViewById(R.id.row_new_list_title);
            tv_date = (TextView) itemView.findViewById(R.id.row_new_list_date);
        }
    }
}
