/*
 * Order list screen: a sliding tab strip over a ViewPager with five OrderListFragment pages. Each
 * page receives its tab index as a "POSITION" argument. initData reads the starting tab from the
 * intent's "POSITION" extra, then builds the titles, then the pages and adapter, and only after
 * that selects the tab. This order matters because the tab strip can select a tab only once it is
 * bound to the pager.
 */
package com.solratra.leya.order.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.base.base_fragment.BaseFragment;
import com.solratra.leya.my_leya.adapter.TabViewPagerAdapter;
import com.solratra.leya.order.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 订单列表页面
 */

public class MyOrderActivity extends CommonActivity implements View.OnClickListener {
    private SlidingTabLayout slideTabLayout;
    private ViewPager vp;

    private TabViewPagerAdapter mAdapter;

    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private List<String> subjectTagList = new ArrayList<>();
    /**
     * Must match the number of titles added in initData, because the adapter looks up titles by
     * page index.
     */
    private static int tabCount = 5;//tab请改这里
    private int position=0;

    @Override
    protected boolean isImmerse() {
        return false;
    }

    @Override
    public void initView() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_my_order;
    }


    @Override
    public void initData() {
        // Defaults to tab 0, the all-orders tab, when the caller sends no index.
        position=getIntent().getIntExtra("POSITION",0);
        View view = findViewById(R.id.iv_back);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.my_order));
        vp=findViewById(R.id.viewPager);
        vp.setOverScrollMode(View.OVER_SCROLL_NEVER);
        slideTabLayout = findViewById(R.id.slideTabLayout);
        // Title order sets the tab order; index i here labels the fragment built with POSITION i.
        subjectTagList.add(getResources().getString(R.string.all_orders));
        subjectTagList.add(getResources().getString(R.string.need_pay));
        subjectTagList.add(getResources().getString(R.string.need_send_goods));
        subjectTagList.add(getResources().getString(R.string.need_receive_goods));
        subjectTagList.add(getResources().getString(R.string.compelete_down));
        // Needs vp and slideTabLayout already assigned, since it binds them together.
        initSlidingTabLayout();
        slideTabLayout.setCurrentTab(position);
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }



    /**
     * 初始化顶部滚动标题
     */
    private void initSlidingTabLayout() {
        // Builds one fragment per tab, each a new instance whose only argument is its own index.
        for (int i = 0; i < tabCount; i++) {
            BaseFragment fragment =new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", i);
            fragment.setArguments(bundle
            );
            mFragments.add(fragment);
        }

        mAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), mFragments, subjectTagList);
        vp.setAdapter(mAdapter);
        // Binding reads titles from the adapter, so the adapter must be set on vp before this
        // call.
        slideTabLayout.setViewPager(vp);

    }
}
