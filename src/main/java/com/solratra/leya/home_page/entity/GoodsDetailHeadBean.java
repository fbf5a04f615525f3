/*
 * Groups the data for the top of a goods detail view: a quantity holder, one recommended item with
 * its specifications, and banner entries. The item and list getters hand back new empty objects
 * when their fields are null.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;
import com.solratra.leya.utils.view.banner.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailHeadBean extends BaseModle {

    private GoodsCountBean goodsCountBean;
    private RecommendListBean recommendListBean;
    private List<BannerBean> bannerList; // banner轮播数据列表

    /**
     * Unlike the other two getters, this one has no fallback and returns null when nothing was
     * set.
     */
    public GoodsCountBean getGoodsCountBean() {
        return goodsCountBean;
    }

    public void setGoodsCountBean(GoodsCountBean goodsCountBean) {
        this.goodsCountBean = goodsCountBean;
    }

    public RecommendListBean getRecommendListBean() {
        // The fallback object is created fresh on each call and never assigned to the field, so
        // changes made to it are lost.
        return recommendListBean == null ? new RecommendListBean() : recommendListBean;
    }

    public void setRecommendListBean(RecommendListBean recommendListBean) {
        this.recommendListBean = recommendListBean;
    }

    public List<BannerBean> getBannerList() {
        return bannerList == null ? new ArrayList<BannerBean>() : bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }
}
