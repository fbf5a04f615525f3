/*
 * Gives subclasses the same pull-to-refresh, pull-up-to-load list as BaseListActivity, but built
 * on a SwipeMenuRecyclerView whose rows can show a swipe menu. initView calls the abstract
 * factories once each: layout manager, decoration, adapter, menu creator and menu click listener.
 * Subclasses override onRefresh and onLoadmore to fetch data and read getPage and getSize. When a
 * load ends they call finishRefresh or finishLoadmore and then notifyAdapter. It has no cover
 * layout and no next-page or previous-page helpers.
 */
package com.solratra.leya.base.base_activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.solratra.leya.R;

/**
 * Description: 基类(包含下拉刷新/上拉加载/删除的recycleview)，BaseSwipeListFragment的Activity版本
 */
public abstract class BaseSwipeListActivity extends CommonActivity implements OnRefreshListener, OnLoadmoreListener {
    /**
     * In activity_base_swipe_view this list has the id recyclerview, all lower case.
     */
    private SwipeMenuRecyclerView recyclerView;
    /**
     * It provides the header and footer gestures that call onRefresh and onLoadmore on this
     * activity.
     */
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout actionBar;
    /**
     * Read by subclasses through getPage, counting from 1. initView and resetPage set it to 1.
     */
    private int page;
    /**
     * The page size returned by getSize, 10 unless setSize changes it.
     */
    private int size;
    private RecyclerView.Adapter adapter;

    @Override
    public int intiLayout() {
        return R.layout.activity_base_swipe_view;
    }

    /**
     * Runs inside super.onCreate, so subclasses can use the list and the containers right after
     * calling it. page starts at 1 and size at 10.
     */
    @Override
    public void initView() {
        page = 1;
        size = 10;
        actionBar = findViewById(R.id.actionBar);
        bottomLayout = findViewById(R.id.bottomLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        //禁止自动上拉加载
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = setRecyclerViewItemDecoration();
        if (itemDecoration != null) recyclerView.addItemDecoration(itemDecoration);
        // Stored only. It is attached on the first notifyAdapter call, after the swipe menu
        // creator and click listener below are already set.
        adapter = setAdapter();
        // A null creator or listener is simply not set, so a list without a swipe menu returns
        // null from both factories.
        SwipeMenuCreator swipeMenuCreator = setSwipeMenuCreator();
        if (swipeMenuCreator != null) recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        SwipeMenuItemClickListener swipeMenuItemClickListener = setSwipeMenuItemClickListener();
        if (swipeMenuItemClickListener != null)
            recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
    }

    @Override
    public void initData() {

    }

    /**
     * Call this before fetching the first page of a refresh so getPage reports 1 again.
     */
    protected void resetPage() {
        page = 1;
    }

    protected int getPage() {
        return page;
    }

    /**
     * This only changes what later getSize calls return. To have the first request use it, call it
     * before that request is made.
     */
    protected void setSize(int size) {
        this.size = size;
    }

    protected int getSize() {
        return size;
    }

    /**
     * 尚未设置Adapter时设置Adapter，否则刷新全部数据
     */
    protected void notifyAdapter() {
        // If setAdapter returned null, nothing happens and the list stays empty. The first call
        // attaches the adapter and later calls rebind every row.
        if (adapter != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops the pull-down indicator. It belongs at the end of a refresh load, whether the load
     * succeeded or failed.
     */
    protected void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Stops the pull-up indicator the same way at the end of a load-more.
     */
    protected void finishLoadmore() {
        refreshLayout.finishLoadmore();
    }

    /**
     * 添加默认的actionbar
     *
     * @param layoutId 布局ID
     */
    protected void setActionBar(int layoutId) {
        // Inflating with the parent but without attaching gives the view the container's layout
        // params. addView then adds it, so each call stacks one more view.
        actionBar.addView(LayoutInflater.from(this).inflate(layoutId, actionBar, false));
    }

    /**
     * 添加底部序列
     *
     * @param layoutId 布局ID
     */
    protected void setBottomLayout(int layoutId) {
        // Each call adds one more view below any added before.
        bottomLayout.addView(LayoutInflater.from(this).inflate(layoutId, bottomLayout, false));
    }

    protected View getActionBarLayout() {
        return actionBar;
    }

    protected View getBottomLayout() {
        return bottomLayout;
    }

    /**
     * Passing false once the last page has arrived stops the footer from being pulled.
     */
    protected void setEnableLoadmore(boolean enable) {
        refreshLayout.setEnableLoadmore(enable);
    }

    /**
     * Shows or hides the empty-state block. It is looked up on each call rather than kept in a
     * field.
     */
    protected void setNoDataView(boolean visible) {
        findViewById(R.id.ll_no_data).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setNoDataText(String msg) {
        ((TextView) findViewById(R.id.tv_no_datas)).setText(msg);
    }

    protected void setNoDataImageRes(int resId) {
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(resId);
    }

    /**
     * 初始化LayoutManager
     */
    protected abstract RecyclerView.LayoutManager setRecyclerViewLayoutManager();

    /**
     * 设置间隔, 不需要时返回null
     */
    protected abstract RecyclerView.ItemDecoration setRecyclerViewItemDecoration();

    /**
     * 初始化Adapter
     */
    protected abstract RecyclerView.Adapter setAdapter();

    /**
     * 创建菜单, 不需要时返回null
     */
    protected abstract SwipeMenuCreator setSwipeMenuCreator();

    /**
     * 菜单点击事件, 不需要时返回null
     */
    protected abstract SwipeMenuItemClickListener setSwipeMenuItemClickListener();

    /**
     * Empty defaults. An override has to end with finishRefresh (or finishLoadmore below), since
     * nothing here stops the indicator.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }
}
