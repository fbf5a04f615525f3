/*
 * Data holder for an article with a title, an image URL and the URL of its content page. Only
 * getImageUrl masks null, so title and contentUrl come back as null when unset.
 */
package com.solratra.leya.home_page.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * 文章. The image URL reads as "" when unset.
 */
public class HotBeautyBean extends BaseModle {
    private String title;
    private String imageUrl;
    private String contentUrl; // 文章页面

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        // An empty string rather than null, so an image loader given this value never receives
        // null.
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
