/*
 * Holds order counts for the waiting-pay, delivered and paid states, kept as strings. Each count
 * getter returns "0" when the field is absent. hasMore is returned as stored and may be null.
 */
package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseResponse;

public class OrderCountResponse extends BaseResponse {

    private String waitingPayOrders;
    private String deliveredOrders;
    private String paidOrders;
    private String hasMore;
    public String getWaitingPayOrders() {
        return waitingPayOrders == null ? "0" : waitingPayOrders;
    }

    public void setWaitingPayOrders(String waitingPayOrders) {
        this.waitingPayOrders = waitingPayOrders;
    }

    public String getDeliveredOrders() {
        return deliveredOrders == null ? "0" : deliveredOrders;
    }

    public void setDeliveredOrders(String deliveredOrders) {
        this.deliveredOrders = deliveredOrders;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public String getPaidOrders() {
        return paidOrders == null ? "0" : paidOrders;
    }

    public void setPaidOrders(String paidOrders) {
        this.paidOrders = paidOrders;
    }
}
