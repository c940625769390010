/*
 * Shows one row per account-binding entry: the entry's name, a bound or unbound status, and
 * default icons when the image or target URL is missing. Every row's click goes through this
 * adapter's own onClick to the single OnItemClickListener. That listener receives only the row
 * view. The row's tag carries the position, which the caller can use to look the entry up through
 * getAdapterDataForAccountBindingList. Swapping the list with the setter only replaces the
 * reference; the RecyclerView picks up the new contents after a notify call.
 */
package com.torrovex.bsst.temp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.temp.listener.OnItemClickListener;
import com.torrovex.bsst.temp.myentity.AdapterDataForAccountBinding;

import java.util.List;

public class AccountBindingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    private List<AdapterDataForAccountBinding> adapterDataForAccountBindingList;

    private OnItemClickListener onItemClickListener;

    public List<AdapterDataForAccountBinding> getAdapterDataForAccountBindingList() {
        return adapterDataForAccountBindingList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAdapterDataForAccountBindingList(List<AdapterDataForAccountBinding> adapterDataForAccountBindingList) {
        this.adapterDataForAccountBindingList = adapterDataForAccountBindingList;
    }

    public AccountBindingAdapter(Context context, List<AdapterDataForAccountBinding> adapterDataForAccountBindingList) {
        mContext = context;
        this.adapterDataForAccountBindingList = adapterDataForAccountBindingList;
        // Reads the list's size right away, so a null list fails here with a NullPointerException
        // rather than later in getItemCount.
        System.out.println("AdapterDataForAccountBinding.size:" + this.adapterDataForAccountBindingList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_account_binding_adapter, parent, false);
        // One listener instance serves every row; the position it needs comes from the tag set in
        // onBindViewHolder, not from the holder.
        layout.setOnClickListener(this);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyHolder){
            MyHolder mh = (MyHolder)holder;
            // Only a null or empty URL sets anything here: the default background is applied. A
            // non-empty URL leaves the image view as this holder last had it.
            if(adapterDataForAccountBindingList.get(position).getImageURL() == null ||
                    adapterDataForAccountBindingList.get(position).getImageURL().equals("")){
                mh.iv_image.setBackgroundResource(R.drawable.ic_account_binding_image);
            }

            // Same rule for the target icon: the default goto background is set only when the
            // target URL is null or empty.
            if(adapterDataForAccountBindingList.get(position).getGotoURL() == null ||
                    adapterDataForAccountBindingList.get(position).getGotoURL().equals("")){
                mh.iv_goto.setBackgroundResource(R.drawable.ic_item_account_binding_goto);
            }

            mh.tv_name.setText(adapterDataForAccountBindingList.get(position).getName());
            // A bound entry shows red "已绑定" (bound); an unbound one shows black "未绑定" (unbound).
            // Both branches set colour and text, so a recycled holder never keeps the other state.
            if(adapterDataForAccountBindingList.get(position).isBinding()){
                mh.tv_status.setTextColor(Color.RED);
                mh.tv_status.setText("已绑定");
            }else{
                mh.tv_status.setTextColor(Color.BLACK);
                mh.tv_status.setText("未绑定");
            }

            // Rewritten on every bind, so a recycled row reports its current position when
            // clicked.
            mh.myslef.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return adapterDataForAccountBindingList.size();
    }

    @Override
    public void onClick(View v) {
        // No null check, so a listener has to be set before any row can be clicked.
        onItemClickListener.onItemClick(v);
    }

    /**
     * Looks up the four child views once per inflated row, so binding only assigns values.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        //View
        View myslef;
        ImageView iv_image;
        ImageView iv_goto;
        TextView tv_name;
        TextView tv_status;

        public MyHolder(View itemView) {
            super(itemView);
            myslef = itemView;
            iv_image = (ImageView) itemView.findViewById(R.id.iv_item_account_binding_adapter_image);
            iv_goto = (ImageView) itemView.findViewById(R.id.iv_item_account_binding_adapter_goto);
            tv_name = (TextView) itemView.findViewById(R.id.tv_item_account_binding_adapter_name);
            tv_status = (TextView) itemView.findViewById(R.id.tv_item_account_binding_adapter_status);
        }
    }
}
