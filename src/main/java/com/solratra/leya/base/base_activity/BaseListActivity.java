/*
 * Base screen for a paged list with pull-to-refresh, plus slots for an action bar, a bottom bar
 * and a cover layer over the list. initView looks up these containers and wires the refresh
 * layout's header, footer and listeners to this class. It also takes the layout manager, the
 * optional decoration and the adapter from the subclass's abstract methods. Subclasses override
 * onRefresh and onLoadmore to fetch the page given by getPage and step it with resetPage,
 * setNextPage and setPreviousPage. They end the spinner with finishRefresh or finishLoadmore, and
 * setMorePagers(false) turns load-more off.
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
import com.solratra.leya.R;

/**
 * Description: 基类(包含下拉刷新的recycleview)，BaseListFragment的Activity版本，另有遮盖层
 */
public abstract class BaseListActivity extends CommonActivity implements OnRefreshListener, OnLoadmoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout actionBar;
    private RelativeLayout coverLayout;
    private View llRootLayout;
    /**
     * A page counter that starts at 1; resetPage sets it back to 1, and the step methods move it
     * by one.
     */
    private int page;
    /**
     * Page size, set to 10 in initView; nothing in this class changes it afterwards.
     */
    private int size;
    /**
     * Made by setAdapter in initView, but not attached to the list until notifyAdapter first runs,
     * so the list stays empty until then.
     */
    private RecyclerView.Adapter adapter;

    @Override
    public int intiLayout() {
        return R.layout.activity_base_recycleview;
    }

    /**
     * Runs inside super.onCreate, so subclasses can use the list, its adapter and the containers
     * right after calling it. page starts at 1 and size at 10.
     */
    @Override
    public void initView() {
        page = 1;
        size = 10;
        actionBar = findViewById(R.id.actionBar);
        bottomLayout = findViewById(R.id.bottomLayout);
        coverLayout = findViewById(R.id.coverLayout);
        llRootLayout = findViewById(R.id.llRootLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // Loading more starts only when the user pulls the footer, not automatically on reaching
        // the end of the list.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = setRecyclerViewItemDecoration();
        // A null decoration is allowed; then nothing is added.
        if (itemDecoration != null) recyclerView.addItemDecoration(itemDecoration);
        adapter = setAdapter();
    }

    /**
     * Empty in the base; a subclass overrides it to load data, and it runs after initView, so the
     * list and adapter already exist.
     */
    @Override
    public void initData() {

    }

    /**
     * False disables the load-more footer, so a list with no further pages can no longer be pulled
     * for more.
     */
    protected void setMorePagers(boolean hasMorePages) {
        setEnableLoadmore(hasMorePages);
    }

    protected void resetPage() {
        page = 1;
    }

    protected void setNextPage() {
        page++;
    }

    /**
     * Undoes setNextPage when that page failed to load, so the next load-more asks for it again.
     * Page 1 stays.
     */
    protected void setPreviousPage() {
        if (page > 1) {
            page--;
        }
    }

    protected int getPage() {
        return page;
    }

    protected boolean isFirstPage() {
        return page == 1;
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
        // With no adapter from setAdapter, the call does nothing.
        if (adapter != null) {
            if (recyclerView.getAdapter() == null) {
                // The first call only attaches the adapter; the list then lays out the adapter's
                // current data, so no notify is needed.
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    protected void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    protected void finishLoadmore() {
        refreshLayout.finishLoadmore();
    }

    /**
     * Scrolls to the top so the refresh header can show; the refresh ends in onRefresh.
     */
    protected void autoRefresh() {
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * 添加默认的actionbar
     *
     * @param layoutId 布局ID
     */
    protected void setActionBar(int layoutId) {
        // Inflating with attachToRoot false gives the view the container's layout params; addView
        // then appends it, so a second call adds a second view instead of replacing the first.
        actionBar.addView(LayoutInflater.from(this).inflate(layoutId, actionBar, false));
    }

    /**
     * 添加底部序列
     *
     * @param layoutId 布局ID
     */
    protected void setBottomLayout(int layoutId) {
        bottomLayout.addView(LayoutInflater.from(this).inflate(layoutId, bottomLayout, false));
    }

    /**
     * 添加遮盖层
     *
     * @param layoutId 布局ID
     */
    protected void setCoverLayout(int layoutId) {
        coverLayout.addView(LayoutInflater.from(this).inflate(layoutId, coverLayout, false));
    }

    /**
     * Its layout params are RelativeLayout.LayoutParams, since its parent is the root
     * RelativeLayout.
     */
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

    protected void setNoDataView(boolean visible) {
        // The no-data view comes from activity_base_recycleview and is looked up again on each
        // call.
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
     * Empty in the base; a subclass that enables refresh overrides it and must call finishRefresh,
     * or the header keeps spinning.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    /**
     * Empty in the base; a subclass that enables load-more overrides it, fetches the page after
     * setNextPage, and calls finishLoadmore when done.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }
}
