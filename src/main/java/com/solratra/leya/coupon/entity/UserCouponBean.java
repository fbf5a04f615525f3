/*
 * Plain holder for a coupon the user owns: the record's own id and expiry time, paired with the
 * nested Coupon that carries the name, amount and validity days.
 */
package com.solratra.leya.coupon.entity;

import com.solratra.leya.base.entity.BaseModle;
import com.solratra.leya.order.entity.Coupon;

/**
 * A coupon the user holds. selected is client state only.
 */
public class UserCouponBean extends BaseModle {
    /**
     * Id of this held record. It is a separate field from the id inside the nested Coupon.
     */
    private String  id;
    private Coupon  coupon;
    /**
     * Kept as the string received; nothing here parses it.
     */
    private String  expireTime;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
