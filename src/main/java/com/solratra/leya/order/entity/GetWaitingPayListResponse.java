/*
 * Holds the checkout data for pending payment: cart items, the default address, the available
 * coupons and the chosen one, and amounts kept as strings. The getters fill in defaults for
 * missing fields: an empty address, an empty list, "0.00" for the product and discount amounts,
 * and "0" for freight and payment. Freight and payment also pass through AppUtil.subZeroAndDot.
 * The no-argument setSelectedCoupon links the chosen coupon to its entry in the list.
 */
package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseResponse;
import com.solratra.leya.coupon.entity.UserCouponBean;
import com.solratra.leya.shopping_cart.entity.CartBean;
import com.solratra.leya.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class GetWaitingPayListResponse extends BaseResponse {

    private List<CartBean> data;
    private UserAddress defaultAddress;
    private List<UserCouponBean> userCoupons;
    private UserCouponBean selectedCoupon;
    private String productAmount;
    private String discountAmount;
    private String freightFee;//运费金额
    private String payAmount;

    /**
     * Flags the first coupon in the list whose id equals the selected one's id, then stops. It
     * must run after both fields are set. It does nothing when no coupon is selected, and it never
     * clears flags already set.
     */
    public void setSelectedCoupon() {
        if (getSelectedCoupon() != null) {
            for (UserCouponBean userCouponBean : getUserCoupons()) {
                if (getSelectedCoupon().getId().equals(userCouponBean.getId())) {
                    userCouponBean.setSelected(true);
                    break;
                }
            }
        }
    }

    public List<CartBean> getData() {
        return data;
    }

    public void setData(List<CartBean> data) {
        this.data = data;
    }

    public UserAddress getDefaultAddress() {
        // A fresh UserAddress is returned on each call while the field is null, so changes made to
        // it are not kept.
        return defaultAddress == null ? new UserAddress() : defaultAddress;
    }

    public void setDefaultAddress(UserAddress defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public List<UserCouponBean> getUserCoupons() {
        // Likewise, a fresh empty list is returned while the field is null, so adding to it is
        // lost and the loop above does nothing.
        return userCoupons == null ? new ArrayList<>() : userCoupons;
    }

    public void setUserCoupons(List<UserCouponBean> userCoupons) {
        this.userCoupons = userCoupons;
    }

    public UserCouponBean getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(UserCouponBean selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    public String getProductAmount() {
        // The amount defaults to "0.00", while freight and payment default to "0".
        return productAmount == null ? "0.00" : productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getDiscountAmount() {
        return discountAmount == null ? "0.00" : discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getFreightFee() {
        // A null fee gives "0"; any other value is passed through AppUtil.subZeroAndDot.
        return freightFee == null ? "0" : AppUtil.subZeroAndDot(freightFee);
    }

    public void setFreightFee(String freightFee) {
        this.freightFee = freightFee;
    }

    public String getPayAmount() {
        return payAmount == null ? "0" : AppUtil.subZeroAndDot(payAmount);
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
