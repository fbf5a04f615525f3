/*
 * Holds one cart line as received, plus a client-side edit counter. status, quantity and price are
 * strings, while tempCount is a separate int that starts at 0. No code here links tempCount to
 * quantity, so callers have to copy values between them.
 */
package com.solratra.leya.shopping_cart.entity;

import com.solratra.leya.base.entity.BaseModle;
import com.solratra.leya.home_page.entity.RecommendProductBean;

/**
 * One cart line. status "20" is selected, "10" not; price is the line total. tempCount is the
 * count being edited on the client and is never sent.
 */
public class CartBean extends BaseModle {
    private String               id;
    /**
     * Matched as text against "20" and "10"; a null or any other value matches neither.
     */
    private String               status;
    private String               quantity;
    private String               price;
    private String               productDes;
    private RecommendProductBean product;
    /**
     * Stays at the int default 0 until a caller sets it.
     */
    private int                  tempCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductDes() {
        return productDes;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public RecommendProductBean getProduct() {
        return product;
    }

    public void setProduct(RecommendProductBean product) {
        this.product = product;
    }

    public int getTempCount() {
        return tempCount;
    }

    public void setTempCount(int tempCount) {
        this.tempCount = tempCount;
    }
}
