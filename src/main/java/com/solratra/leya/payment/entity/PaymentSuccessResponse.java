/*
 * Extends BaseResponse with the outcome of a payment check, the points gained and held, and the
 * receiver's phone, address and name along with the order total.
 */
package com.solratra.leya.payment.entity;

import com.solratra.leya.base.entity.BaseResponse;

/**
 * Payment check reply: the result, the points and the receiver of the order.
 */
public class PaymentSuccessResponse extends BaseResponse {
    /**
     * A primitive boolean, so it reads false both on a failed payment and when it was never set.
     */
    private boolean paySuccess;
    /**
     * The points values and totalAmount are strings returned as sent, so they may be null and must
     * be parsed before any arithmetic.
     */
    private String  gainPoint; // 获得积分
    private String  sharePoint; // 当前积分
    private String  phone;
    private String  address;
    private String  receiver;
    private String  totalAmount;

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getGainPoint() {
        return gainPoint;
    }

    public void setGainPoint(String gainPoint) {
        this.gainPoint = gainPoint;
    }

    public String getSharePoint() {
        return sharePoint;
    }

    public void setSharePoint(String sharePoint) {
        this.sharePoint = sharePoint;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
