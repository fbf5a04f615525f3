/*
 * Builds the home list from three network requests: banners, channels and a paged recommendation
 * list. The list is redrawn only once every request of the current round has answered. A refresh
 * clears three "returned" flags, resets the page and fires all three requests. A load-more marks
 * banner and channel as already answered and asks only for the next recommendation page. Each
 * callback, whether it succeeds or fails, sets its flag and calls refreshFinish, which rebuilds
 * realData, the list handed to the adapter. The banner row at adapter position 0 holds a video
 * player that is released on scroll, stop and destroy.
 */
package com.solratra.leya.home_page.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.base_fragment.BaseListFragment;
import com.solratra.leya.home_page.adapter.HomePageAdapter;
import com.solratra.leya.home_page.entity.ChannelBean;
import com.solratra.leya.home_page.entity.HomePageHeadBean;
import com.solratra.leya.home_page.entity.RecommendListBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.solratra.leya.utils.view.SearchView;
import com.solratra.leya.utils.view.banner.BannerBean;
import com.solratra.leya.utils.view.banner.MixBanner;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:  首页
 */

public class HomePageFragment extends BaseListFragment implements MultiItemTypeAdapter.OnItemClickListener {
    //首页头部
    private HomePageHeadBean homePageHeadBean;
    //真实数据
    private List realData;
    //横幅数据
    private List<BannerBean> bannerList;
    //推荐数据
    private List<RecommendListBean> recommendList;
    //频道数据
    private List<ChannelBean> channelList;

    //横幅是否返回
    private boolean isBannerListReturn;
    //推荐信息是否返回
    private boolean isRecommendListReturn;
    //频道信息是否返回
    private boolean isChannelListReturn;

