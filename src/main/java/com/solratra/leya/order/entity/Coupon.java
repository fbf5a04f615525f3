/*
 * Data holder for a coupon's id, name, amount and validity in days. Every value, numeric ones
 * included, is kept as a string and returned unchanged, so callers must parse amount and validDays
 * themselves and handle null.
 */
package com.solratra.leya.order.entity;

import com.solratra.leya.base.entity.BaseModle;

public class Coupon extends BaseModle {
    private String id;
    private String name;
    private String amount;
    private String validDays; // 有效天数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }
}
