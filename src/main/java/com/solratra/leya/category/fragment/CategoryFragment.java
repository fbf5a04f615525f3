/*
 * Builds a two-pane category browser. The left list holds the first-level categories that
 * getCategoryList loads once, and choosing one copies its "children" array into the right list.
 * Both adapters wrap list instances created in initView, so every update clears and refills those
 * same lists and then notifies the adapters. selectedPosition is shared state: the left adapter
 * uses it to colour the chosen row, and a tap on a right-hand row reads it to pass the first-level
 * id with the tapped second-level id to UIHelper.showCategoryListActivity. After a successful load
 * the first entry is selected automatically, while a failed load only shows a toast.
 */
package com.solratra.leya.category.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solratra.leya.R;
import com.solratra.leya.base.base_fragment.BaseFragment;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类: first-level categories on the left, the chosen one's second-level categories on the right.
 * Each category is {id, name, children}; a tap on a second-level one opens its product list.
 */
public class CategoryFragment extends BaseFragment {
    private List<JSONObject> firstLevelList;
    private List<JSONObject> secondLevelList;
    private CommonAdapter<JSONObject> firstLevelAdapter;
    private CommonAdapter<JSONObject> secondLevelAdapter;
    /**
     * Index into firstLevelList of the highlighted category. It starts at the int default 0 and
     * changes only in selectFirstLevel.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initView(View view) {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.category_title));
        // Both lists are refilled in place, because the adapters hold these instances.
        firstLevelList = new ArrayList<>();
        secondLevelList = new ArrayList<>();

        // The position handed to convert is captured by the click lambda, so each row selects the
        // index it had when it was last bound; notifyDataSetChanged rebinds rows, which keeps that
        // index current.
        firstLevelAdapter = new CommonAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_1, firstLevelList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject category, int position) {
                holder.setText(android.R.id.text1, category.getString("name"));
                // The colour comes from comparing the row with selectedPosition, so the old
                // highlight only turns grey when the whole list is rebound, which selectFirstLevel
                // triggers.
                holder.setTextColor(android.R.id.text1, getResources().getColor(
                        position == selectedPosition ? R.color.color_b4282d : R.color.color_666666));
                holder.itemView.setOnClickListener(v -> selectFirstLevel(position));
            }
        };
        RecyclerView rvFirstLevel = findViewById(R.id.rv_first_level);
        rvFirstLevel.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFirstLevel.setAdapter(firstLevelAdapter);

        secondLevelAdapter = new CommonAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_1, secondLevelList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject category, int position) {
                holder.setText(android.R.id.text1, category.getString("name"));
                // The first-level id is read from selectedPosition when the row is tapped, not
                // when it is bound. Because the right list only ever holds the children of the
                // selected category, the two ids passed always belong together.
                holder.itemView.setOnClickListener(v -> UIHelper.showCategoryListActivity(getActivity(),
                        firstLevelList.get(selectedPosition).getString("id"), category.getString("id")));
            }
        };
        RecyclerView rvSecondLevel = findViewById(R.id.rv_second_level);
        rvSecondLevel.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSecondLevel.setAdapter(secondLevelAdapter);

        getCategoryList();
    }

    /**
     * Shows the children of the first-level category at this position.
     */
    private void selectFirstLevel(int position) {
        // Set before notifying, so that the rebinding in convert compares rows against the new
        // index.
        selectedPosition = position;
        secondLevelList.clear();
        // A category without a "children" key leaves the right pane empty instead of failing;
        // toJavaList turns each element into a JSONObject.
        JSONArray children = firstLevelList.get(position).getJSONArray("children");
        if (children != null) {
            secondLevelList.addAll(children.toJavaList(JSONObject.class));
        }
        // Both adapters are notified: the left one moves the highlight, the right one shows the
        // new children.
        firstLevelAdapter.notifyDataSetChanged();
        secondLevelAdapter.notifyDataSetChanged();
    }

    private void getCategoryList() {
        HubRequestHelper.getCategoryList(getActivity(), new HubRequestHelper.OnDataBack<List<JSONObject>>() {
            @Override
            public void onData(@NonNull List<JSONObject> data, Boolean hasMore, String dataCount) {
                // Clearing first makes a repeated load replace the categories instead of appending
                // to them, and a null data list counts as empty.
                firstLevelList.clear();
                if (data != null) {
                    firstLevelList.addAll(data);
                }
                // A non-empty result selects index 0, which also notifies both adapters. An empty
                // result only refreshes the left list, since there is no category whose children
                // could be shown.
                if (firstLevelList.size() > 0) {
                    selectFirstLevel(0);
                } else {
                    firstLevelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ResultStatusBean status) {
                // On failure the lists keep whatever they held and only the status message is
                // shown.
                ToastHelper.showToast(getActivity(), status.getMessage());
            }
        });
    }
}
