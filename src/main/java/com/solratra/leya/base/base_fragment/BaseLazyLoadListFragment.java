/*
 * List fragment base, built on lazy loading, that wraps a RecyclerView in a SmartRefreshLayout
 * inside a shared layout. When LazyLoadFragment first finds the fragment both created and visible,
 * it calls initView, which runs init and then the subclass's initData. init looks up the layout's
 * views and installs the refresh header and footer with this class as their listener. It then
 * calls the subclass hooks for extra views, layout manager, item decoration and adapter, and
 * resets paging to page 1 with size 10. Subclasses override onRefresh and onLoadmore and drive the
 * page counter and the refresh indicators themselves.
 */
package com.solratra.leya.base.base_fragment;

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
 * Description: 基类(包含下拉刷新的recycleview)
 */

public abstract class BaseLazyLoadListFragment extends LazyLoadFragment implements OnRefreshListener, OnLoadmoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout actionBar;
    private View llRootLayout;
    /**
     * Current page number, starting at 1; only resetPage, setNextPage and setPreviousPage change
     * it after init.
     */
    private int page;
    /**
     * Requested page size, 10 unless a subclass calls setSize.
     */
    private int size;
    /**
     * Adapter returned by setAdapter; it is not attached to recyclerView until notifyAdapter first
     * runs.
     */
    private RecyclerView.Adapter adapter;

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
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // Load-more then fires only when the user pulls up, not automatically on reaching the end
        // of the list.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnLoadmoreListener(this);

        // The subclass hook runs after the views are found, so it can already call setActionBar or
        // setBottomLayout.
        initView();
        recyclerView.setLayoutManager(setRecyclerViewLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = setRecyclerViewItemDecoration();
        // A null decoration means no divider or spacing is added.
        if (itemDecoration != null) recyclerView.addItemDecoration(itemDecoration);
        adapter = setAdapter();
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
        // Attaching the adapter on the first call and only notifying on later calls avoids setting
        // the adapter again on every reload; with a null adapter nothing happens.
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
     * The null checks let this be called before lazy initialization has found the views, in which
     * case it does nothing; otherwise it scrolls to the top and starts a refresh, which ends in
     * onRefresh.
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
        // The parent is passed only to supply layout params; the view is then added explicitly,
        // and each call appends one more view.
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
        // This layout must contain every id that init and the empty-state methods look up.
        return R.layout.activity_base_recycleview;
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

    protected abstract void initView();

    protected abstract void initData();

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
