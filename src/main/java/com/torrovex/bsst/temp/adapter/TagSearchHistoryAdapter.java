/*
 * Lists saved search-history entries (DBHistory), each with its name and a delete icon. Tapping a
 * name passes that DBHistory object to the TagSearchFragmentListener with TYPE_TAG_SEARCH_HISTORY.
 * Tapping delete removes the record from the GreenDAO table and from the shared list, then rebinds
 * all rows. It also hides ll_body once the list is empty. The listener and ll_body are used
 * without null checks, so both setters need to be called before rows can be clicked.
 */
package com.torrovex.bsst.temp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.activity.TagSearchActivity;
import com.torrovex.bsst.temp.green.DBHistoryDao;
import com.torrovex.bsst.temp.green.DaoSession;
import com.torrovex.bsst.temp.listener.TagSearchFragmentListener;
import com.torrovex.bsst.temp.myentity.DBHistory;
import com.torrovex.bsst.temp.utils.GreenDaoManager;

import java.util.List;

public class TagSearchHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DBHistory> dbHistoryList;

    private TagSearchFragmentListener tagSearchFragmentListener;

    private LinearLayout ll_body;

    public TagSearchHistoryAdapter(Context context, List<DBHistory> dbHistoryList) {
        this.context = context;
        this.dbHistoryList = dbHistoryList;
    }

    public void setTagSearchFragmentListener(TagSearchFragmentListener tagSearchFragmentListener) {
        this.tagSearchFragmentListener = tagSearchFragmentListener;
    }

    public void setLl_body(LinearLayout ll_body) {
        this.ll_body = ll_body;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_tag_search_history, parent, false);
        return new TagSearchHistoryHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagSearchHistoryHolder tshh = (TagSearchHistoryHolder)holder;
        tshh.tv_name.setText(dbHistoryList.get(position).getName());
        tshh.tv_name.setTag(dbHistoryList.get(position));
        // A new listener is made on each bind; it reads the tag at click time, so it sends the
        // entry of the latest binding.
        tshh.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagSearchFragmentListener.adapterClickAction(v, TagSearchActivity.TYPE_TAG_SEARCH_HISTORY, v.getTag());
            }
        });

        // The tag holds the position from bind time. After a removal, notifyDataSetChanged rebinds
        // every row, so the tags match the shifted indices again.
        tshh.iv_delete.setTag(position);
        tshh.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();

                DaoSession daoSession = GreenDaoManager.getInstance().getmDaoSession();
                DBHistoryDao dbHistoryDao = daoSession.getDBHistoryDao();
                // Deletes only when the record still exists under that id; if not, the list entry
                // stays too. Example: deleting tag 1 from [a, b, c] removes b from both, and c
                // becomes index 1 after the rebind.
                if (dbHistoryDao.load(dbHistoryList.get(id).getId()) != null){
                    dbHistoryDao.deleteByKey(dbHistoryList.get(id).getId());
                    dbHistoryList.remove(id);
                }

                // Runs after every delete tap, so removing the last entry hides the whole history
                // section.
                if (dbHistoryList.size() < 1){
                    ll_body.setVisibility(View.GONE);
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dbHistoryList.size();
    }

    class TagSearchHistoryHolder extends RecyclerView.ViewHolder{

        private TextView tv_name;
        private ImageView iv_delete;

        public TagSearchHistoryHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_item_tag_search_history);
            iv_delete = (ImageView) v.findViewById(R.id.iv_item_tag_search_history);
        }
    }
}
