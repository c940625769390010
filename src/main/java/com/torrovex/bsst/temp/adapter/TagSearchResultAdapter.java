/*
 * Shows each TagSearchResultItem's name as a tappable tag. A tap passes the item to the
 * TagSearchFragmentListener together with TYPE_TAG_SEARCH_RESULT. The listener is used without a
 * null check, so setTagSearchFragmentListener has to be called before any tag is tapped.
 */
package com.torrovex.bsst.temp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.torrovex.bsst.temp.listener.TagSearchFragmentListener;
import com.torrovex.bsst.temp.myentity.TagSearchResultItem;

import java.util.List;

public class TagSearchResultAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<TagSearchResultItem> list;

    private TagSearchFragmentListener tagSearchFragmentListener;

    public TagSearchResultAdapter(Context context, List<TagSearchResultItem> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setTagSearchFragmentListener(TagSearchFragmentListener tagSearchFragmentListener) {
        this.tagSearchFragmentListener = tagSearchFragmentListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_tag_search_result, parent, false);
        return new TagSearchResultHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagSearchResultHolder)holder).tv_tag.setText(list.get(position).getName());
        ((TagSearchResultHolder)holder).tv_tag.setTag(list.get(position));
        ((TagSearchResultHolder)holder).tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the item object from the latest bind, so a recycled view reports
                // its current item rather than a captured position.
                tagSearchFragmentListener.adapterClickAction(v, TagSearchActivity.TYPE_TAG_SEARCH_RESULT, v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the single tag TextView, which is looked up once when the row is inflated.
     */
    class TagSearchResultHolder extends RecyclerView.ViewHolder{

        private TextView tv_tag;

        public TagSearchResultHolder(View view) {
            super(view);
            tv_tag = (TextView) view.findViewById(R.id.tv_item_tag_search_result);
        }
    }

}
