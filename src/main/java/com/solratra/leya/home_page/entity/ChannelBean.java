/*
 * Data holder for a channel's name and icon. Only the icon getter swaps null for an empty string;
 * getName can still return null.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * 首页频道. The icon URL reads as "" when unset.
 */
public class ChannelBean extends BaseModle {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
