/*
 * Holds one line of an order: the product, its quantity and its creation time as strings, plus a
 * productName field. productName is stored separately from the nested product, and no getter here
 * supplies a default for null.
 */
package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseModle;
import com.solratra.leya.home_page.entity.RecommendProductBean;

public class SubOrderBean extends BaseModle {
    private RecommendProductBean product;
    private String               quantity;
    private String               createTime;
    private String               productName;

    public RecommendProductBean getProduct() {
        return product;
    }

    public void setProduct(RecommendProductBean product) {
        this.product = product;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
