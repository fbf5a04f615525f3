/*
 * List base whose RecyclerView is a swipe-menu list, for rows that reveal actions when swiped. On
 * first inflation BaseFragment calls initView, which runs init and then the subclass's initData.
 * init looks up the views of its own layout, including an extra cover layer, and installs the
 * refresh header, footer and listeners. It then calls the subclass hooks for data source, layout
 * manager, decoration, adapter, swipe-menu creator and menu-click listener. Beyond the shared
 * paging and empty-state helpers, it adds removal notification and control over change animations.
 */
package com.solratra.leya.base.base_fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
 * Description: 基类(包含下拉刷新/上拉加载/删除的recycleview)
 */

public abstract class BaseSwipeListFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private SwipeMenuRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout actionBar;
    private View llRootLayout;
    /**
     * Container for overlay views added through setCoverLayout.
     */
    private RelativeLayout coverLayout;
    private int page;
    private int size;
    /**
     * Adapter returned by setAdapter; it is not attached to the list until notifyAdapter first
     * runs.
     */
    private RecyclerView.Adapter adapter;


    /**
     * @param view 根布局
     */
    @Override
    protected void initView(View view) {
        // init must come first so the views, listeners and adapter exist before initData starts
        // loading.
        init();
        initData();
    }

    private void init() {
        page = 1;
        size = 10;
        actionBar = findViewById(R.id.actionBar);
        bottomLayout = findViewById(R.id.bottomLayout);
        llRootLayout = findViewById(R.id.llRootLayout);
        coverLayout = findViewById(R.id.coverLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);

        //禁止自动上拉加载
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnLoadmoreListener(this);

        // The data-source hook runs before setAdapter is called, so whatever it prepares is ready
        // when the adapter is built.
        initDataSource();
        recyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = setRecyclerViewItemDecoration();
        if (itemDecoration != null) recyclerView.addItemDecoration(itemDecoration);
        adapter = setAdapter();
        SwipeMenuCreator swipeMenuCreator = setSwipeMenuCreator();
        // A null creator or a null click listener leaves that part of the swipe menu unset.
        if (swipeMenuCreator != null) recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        SwipeMenuItemClickListener swipeMenuItemClickListener = setSwipeMenuItemClickListener();
        if (swipeMenuItemClickListener != null)
            recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
    }


    /**
     * Back to page 1, typically on pull-to-refresh.
     */
    protected void resetPage() {
        page = 1;
    }

    protected void setNextPage() {
        page++;
    }

    protected int getPage() {
        return page;
    }

    /**
     * True both before any load-more and after resetPage.
     */
    protected boolean isFirstPage() {
        return page == 1;
    }

    protected void setSize(int size) {
        this.size = size;
    }

    protected int getSize() {
        return size;
    }

    protected void setBackgroundColor(int color) {
        llRootLayout.setBackgroundColor(color);
    }

    /**
     * 尚未设置Adapter时设置Adapter，否则刷新全部数据
     */
    protected void notifyAdapter() {
        // The first call attaches the adapter and later calls only notify it; with a null adapter
        // nothing happens.
        if (adapter != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void notifyItemChanged(int postion) {
        if (adapter != null) adapter.notifyItemChanged(postion);
    }

    /**
     * Animates the removal of one row; the item must already be gone from the adapter's data so
     * that the positions match.
     */
    protected void notifyItemRemoved(int postion) {
        if (adapter != null) adapter.notifyItemRemoved(postion);
    }


    /**
     * Casts the list's item animator to SimpleItemAnimator, so the animator must be of that type;
     * passing false stops the cross-fade shown when a single item changes through
     * notifyItemChanged.
     */
    protected void setSupportsChangeAnimations(boolean supportsChange) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChange);
    }


    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * The refresh and load-more indicators stay active until these are called, so subclasses call
     * them when each request ends, whether it succeeds or fails.
     */
    protected void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    protected void finishLoadmore() {
        refreshLayout.finishLoadmore();
    }

    /**
     * The null checks make this a no-op before init has found the views; otherwise it scrolls to
     * the top and starts a refresh, which ends in onRefresh.
     */
    protected void autoRefresh() {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
        if (refreshLayout != null) refreshLayout.autoRefresh();
    }

    /**
     * 添加默认的actionbar
     *
     * @param layoutId 布局ID
     */
    protected void setActionBar(int layoutId) {
        actionBar.addView(LayoutInflater.from(getActivity()).inflate(layoutId, actionBar, false));
    }


    /**
     * 添加底部序列
     *
     * @param layoutId 布局ID
     */
    protected void setBottomLayout(int layoutId) {
        bottomLayout.addView(LayoutInflater.from(getActivity()).inflate(layoutId, bottomLayout, false));
    }

    /**
     * 添加遮盖层
     *
     * @param layoutId 布局ID
     */
    protected void setCoverLayout(int layoutId) {
        // Each call adds one more overlay view; getCoverLayout returns the container so callers
        // can show, hide or clear it.
        coverLayout.addView(LayoutInflater.from(getActivity()).inflate(layoutId, coverLayout, false));
    }

    protected View getCoverLayout() {
        return coverLayout;
    }


    protected View getActionBarLayout() {
        return actionBar;
    }

    protected View getBottomLayout() {
        return bottomLayout;
    }

    protected void setEnableLoadmore(boolean enable) {
        refreshLayout.setEnableLoadmore(enable);
    }

    protected void setEnableRefresh(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    /**
     * The empty-state view is looked up again on every call rather than kept in a field.
     */
    protected void setNoDataView(boolean visible) {
        if (visible) {
            findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        }
    }

    protected View getNoDataView() {
        return findViewById(R.id.ll_no_data);
    }

    protected void setNoDataText(String msg) {
        ((TextView) findViewById(R.id.tv_no_datas)).setText(msg);
    }


    protected void setNoDataImageRes(int resId) {
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(resId);
    }


    @Override
    protected int getLayoutId() {
        // This layout must define coverLayout and recyclerview in addition to the action bar,
        // bottom, root, refresh and empty-state ids used here.
        return R.layout.activity_base_swipe_view;
    }


    /**
     * 初始化LayoutManager, 例如：recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
     */
    protected abstract RecyclerView.LayoutManager setRecyclerViewLayoutManager();

    /**
     * 设置间隔, 不需要时返回null
     * <p>
     * 针对GridLayoutManager , 例如：
     * recyclerView.addItemDecoration(new GridDividerItemDecoration(16, getResources().getColor(R.color.colorPrimary)));
     * <p>
     * 针对LinearLayoutManager ,使用系统自带的分割线，例如：
     * return new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
     *
     * @return 系统自带的分割线或space值
     */
    protected abstract RecyclerView.ItemDecoration setRecyclerViewItemDecoration();

    /**
     * 初始化Adapter, recyclerView.setAdapter(adapter);
     */
    protected abstract RecyclerView.Adapter setAdapter();

    /**
     * Hook run inside init after the refresh layout is set up and before the layout manager and
     * adapter are set.
     */
    protected abstract void initDataSource();

    protected abstract void initData();


    /**
     * 创建菜单：
     *
     * @return 侧滑Creator
     */
    protected abstract SwipeMenuCreator setSwipeMenuCreator();


    /**
     * 菜单点击事件
     */
    protected abstract SwipeMenuItemClickListener setSwipeMenuItemClickListener();

    /**
     * Empty by default: a subclass that allows pull-to-refresh overrides this to reset the page
     * and reload.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }
}
