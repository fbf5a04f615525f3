/*
 * Data holder for a manager's avatar, QR image URL, real name and mobile number. Only the two
 * image getters replace null with an empty string, so realName and mobile may still come back as
 * null.
 */
package com.solratra.leya.my_leya.entity;

import com.solratra.leya.base.entity.BaseModle;

/**
 * 经理人信息. The two image URLs read as "" when unset.
 */
public class ManagerInfo extends BaseModle {
    private String avatar;
    private String cdnQrImgUrl; // 推广二维码
    private String realName;
    private String mobile;

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCdnQrImgUrl() {
        return cdnQrImgUrl == null ? "" : cdnQrImgUrl;
    }

    public void setCdnQrImgUrl(String cdnQrImgUrl) {
        this.cdnQrImgUrl = cdnQrImgUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
