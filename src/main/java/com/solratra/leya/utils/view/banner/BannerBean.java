package com.solratra.leya.utils.view.banner;

import com.solratra.leya.base.entity.BaseModle;

/**
 * 轮播图. An image entry shows imageUrl; a video entry plays videoUrl with imageUrl as its cover.
 * A click on an image entry goes to UIHelper.jumpRedirectUrl(redirectType, redirectUrl).
 */
public class BannerBean extends BaseModle {
    private boolean image;
    private String imageUrl;
    private String videoUrl;
    private int redirectType;
    private String redirectUrl;

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
