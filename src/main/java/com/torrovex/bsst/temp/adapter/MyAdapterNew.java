package com.torrovex.bsst.temp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.listener.OnItemClickListener;
import com.torrovex.bsst.temp.myentity.AdapterDataForMy;

import java.util.List;

/**
 * Adapter for the rows of "我的": left icon, title, right icon. The row view's tag holds its
 * position (Integer); clicks and long clicks on a row go to the OnItemClickListener with the row view.
 */
public class MyAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    private List<AdapterDataForMy> mList;
    private OnItemClickListener onItemClickListener;

    public MyAdapterNew(Context context, List<AdapterDataForMy> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.row_my_adapter_new, parent, false);
        layout.setOnClickListener(this);
        layout.setOnLongClickListener(this);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder mh = (MyHolder) holder;
        AdapterDataForMy data = mList.get(position);
        mh.iv_left.setImageResource(data.getLeftDrawableID());
        mh.tv_title.setText(data.getTitle());
        mh.iv_right.setImageResource(data.getRigthDrawableID());
        mh.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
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
        if (onItemClickListener != null) {
            onItemClickListener.onItemLongClick(v);
            return true;
        }
        return false;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_left;
        TextView tv_title;
        ImageView iv_right;

        public MyHolder(View itemView) {
            super(itemView);
            iv_left = (ImageView) itemView.findViewById(R.id.row_my_adapter_new_left);
            tv_title = (TextView) itemView.findViewById(R.id.row_my_adapter_new_title);
            iv_right = (ImageView) itemView.findViewById(R.id.row_my_adapter_new_right);
        }
    }
}
