/*
 * Holds the purchase quantity for one goods entry. The quantity starts at 1, and the upper limit
 * defaults to Integer.MAX_VALUE, so there is in effect no cap until a limit is set. The setters
 * store values without any range check.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

public class GoodsCountBean extends BaseModle {
    private int tempCount;
    private int goodsCount = 1; // 商品数量
    private int maxCount = Integer.MAX_VALUE; // 最大购买数量

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getTempCount() {
        return tempCount;
    }

    public void setTempCount(int tempCount) {
        this.tempCount = tempCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
