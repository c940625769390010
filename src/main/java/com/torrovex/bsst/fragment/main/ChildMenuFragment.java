/*
 * Builds a two-level menu for the MenuEnitity passed in the arguments. For each child of that
 * parent, or for the parent itself when it has none, it adds a header, then lays that entry's own
 * children out as centred labels three to a row. A click on a childless header or on any label
 * calls IntentFoctory.startActivity with the matching entry. onCreateView inflates the layout and
 * then runs initView, initEvent and initData in that order, because initData fills the ll_menu
 * that initView looks up.
 */
package com.torrovex.bsst.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovex.bsst.R;
import com.torrovex.bsst.base.common.MyApplication;
import com.torrovex.bsst.entity.main.MenuEnitity;
import com.torrovex.bsst.impl.IntentFoctory;

import java.util.List;

public class ChildMenuFragment extends Fragment {

    private MenuEnitity parentMenu;
    private View view;
    private LinearLayout ll_menu;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // parentMenu stays null when no arguments were set, and initData dereferences it, so
            // the fragment must be created through newInstance.
            parentMenu = (MenuEnitity) bundle.getSerializable("parentMenu");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_child_menu,null);
        super.onCreateView(inflater,container,savedInstanceState);
        initView();
        initEvent();
        initData();
        return view;
    }

    public void initView(){
        ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
    }

    public void initEvent(){

    }

    public void initData(){
        MyApplication myApplication  = (MyApplication) getActivity().getApplication();
        List<MenuEnitity> menuList = myApplication.getChildMenu(parentMenu.getId());
        // A parent with no children is shown as its own single entry, so at least one header is
        // always added.
        if(menuList.size()==0){
            menuList.add(parentMenu);
        }
        // layoutParams sizes each row. params gives every label weight 1, so the three cells in a
        // row share its width equally, with 10 px above and below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        params.setMargins(0,10,0,10);
        for(final MenuEnitity info:menuList){
            View childView = View.inflate(getActivity(), R.layout.item_fragment_child_menu, null);
            TextView tv_parent_title = (TextView) childView.findViewById(R.id.tv_parent_title);
            tv_parent_title.setText(info.getName());
            LinearLayout ll_child_menu = (LinearLayout) childView.findViewById(R.id.ll_child_menu);
            LinearLayout ll_parend_menu = (LinearLayout) childView.findViewById(R.id.ll_parend_menu);
            ll_menu.addView(childView);
            MyApplication app = (MyApplication) getActivity().getApplication();
            final List<MenuEnitity> childList = app.getChildMenu(info.getId());
            View viewLine = childView.findViewById(R.id.v_space_line);
            // An entry with no children becomes a link itself: the divider is hidden but keeps its
            // space, the child area is removed, and the header opens the entry. Entries that have
            // children get no header listener.
            if(childList.size() ==0){
                viewLine.setVisibility(View.INVISIBLE);
                ll_child_menu.setVisibility(View.GONE);
                ll_parend_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentFoctory.startActivity(getContext(),info);
                    }
                });
            }
            LinearLayout ll_item = null;
            for(int index =0;index<childList.size();index++){
                TextView tv_lable = new TextView(getContext());
                tv_lable.setText(childList.get(index).getName());
                tv_lable.setGravity(Gravity.CENTER);
                // Every third label starts a new row. For example, five children make rows at
                // indexes 0 and 3, and the second row holds two labels.
                if(index%3==0){
                    ll_item = new LinearLayout(getContext());
                    ll_child_menu.addView(ll_item,layoutParams);
                }
                ll_item.addView(tv_lable,params);
                // The index is copied into a final local so the anonymous listener can capture it.
                final int finalIndex = index;
                tv_lable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentFoctory.startActivity(getContext(), childList.get(finalIndex));
                    }
                });
            }
            // Fills the last row with empty TextViews so it always has three weighted cells; in
            // the five-child example, 5 % 3 is 2 and one blank is added. With no children, size %
            // 3 is 0, so ll_item, still null, is not touched.
            if(childList.size()%3==1) {
                ll_item.addView(new TextView(getContext()),params);
                ll_item.addView(new TextView(getContext()),params);
            }else if(childList.size()%3==2) {
                ll_item.addView(new TextView(getContext()),params);
            }
        }
    }

    /**
     * Stores the parent under "parentMenu", the key that onCreate reads back.
     */
    public static ChildMenuFragment newInstance(MenuEnitity parentMenu) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("parentMenu",parentMenu);

        ChildMenuFragment childMenuFragment = new ChildMenuFragment();
        childMenuFragment.setArguments(bundle);

        return childMenuFragment;

    }

}
