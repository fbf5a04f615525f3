/*
 * Holds one order as received: its code and status, the price breakdown, the delivery address and
 * contact, the payment source, and the nested sub-orders and shipping details. Every scalar,
 * amounts and status included, is a string with no parsing and no default, so any getter may
 * return null. The status ranges in the class comment only apply after a numeric parse.
 */
package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseModle;

import java.util.List;

/**
 * status: -30 已退货, -20/-10 已取消, 0 待付款, 10 待发货, 20-39 待收货, 40及以上 已完成.
 * subOrders and shipping are returned as received and may be null.
 */
public class OrderBean extends BaseModle {
    private String orderCode;
    /**
     * Compare this as a number, not as text: as strings "100" sorts before "20", although 100
     * falls under 已完成 and 20 under 待收货.
     */
    private String status;
    /**
     * No relation between totalPrice, amount, freight, totalDiscount and couponAmount is computed
     * or checked here; each value is stored as sent.
     */
    private String totalPrice;
    private String productDes;
    /**
     * The delivery address is kept in four separate parts, and nothing in this class joins them.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    private String contactName;
    private String contactPhone;
    private String paySource; // 支付方式
    private String amount; // 商品金额
    private String freight; // 运费
    private String totalDiscount;
    private String couponAmount;

    /**
     * Unlike the list getters of several other beans, getSubOrders has no empty-list fallback, so
     * callers must check for null.
     */
    private List<SubOrderBean> subOrders;
    private LogisticsBean      shipping; // 物流信息

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getProductDes() {
        return productDes;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getPaySource() {
        return paySource;
    }

    public void setPaySource(String paySource) {
        this.paySource = paySource;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public List<SubOrderBean> getSubOrders() {
        return subOrders;
    }

    public void setSubOrders(List<SubOrderBean> subOrders) {
        this.subOrders = subOrders;
    }

    public LogisticsBean getShipping() {
        return shipping;
    }

    public void setShipping(LogisticsBean shipping) {
        this.shipping = shipping;
    }
}