    @Override
    protected void initView() {
        // These lists are created once and later refilled in place. realData is passed to
        // HomePageAdapter in setAdapter, so it must already exist by then.
        homePageHeadBean = new HomePageHeadBean();
        realData = new ArrayList();
        bannerList = new ArrayList<>();
        recommendList = new ArrayList<>();
        channelList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        setActionBar(R.layout.activity_actionbar);
        TextView title = getActionBarLayout().findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.leya_title));
        SearchView searchView = new SearchView(getActivity());
        // The search bar is 50dp tall, converted to pixels, and placed below rl_actionbar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.dip2px(getActivity(), 50));
        params.addRule(RelativeLayout.BELOW, R.id.rl_actionbar);
        searchView.setLayoutParams(params);
        setActionBar(searchView);

        ((HomePageAdapter) getAdapter()).setOnItemClickListener(this);
        autoRefresh();
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        // Returning null adds no divider between rows.
        return null;
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        return new HomePageAdapter(getActivity(), realData);
    }

    /**
     * 停止横幅视频
     */
    @Override
    protected RecyclerView.OnScrollListener setOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast relies on the LinearLayoutManager returned by
                // setRecyclerViewLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Once the first visible row is past 0, the banner row has left the top of the
                // screen, and its video is released. The holder is null when the row is no longer
                // bound.
                if (firstVisibleItemPosition > 0) {
                    ViewHolder viewHolder = (ViewHolder) findViewHolderForAdapterPosition(0);
                    if (viewHolder != null) {
                        MixBanner mixBanner = viewHolder.getView(R.id.banner);
                        mixBanner.releaseVideoPlayer();
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // All three flags start false, so refreshFinish waits for the banner, recommendation and
        // channel answers before redrawing.
        isRecommendListReturn = false;
        isBannerListReturn = false;
        isChannelListReturn = false;
        resetPage();
        getBannerList();
        getRecommendList();
        getChannelList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        super.onLoadmore(refreshLayout);
        isRecommendListReturn = false;
        // Banner and channel are not requested again, so their flags are preset to true and only
        // the recommendation answer is awaited. The head bean keeps its earlier data.
        isChannelListReturn = true;
        isBannerListReturn = true;

        // The page advances before the request so that getPage() returns the new page. onFail
        // rolls it back.
        setNextPage();
        getRecommendList();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        switch (view.getId()) {
            case R.id.ll_home_pager_list_item:// 跳转到商品详情
                // realData holds the head at 0, a placeholder at 1 and recommendations after that,
                // so position indexes realData directly. The cast assumes the clicked row holds a
                // RecommendListBean.
                RecommendListBean recommendListBean = (RecommendListBean) realData.get(position);
                UIHelper.showGoodsDetailActivity(getActivity(), recommendListBean.getId());
                break;
            case R.id.ll_channel_root:// 跳转到频道详情
                // Channel index 4 opens a fixed web page. Every other index goes to
                // showSkinMasterActivity with that index.
                if (position == 4) {
                    UIHelper.showWebViewActivity(getActivity(), "http://promo-test.example/#/wapp/promotion-about", "研发科技", true);
                } else {
                    UIHelper.showSkinMasterActivity(getActivity(), position);
                }
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * 当页面滑走或者切换页面监听停止视频播放
     */
    @Override
    public void onStop() {
        super.onStop();
        releaseVideo();
    }

    @Override
    public void onDestroy() {
        // The banner's video and banner, and the adapter's web view, are released before
        // super.onDestroy.
        releaseVideo();
        releaseBanner();
        ((HomePageAdapter)getAdapter()).getWebview().releaseWebView();
        super.onDestroy();
    }

    public void releaseVideo() {
        // This only acts when the holder for position 0 is bound. The cast assumes that row is the
        // head row carrying R.id.banner.
        ViewHolder viewHolder = (ViewHolder) findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            MixBanner mixBanner = viewHolder.getView(R.id.banner);
            mixBanner.releaseVideoPlayer();
        }
    }

    public void releaseBanner() {
        ViewHolder viewHolder = (ViewHolder) findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            MixBanner mixBanner = viewHolder.getView(R.id.banner);
            mixBanner.releaseBanner();
        }
    }

    /**
     * 获取横幅
     */
    private void getBannerList() {
        HubRequestHelper.getBannerList(getActivity(), "1", new HubRequestHelper.OnDataBack<List<BannerBean>>() {
            @Override
            public void onData(@NonNull List<BannerBean> list, Boolean hasMore, String dataCount) {
                // The flag is set before refreshFinish so that this answer counts toward the
                // three.
                isBannerListReturn = true;
                // If list is null, the previous banners stay in the head bean.
                if (list != null) {
                    bannerList.clear();
                    bannerList.addAll(list);
                    homePageHeadBean.setBannerInit(false);
                    homePageHeadBean.setBannerList(bannerList);
                }
                refreshFinish();
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                isBannerListReturn = true;
                // A failure still sets the flag and calls refreshFinish, so one failed request
                // does not block the redraw; the data from before is shown.
                ToastHelper.showToast(getActivity(), bean.getMessage());
                refreshFinish();
            }
        });
    }

    /**
     * 获取推荐
     */
    private void getRecommendList() {
        HubRequestHelper.getRecommendList(getActivity(), 3, getPage(), getSize(), new HubRequestHelper.OnDataBack<List<RecommendListBean>>() {
            @Override
            public void onData(@NonNull List<RecommendListBean> list, Boolean hasMore, String dataCount) {
                isRecommendListReturn = true;
                if (list != null) {
                    // The first page replaces the old items and later pages append. With a size of
                    // 10, after page 2 loads, recommendList holds 20 items.
                    if (isFirstPage()) {
                        recommendList.clear();
                    }
                    recommendList.addAll(list);
                }
                // hasMore decides whether refreshFinish appends the closing placeholder.
                setMorePagers(hasMore);
                refreshFinish();
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                isRecommendListReturn = true;
                // Stepping the page back makes the next load-more ask for the same page again.
                setPreviousPage();
                ToastHelper.showToast(getActivity(), bean.getMessage());
                refreshFinish();
            }
        });
    }

    /**
     * 获取频道
     */
    private void getChannelList() {
        HubRequestHelper.getChannelList(getActivity(), new HubRequestHelper.OnDataBack<List<ChannelBean>>() {
            @Override
            public void onData(@NonNull List<ChannelBean> list, Boolean hasMore, String dataCount) {
                isChannelListReturn = true;
                if (list != null) {
                    channelList.clear();
                    channelList.addAll(list);
                    // The head bean gets the channel list, which is refilled in place.
                    homePageHeadBean.setChannelList(channelList);
                }
                refreshFinish();
            }

            @Override
            public void onFail(ResultStatusBean bean) {
                isChannelListReturn = true;
                ToastHelper.showToast(getActivity(), bean.getMessage());
                refreshFinish();
            }
        });
    }

    private void refreshFinish() {
        // For example, if banner and channel have answered and the recommendation has not, nothing
        // happens; the third answer triggers the rebuild.
        if (isBannerListReturn && isRecommendListReturn && isChannelListReturn) {
            realData.clear();
            realData.add(homePageHeadBean);
            // An empty-string entry fills position 1, between the head and the recommendations.
            realData.add("");
            realData.addAll(recommendList);
            if (!hasMorePages()) {
                // A trailing empty-string entry is added only when no pages remain.
                realData.add("");
            }
            // Both the refresh and the load-more states are ended, whichever of them started this
            // round.
            finishRefresh();
            finishLoadmore();
            notifyAdapter();
        }

    }
}
