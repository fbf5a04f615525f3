/*
 * Hosts three coupon tabs for unused, used and expired coupons, backed by a ViewPager and a
 * SlidingTabLayout. initData fills the tab titles first, then creates one CouponListFragment per
 * tab, each given its index. Finally it opens the tab whose index came in through the POSITION
 * extra.
 */
package com.solratra.leya.coupon.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.CommonActivity;
import com.solratra.leya.base.base_fragment.BaseFragment;
import com.solratra.leya.coupon.fragment.CouponListFragment;
import com.solratra.leya.my_leya.adapter.TabViewPagerAdapter;
import com.solratra.leya.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends CommonActivity implements View.OnClickListener {
    private SlidingTabLayout slideTabLayout;
    private ViewPager vp;
    //存储Fragment的集合
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private List<String> subjectTagList = new ArrayList<>();
    /**
     * Index of the tab shown first, taken from the POSITION extra with default 0; it is expected
     * to be 0, 1 or 2.
     */
    private int position; //定位tag

    @Override
    public int intiLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        position = getIntent().getIntExtra("POSITION", 0);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.coupon));

        vp = findViewById(R.id.viewPager);
        vp.setOverScrollMode(View.OVER_SCROLL_NEVER);//去边缘颜色
        slideTabLayout = findViewById(R.id.slideTabLayout);

        // Each tab is a third of the screen width. The width is measured in pixels and converted
        // to dip, so the three tabs fill one row.
        slideTabLayout.setTabWidth(AppUtil.px2dip(this, AppUtil.measurePhoneWidth(this) / 3));
        //添加数据源
        subjectTagList.add("未使用");
        subjectTagList.add("已使用");
        subjectTagList.add("已失效");

        // The titles must be added before this call because the pager adapter is built with
        // subjectTagList.
        initSlidingTabLayout();
        slideTabLayout.setCurrentTab(position);
    }

    //初始化SlidingTabLayout
    private void initSlidingTabLayout() {
        // The count 3 matches the three titles. Each fragment gets its index as POSITION, which it
        // maps to a coupon status.
        for (int i = 0; i < 3; i++) {
            CouponListFragment fragment = new CouponListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        TabViewPagerAdapter adapter = new TabViewPagerAdapter(getSupportFragmentManager(), mFragments, subjectTagList);
        vp.setAdapter(adapter);
        // The tab layout is bound to the pager after the adapter is set, so the setCurrentTab call
        // that follows can select a page.
        slideTabLayout.setViewPager(vp);
    }

    @Override
    protected boolean isImmerse() {
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
