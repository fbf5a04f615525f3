/*
 * Carries the home page header data: channel entries, banner entries and a flag recording whether
 * the banner was already initialized. Both list getters return a new, unstored empty list when the
 * field is null, so anything written into that returned list is dropped.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;
import com.solratra.leya.utils.view.banner.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class HomePageHeadBean extends BaseModle {

    private List<ChannelBean> channelList; //  频道列表数据
    private List<BannerBean> bannerList; // banner轮播数据列表
    /**
     * Starts false and is only changed through setBannerInit; nothing here sets it automatically.
     */
    private boolean isBannerInit;

    public boolean isBannerInit() {
        return isBannerInit;
    }

    public void setBannerInit(boolean bannerInit) {
        isBannerInit = bannerInit;
    }

    public List<ChannelBean> getChannelList() {
        return channelList == null ? new ArrayList<ChannelBean>() : channelList;
    }

    public void setChannelList(List<ChannelBean> channelList) {
        this.channelList = channelList;
    }

    public List<BannerBean> getBannerList() {
        return bannerList == null ? new ArrayList<BannerBean>() : bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }
}
