/*
 * Data holder for one attribute pair. Neither getter has a default, so both may return null.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * 商品属性: a name and its value.
 */
public class AttributionBean extends BaseModle {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
